import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Test helper: one ChemServer per test run, started as its main and Start button start it, on
 * machine 1 (the heater-board stand-in); bookings in its database; the lab clock; the board's log.
 */
class LabServer
{
	static ChemServer server;
	static File logDir;

	static synchronized TemperatureInterface start() throws Exception
	{
		// Synchronized and created only once, so that all test classes share one server and its
		// registry.
		if (server == null)
		{
			server = new ChemServer(false);
			for (int i = 0; i < server.machineIdCombo.getItemCount(); i++)
				if (((String) server.machineIdCombo.getItemAt(i)).startsWith("1<"))
					server.machineIdCombo.setSelectedIndex(i);
			logDir = Files.createTempDirectory("studlogs").toFile();
			server.logFilesPathTxt.setText(logDir.getPath());
			server.start.doClick();
			// The tests fire the inactivity check themselves, at the lab clock they set
			server.activity_monitor.stop();
		}
		// Looks the server up through the registry on port 9901, as a client would.
		return (TemperatureInterface) LocateRegistry.getRegistry("localhost", 9901).lookup("rmiServer");
	}

	/** Sets the default time zone so that the lab's clock now reads this minute of the hour. */
	static void clockAt(int minute)
	{
		// Reading the minute in UTC and then offsetting the zone by the difference sets the local
		// minute. For example, at 45 past, minute 20 gives an offset of (20 - 45) × 60 = -1500 s.
		// The clock keeps running, so the minute can move on before it is used.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		int now = Calendar.getInstance().get(Calendar.MINUTE);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((minute - now) * 60)));
	}

	/** Books key (also the roll number) on machine mid, hours and days away from now. */
	static void book(String key, int mid, int hours, int days) throws Exception
	{
		// Read after clockAt, so the booked date and hour follow the shifted clock.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		Properties p = new Properties();
		p.load(new FileInputStream("virlab_server.properties"));
		Connection connect = DriverManager.getConnection("jdbc:mysql://" + p.getProperty("database_server") + "/"
				+ p.getProperty("database_name"), p.getProperty("db_username"), p.getProperty("db_password"));
		PreparedStatement statement = connect.prepareStatement("REPLACE INTO slot_booking VALUES (?, ?, ?, ?, ?)");
		statement.setString(1, key);
		// The key doubles as the roll number.
		statement.setString(2, key);
		statement.setInt(3, mid);
		statement.setString(4, new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
		// Adding 24 before % 24 keeps the hour within 0 to 23 for negative offsets. For example,
		// hour 0 with -1 gives 23.
		statement.setInt(5, (c.get(Calendar.HOUR_OF_DAY) + hours + 24) % 24);
		statement.executeUpdate();
		connect.close();
	}

	/** The board stand-in's log, a line "heater H fan F temperature T" per command it took */
	static List<String> board() throws Exception
	{
		return Files.readAllLines(Paths.get(System.getProperty("board.log")));
	}

	/** Waits until the board has logged more than count lines, and returns its last one */
	static String boardAfter(int count) throws Exception
	{
		// Waits up to 5 s. It returns the last line even when the count is not reached, so the
		// caller's asserts then fail on its content.
		for (int i = 0; i < 100 && board().size() <= count; i++)
			Thread.sleep(50);
		List<String> lines = board();
		return lines.get(lines.size() - 1);
	}
}
