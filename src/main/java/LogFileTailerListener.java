/**
 * Callback that receives each new line appended to a watched log file.
 */
public interface LogFileTailerListener
{
	public void newLogFileLine(String line);
}
