/*
 * Serializable result of one reading: the server's call counter, the server time in milliseconds
 * and the temperature, which may be null.
 */
import java.io.Serializable;

public class TemperatureData implements Serializable {
	private static final long serialVersionUID = 1L;
	Integer scilabServerIter;
	Long javaServerTime;
	Double temperature;

	public TemperatureData(int iter, Long time, Double temp) {
		scilabServerIter = iter;
		javaServerTime = time;
		temperature = temp;
	}

}
