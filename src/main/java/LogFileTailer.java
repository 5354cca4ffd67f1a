import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Thread that polls a file every sampleInterval milliseconds and hands each complete line appended
 * to it, once and in order, to every listener. A file that does not exist yet is waited for, and
 * one that becomes shorter than what was read is read again from its beginning.
 */
public class LogFileTailer extends Thread
{
	private File file;
	private long sampleInterval;
	private boolean startAtEnd;
	private List<LogFileTailerListener> listeners = new ArrayList<LogFileTailerListener>();

	/**
	 * @param startAtEnd - false reads the file from its beginning, true only what is appended
	 */
	public LogFileTailer(File file, long sampleInterval, boolean startAtEnd)
	{
		this.file = file;
		this.sampleInterval = sampleInterval;
		this.startAtEnd = startAtEnd;
	}

	public void addLogFileTailerListener(LogFileTailerListener l)
	{
		listeners.add(l);
	}

	public void run()
	{
		// -1 means the file has not been seen yet, so startAtEnd is applied only the first time it
		// exists, not on each poll.
		long position = -1;
		// Bytes of a line whose newline has not been written yet
		ByteArrayOutputStream partial = new ByteArrayOutputStream();
		while (true)
		{
			try
			{
				if (file.exists())
				{
					long length = file.length();
					if (position < 0)
						position = startAtEnd ? length : 0;
					// A file shorter than what was read has been truncated, so it is read again
					// from byte 0 and the unfinished line, which belonged to the old content, is
					// dropped.
					if (length < position)
					{
						position = 0;
						partial.reset();
					}
					if (length > position)
					{
						byte[] buffer = new byte[(int) (length - position)];
						RandomAccessFile raf = new RandomAccessFile(file, "r");
						raf.seek(position);
						raf.readFully(buffer);
						raf.close();
						// Moving to the end just read hands each byte on once. After a failed read
						// the position is unchanged, so the same bytes are tried again at the next
						// poll.
						position = length;
						for (byte b : buffer)
						{
							if (b != '\n')
								partial.write(b);
							else
							{
								// Dropping \r makes "a\r\n" give "a", as "a\n" does.
								String line = partial.toString().replace("\r", "");
								partial.reset();
								for (LogFileTailerListener l : listeners)
									l.newLogFileLine(line);
							}
						}
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				Thread.sleep(sampleInterval);
			}
			catch (InterruptedException e)
			{
				// An interrupt is the only way out of this loop.
				return;
			}
		}
	}
}
