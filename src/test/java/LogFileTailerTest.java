/*
 * Feeds a temp file to a LogFileTailer in three steps: a whole line, a line split across two
 * writes, and a line written after the file is emptied. After each step it checks the lines
 * collected so far.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LogFileTailerTest implements LogFileTailerListener
{
	List<String> lines = new ArrayList<String>();

	/**
	 * Lines arrive on the tailer's thread, so both adding and reading them are synchronized on
	 * this test.
	 */
	public synchronized void newLogFileLine(String line)
	{
		lines.add(line);
	}

	@Test
	public void handsOnEachWholeLineOnceAlsoAfterTruncation() throws Exception
	{
		File file = File.createTempFile("clientwrite", ".sce");
		append(file, "0.0 1.0 10.0 20.0\n");
		// As ChemClient and ScilabClient start it: every 10 ms, from the file's beginning
		LogFileTailer tailer = new LogFileTailer(file, 10, false);
		tailer.addLogFileTailerListener(this);
		tailer.start();
		append(file, "0.0 2.0 ");
		// The pause lets the tailer poll between the two halves, so it must hold the half line
		// until its newline arrives.
		Thread.sleep(200);
		append(file, "30.0 56.0\n");
		expect("0.0 1.0 10.0 20.0", "0.0 2.0 30.0 56.0");
		// ChemClient's Start truncates the file that ScilabClient tails
		new FileWriter(file).close();
		append(file, "1.0\n");
		expect("0.0 1.0 10.0 20.0", "0.0 2.0 30.0 56.0", "1.0");
	}

	static void append(File file, String text) throws Exception
	{
		FileWriter w = new FileWriter(file, true);
		w.write(text);
		w.close();
	}

	void expect(String... expected) throws Exception
	{
		// 300 ms covers many 10 ms polls, which gives the tailer time to catch up before the
		// comparison.
		Thread.sleep(300);
		synchronized (this)
		{
			assertEquals(Arrays.asList(expected), lines);
		}
	}
}
