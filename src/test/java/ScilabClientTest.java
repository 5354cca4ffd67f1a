/*
 * Runs ScilabClient on the file paths from chem.properties. It plays the board's reply by
 * appending one line to the file the client tails, then waits up to about 5 s for a second written
 * line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ScilabClientTest
{
	@Test
	public void answersEachLineWithNewSetPoints() throws Exception
	{
		Properties props = new Properties();
		props.load(new FileInputStream("chem.properties"));
		File written = new File(props.getProperty("client_input"));
		File tailed = new File(props.getProperty("client_output"));
		// Deleting both files first means the written file holds only this run's lines; System.out
		// is saved and restored around the run.
		written.delete();
		tailed.delete();
		PrintStream out = System.out;
		try
		{
			new ScilabClient();
			LogFileTailerTest.append(tailed, "1 1797056039355 1797056039360 10.0 20.0 25.0\n");
			List<String> lines = Files.readAllLines(written.toPath());
			for (int i = 0; i < 100 && lines.size() < 2; i++, Thread.sleep(50))
				lines = Files.readAllLines(written.toPath());
			assertEquals(2, lines.size());
			// The first line holds the opening set points. The second must have heater in [30, 35)
			// and fan 56 plus 2 per degree above 30: for example, 32.5 gives 61.
			assertEquals("0.0 1.0 10.0 20.0", lines.get(0));
			String[] setPoints = lines.get(1).split(" ");
			assertEquals("0.0 1.0", setPoints[0] + " " + setPoints[1]);
			double v1 = Double.parseDouble(setPoints[2]), v2 = Double.parseDouble(setPoints[3]);
			assertTrue(v1 >= 30 && v1 < 35);
			assertEquals(56 + (v1 - 30) * 2, v2, 1e-9);
		}
		finally
		{
			System.setOut(out);
		}
	}
}
