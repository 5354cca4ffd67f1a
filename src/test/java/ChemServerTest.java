import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChemServerTest
{
	static TemperatureInterface server;

	@BeforeClass
	public static void start() throws Exception
	{
		server = LabServer.start();
	}

	@Test
	public void startServesTheRegistryAndOpensThePort()
	{
		assertTrue(LabServer.server.thePort != null && LabServer.server.os != null);
	}

	@Test
	public void authenticateChecksHourDateAndMachine() throws Exception
	{
		LabServer.clockAt(20);
		LabServer.book("t-now", 1, 0, 0);
		int left = server.authenticate("t-now");
		assertTrue(left == 2400 || left == 2340);
		// Each successful authenticate opens the next numbered log, first 1.log and then 2.log.
		assertTrue(new File(LabServer.logDir, "t-now/1.log").exists());
		server.authenticate("t-now");
		assertTrue(new File(LabServer.logDir, "t-now/2.log").exists());

		LabServer.book("t-hour", 1, 1, 0);
		LabServer.book("t-date", 1, 0, -1);
		LabServer.book("t-machine", 2, 0, 0);
		// A booking an hour later or a day earlier gives -1, and an unbooked key also gives -1. A
		// booking on machine 2 gives -2 because this server runs machine 1.
		assertEquals(-1, server.authenticate("t-hour"));
		assertEquals(-1, server.authenticate("t-date"));
		assertEquals(-2, server.authenticate("t-machine"));
		assertEquals(-1, server.authenticate("t-unknown"));
		// From minute 55 the booked hour no longer logs in
		LabServer.clockAt(57);
		assertEquals(-1, server.authenticate("t-now"));
	}

	@Test
	public void getTemperatureDrivesTheBoardAndLogsAndGetLogFileReturnsTheLog() throws Exception
	{
		LabServer.clockAt(20);
		LabServer.book("t-temp", 1, 0, 0);
		server.authenticate("t-temp");
		int count = LabServer.board().size();
		TemperatureData data = server.getTemperature(System.currentTimeMillis(), 1, 17.0, 9.0);
		// Waits for at least five new board lines and takes the last, whose sixth field is the
		// temperature the call must return.
		String board = LabServer.boardAfter(count + 4);
		assertTrue(board, board.startsWith("heater 17 fan 9 temperature "));
		assertEquals(Double.parseDouble(board.split(" ")[5]), data.temperature, 1e-9);
		File log = new File(LabServer.logDir, "t-temp/1.log");
		// One call writes one log line, and getLogFile returns the log of the session that logged
		// in last, here t-temp.
		assertEquals(1, Files.readAllLines(log.toPath()).size());
		assertArrayEquals(Files.readAllBytes(log.toPath()), server.getLogFile());
	}

	@Test
	public void startWaitsForAPickedMachine() throws Exception
	{
		// A second server with no machine selected: after Start, the button must still be enabled.
		ChemServer idle = new ChemServer(false);
		SwingUtilities.invokeAndWait(() -> idle.start.doClick());
		assertTrue(idle.start.isEnabled());
		idle.serverFrame.dispose();
	}

	@Test(timeout = 20000)
	public void callsAtOnceTalkToTheBoardOneAtATime() throws Exception
	{
		LabServer.clockAt(20);
		LabServer.book("t-once", 1, 0, 0);
		server.authenticate("t-once");
		// The first call, and the wait for its board lines, settle the board before the count is
		// taken.
		int count = LabServer.board().size();
		server.getTemperature(System.currentTimeMillis(), 1, 16.0, 8.0);
		LabServer.boardAfter(count + 4);
		count = LabServer.board().size();
		// A second caller, as the cool-down on the GUI thread is
		Future<?> other = Executors.newSingleThreadExecutor().submit(() -> {
			for (int i = 0; i < 20; i++)
				assertNotNull(server.getTemperature(System.currentTimeMillis(), 1, 14.0, 6.0).temperature);
			return null;
		});
		for (int i = 0; i < 20; i++)
			assertNotNull(server.getTemperature(System.currentTimeMillis(), 1, 16.0, 8.0).temperature);
		other.get();
		// Every board line written since the count must show heater 14 or 16 and fan 6 or 8.
		// Interleaved bytes from the two callers would show other values.
		for (String line : LabServer.board().subList(count, LabServer.board().size()))
			assertTrue(line, line.matches("heater 1[46] fan [68] .*"));
	}

	@Test
	public void coolDownSwitchesTheBoardOffAfterThreeIdleMinutes() throws Exception
	{
		LabServer.clockAt(1);
		LabServer.book("t-cool", 1, 0, 0);
		server.authenticate("t-cool");
		server.getTemperature(System.currentTimeMillis(), 1, 12.0, 5.0);
		// The last call was 3 minutes ago, across the hour
		LabServer.server.last_activity_minute = (Calendar.getInstance().get(Calendar.MINUTE) + 57) % 60;
		int count = LabServer.board().size();
		SwingUtilities.invokeAndWait(() -> LabServer.server.actionPerformed(
				new ActionEvent(LabServer.server.activity_monitor, ActionEvent.ACTION_PERFORMED, "Timer")));
		// Heater off, fan on, three readings, then heater and fan off: at least 7 lines
		String board = LabServer.boardAfter(count + 6);
		// The last line must show both heater and fan switched off.
		assertTrue(board, board.startsWith("heater 0 fan 0 "));
	}
}
