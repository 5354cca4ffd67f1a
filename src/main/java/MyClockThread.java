/*
 * Millisecond counter: a java.util.Timer task adds one per tick after a 100 ms delay, and getClock
 * reads it while smoothing repeated reads.
 */
import java.util.Timer;
import java.util.TimerTask;

class MyClockThread extends TimerTask {
	Timer t;
	long clock_tick = 0;
	long prev_tick = 0;
	double moving_avg = 0;
	int count = 0;
	public boolean debug = false;

	public synchronized void run() {

		clock_tick +=1;

	}
	public void start() 
	{
		
		if (debug)
		 System.out.println("Clock Started");
		t = new Timer();
		t.scheduleAtFixedRate(this, 100, 1);
	}
	public synchronized void reset()
	{
		count=0;
		moving_avg = 0;		
		prev_tick = 0;
	}
	public synchronized long getClock() 
	{
		if(clock_tick- prev_tick < 5000)
		{
			count++;
			moving_avg = (moving_avg * (count-1) + (clock_tick - prev_tick)) / count;
		}
		if (debug)
			 System.out.println("Moving Avg " + moving_avg); 
		// Example: reads at ticks 100 and 300 average 150; a third read before the next tick
		// lowers it to 100 and moves the clock to 400, so that read does not repeat 300.
		if(clock_tick == prev_tick)
			clock_tick+=((long)moving_avg);
		prev_tick = clock_tick ;
		return clock_tick;
	}
}
