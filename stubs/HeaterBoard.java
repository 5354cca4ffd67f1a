import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the lab's heater board, a device that this machine lacks. It speaks the board's
 * byte protocol on standard input and output, which socat joins to a pseudo-terminal:
 * 0xfe then a heater byte, 0xfd then a fan byte, and each 0xff is answered with two bytes,
 * the whole degrees (above 10) and the tenths (10 or less). Its temperature follows a
 * first-order model: from room temperature toward a value that rises with the heater and falls
 * with the fan. Each command it takes is logged to standard error.
 *
 * socat PTY,link=/tmp/ttyVirlab1,raw,echo=0 EXEC:"java stubs/HeaterBoard.java" 2>/tmp/heaterboard.log
 */
public class HeaterBoard
{
	static final double ROOM = 25.0;
	/** Degrees above room per heater unit, with the fan off */
	static final double HEATER_GAIN = 0.6;
	/** Fan value that halves the heating */
	static final double FAN_HALVING = 50.0;
	static final double TIME_CONSTANT_SECONDS = 20.0;

	public static void main(String[] args) throws IOException
	{
		InputStream in = System.in;
		OutputStream out = new FileOutputStream(FileDescriptor.out);
		int heater = 0, fan = 0, command = -1, b;
		double temperature = ROOM;
		long last = System.nanoTime();
		while ((b = in.read()) != -1)
		{
			long now = System.nanoTime();
			double target = ROOM + HEATER_GAIN * heater / (1 + fan / FAN_HALVING);
			temperature = target + (temperature - target) * Math.exp(-(now - last) / 1e9 / TIME_CONSTANT_SECONDS);
			last = now;
			int whole = Math.max(11, Math.min(127, (int) temperature));
			int tenths = Math.max(0, Math.min(9, (int) ((temperature - whole) * 10)));
			if (command == 0xfe)
			{
				heater = b;
				command = -1;
			}
			else if (command == 0xfd)
			{
				fan = b;
				command = -1;
			}
			else if (b == 0xff)
			{
				out.write(whole);
				out.write(tenths);
				out.flush();
			}
			else
			{
				command = b;
				continue;
			}
			System.err.println("heater " + heater + " fan " + fan + " temperature " + whole + "." + tenths);
		}
	}
}
