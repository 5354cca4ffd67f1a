import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface bound as "rmiServer" in the registry on port 9900 plus the machine id.
 */
public interface TemperatureInterface extends Remote
{
	/*This is a remote interface exposing the getTemperature() method, the log file and authentication*/
	public TemperatureData getTemperature(Long javaClientTime, Integer scilabClientIter, Double heaterValue, Double fanValue) throws RemoteException;
	public byte[] getLogFile() throws RemoteException;
	/**
	 * Returns the seconds left in the slot, or a negative code.
	 */
	public int authenticate(String key) throws RemoteException;
}
