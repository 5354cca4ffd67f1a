import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChemClientTest
{
	static TemperatureInterface server;

	@BeforeClass
	public static void start() throws Exception
	{
		// LabServer.start builds the server only once, so every test class shares one server and
		// one registry.
		server = LabServer.start();
	}

	@Test
	public void loginEnablesStartAndDownloadOnlyWithABookedKey() throws Exception
	{
		// Minute 20 keeps the booked hour usable; ChemServerTest shows a login being refused at
		// minute 57.
		LabServer.clockAt(20);
		LabServer.book("c-login", 1, 0, 0);
		ChemClient client = new ChemClient();
		// With the key field empty, the client shows two dialogs in turn and leaves both Start and
		// Download disabled.
		assertEquals("[Login Failed, Enter the key]", press(client, "Login", null).toString());
		assertTrue(!client.start.isEnabled() && !client.download.isEnabled());
		client.key_txt.setText("c-login");
		assertTrue(press(client, "Login", null).get(0).startsWith("Login Successful"));
		assertTrue(client.start.isEnabled() && client.download.isEnabled());
	}

	@Test
	public void startRelaysSetPointsToTheBoardAndLogsTheReplies() throws Exception
	{
		ChemClient client = loggedIn("c-start");
		File dir = Files.createTempDirectory("scilab").toFile();
		client.client_inputVal = dir + "/clientwrite.sce";
		client.client_outputVal = dir + "/clientread.sce";
		assertEquals("[Successfully Connected]", press(client, "Start", null).toString());
		// The board's line count is taken before the set point is written, so boardAfter waits
		// only for lines caused by this test.
		int count = LabServer.board().size();
		// This line plays Scilab's part: fields 3 and 4, here 20 and 10, are the heater and fan
		// values that the board log must then show.
		LogFileTailerTest.append(new File(client.client_inputVal), "0.0 1.0 20.0 10.0\n");
		String board = LabServer.boardAfter(count + 4);
		List<String> out = new ArrayList<String>();
		// Polls up to 100 times at 50 ms, about 5 s, and stops at the first non-empty read of the
		// client's reply.
		for (int i = 0; i < 100 && out.isEmpty(); i++, Thread.sleep(50))
			out = Files.readAllLines(Paths.get(client.client_outputVal));
		// The reply has six fields, as in "1 1797056039355 1797056039360 10.0 20.0 25.0": fields 3
		// and 4 echo the set points and field 5 must match the temperature on the board's last
		// line.
		String[] fields = out.get(0).split(" ");
		assertEquals(6, fields.length);
		assertEquals("20.0 10.0", fields[3] + " " + fields[4]);
		assertTrue(board, board.startsWith("heater 20 fan 10 temperature " + fields[5]));
	}

	@Test
	public void saveStoresTheFourFields() throws Exception
	{
		// The settings file is kept as bytes and written back in finally, so Save's write does not
		// carry into later tests.
		byte[] saved = Files.readAllBytes(Paths.get("virlab.properties"));
		try
		{
			ChemClient client = new ChemClient();
			client.sPortVal.setText("9902");
			client.client_inputVal = "/lab/in.sce";
			press(client, "Save", null);
			Properties props = new Properties();
			props.load(new FileInputStream("virlab.properties"));
			// The test sets only port and client_input, so the expected server and client_output
			// are the values the client already held.
			assertEquals("localhost 9902 /lab/in.sce /tmp/clientread.sce", props.getProperty("server") + " "
					+ props.getProperty("port") + " " + props.getProperty("client_input") + " "
					+ props.getProperty("client_output"));
		}
		finally
		{
			Files.write(Paths.get("virlab.properties"), saved);
		}
	}

	@Test
	public void downloadSavesTheSessionLog() throws Exception
	{
		ChemClient client = loggedIn("c-download");
		// One reading adds a line to this key's 1.log, which gives the download something to
		// compare.
		server.getTemperature(System.currentTimeMillis(), 1, 15.0, 5.0);
		File saved = File.createTempFile("session", ".log");
		// The file chooser that Download opens is answered with the temp file, which must then
		// match the server's log byte for byte.
		assertEquals("[Download Complete]", press(client, "Download", saved).toString());
		byte[] log = Files.readAllBytes(new File(LabServer.logDir, "c-download/1.log").toPath());
		assertTrue(log.length > 0);
		assertArrayEquals(log, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void browseSetsTheScilabFiles() throws Exception
	{
		ChemClient client = new ChemClient();
		File dir = Files.createTempDirectory("scilab").toFile();
		// Browse is given a directory, and the client must build both Scilab file paths and the
		// shown folder from it.
		press(client, "Browse", dir);
		assertEquals(dir + "/clientwrite.sce " + dir + "/clientread.sce " + dir,
				client.client_inputVal + " " + client.client_outputVal + " " + client.scilab_folder_path.getText());
	}

	@Test
	public void countdownTakesASecondPerTwoTicksAndWarns() throws Exception
	{
		ChemClient client = new ChemClient();
		// Each tick fires the timer twice, one second by the test's name. The values 1000, 600 and
		// 330 fall into the plain countdown, the under-five-minutes warning and the exit warning.
		client.timeleft = 1000;
		tick(client);
		assertEquals("00:11:39 mins left ", client.time_left_label2.getText());
		client.timeleft = 600;
		tick(client);
		assertEquals("< 5 Mins. Download the logfile!!", client.time_left_label2.getText());
		client.timeleft = 330;
		tick(client);
		assertEquals("Exiting in 29seconds ...", client.time_left_label2.getText());
	}

	@Test
	public void withoutItsSettingsFileTheWindowStillComesUp() throws Exception
	{
		// The settings file is renamed aside and renamed back in finally.
		File settings = new File("virlab.properties"), aside = new File("virlab.properties.aside");
		assertTrue(settings.renameTo(aside));
		try
		{
			ChemClient[] client = new ChemClient[1];
			// The one-element array lets the lambda hand the new client out. Because the
			// constructor runs through run, its error dialog gets answered.
			List<String> messages = run(() -> client[0] = new ChemClient(), null);
			assertTrue(messages.toString(), messages.get(0).startsWith("java.io.FileNotFoundException"));
			assertTrue(client[0].isShowing());
		}
		finally
		{
			aside.renameTo(settings);
		}
	}

	static void tick(ChemClient client)
	{
		// Sends the action event with timeleft_updater as source, as the Swing timer would. It
		// runs on the calling thread, not the event thread.
		for (int i = 0; i < 2; i++)
			client.actionPerformed(new ActionEvent(client.timeleft_updater, ActionEvent.ACTION_PERFORMED, "Timer"));
	}

	/**
	 * Uses the same clock and booking as the login test but does not check whether the login
	 * succeeded.
	 */
	static ChemClient loggedIn(String key) throws Exception
	{
		LabServer.clockAt(20);
		LabServer.book(key, 1, 0, 0);
		ChemClient client = new ChemClient();
		client.key_txt.setText(key);
		press(client, "Login", null);
		return client;
	}

	/**
	 * Fires the command on the event thread as its button does; closes each message dialog it opens,
	 * and in a file chooser picks the given file. Returns the messages shown.
	 */
	static List<String> press(ChemClient client, String command, File choice) throws Exception
	{
		return run(() -> client.actionPerformed(new ActionEvent(client, ActionEvent.ACTION_PERFORMED, command)), choice);
	}

	/** Runs the action on the event thread, answering its dialogs as press does */
	static List<String> run(Runnable action, File choice) throws Exception
	{
		List<String> messages = new ArrayList<String>();
		boolean[] done = new boolean[1];
		// invokeLater returns at once, which leaves the test thread free to watch for dialogs
		// while the action blocks in a modal one. done is set only after the action returns.
		SwingUtilities.invokeLater(() -> {
			action.run();
			done[0] = true;
		});
		// Polls every 50 ms up to 200 times, about 10 s, and searches each showing JDialog for a
		// message pane and a file chooser.
		for (int i = 0; i < 200 && !done[0]; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					JOptionPane pane = find(w, JOptionPane.class);
					JFileChooser chooser = find(w, JFileChooser.class);
					// The message is recorded before its dialog closes. A dialog with neither a
					// pane nor a chooser is still disposed.
					if (pane != null)
						messages.add(String.valueOf(pane.getMessage()));
					// The choice or the dispose runs on the event thread and finishes before the
					// next poll looks again.
					SwingUtilities.invokeAndWait(() -> {
						if (chooser != null)
						{
							chooser.setSelectedFile(choice);
							chooser.approveSelection();
						}
						else
							w.dispose();
					});
				}
		// Fails when the action has not returned within the polling time.
		assertTrue(done[0]);
		return messages;
	}

	/**
	 * Depth-first search that checks the component itself before its children and returns the
	 * first match, or null if none is found.
	 */
	static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}
}
