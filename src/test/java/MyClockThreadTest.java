/*
 * Starts a MyClockThread and checks that its clock grows and moving_avg is positive after 300 ms.
 * It then checks that reset sets moving_avg to 0 and cancels the thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyClockThreadTest
{
	@Test
	public void clockMovesForwardAndResetClearsTheAverage() throws Exception
	{
		MyClockThread clock = new MyClockThread();
		clock.start();
		long first = clock.getClock();
		Thread.sleep(300);
		assertTrue(clock.getClock() > first);
		assertTrue(clock.moving_avg > 0);
		clock.reset();
		assertEquals(0, clock.moving_avg, 0);
		clock.cancel();
	}
}
