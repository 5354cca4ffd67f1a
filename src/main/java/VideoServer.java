import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI video server for one lab machine: serves the newest frame of the image file that the
 * machine's camera keeps up to date, bound as "VideoServer" in the registry on port 9900 plus the
 * machine id plus 100, where DisplayFrame looks for it.
 */
public class VideoServer extends UnicastRemoteObject implements VideoBuffInterface
{
	private static final long serialVersionUID = 1L;
	/** The camera's frame interval in milliseconds */
	public static final int FRAME_INTERVAL = 200;
	static Registry registry;
	String framePath;

	protected VideoServer(String framePath) throws RemoteException
	{
		super();
		this.framePath = framePath;
	}

	/** Waits one frame interval, so the client's loop follows the camera, then reads the frame. */
	public byte[] getNextFrame() throws RemoteException
	{
		try
		{
			// Sleeping before the read paces each caller to about one frame per interval, even
			// though the file is read afresh each time.
			Thread.sleep(FRAME_INTERVAL);
			return Files.readAllBytes(Paths.get(framePath));
		}
		catch (Exception e)
		{
			// Any failure, such as a missing or unreadable frame file, reaches the client as a
			// RemoteException carrying only the exception's text.
			throw new RemoteException(e.toString());
		}
	}

	public String demo() throws RemoteException
	{
		return "Camera frames of " + framePath + ", one every " + FRAME_INTERVAL + " ms";
	}

	/**
	 * @param args - the machine id, and the image file that the camera keeps up to date
	 */
	public static void main(String[] args)
	{
		try
		{
			VideoServer server = new VideoServer(args[1]);
			// The port is the machine id plus 10000, so machine 1 gives 10001, where DisplayFrame
			// looks.
			registry = LocateRegistry.createRegistry(Integer.parseInt(args[0]) + 9900 + 100);
			registry.rebind("VideoServer", server);
			System.out.println(server.demo());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A missing argument, an id that is not a number or a port already in use ends the
			// process with status 1.
			System.exit(1);
		}
	}
}
