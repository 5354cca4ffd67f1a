/*
 * Java RMI remote contract; each call may throw RemoteException on communication failure.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface VideoBuffInterface extends Remote{
    public byte[] getNextFrame() throws RemoteException;
    public String demo() throws RemoteException;
}
