/*
 * Runs a Swing window and an RMI server that drives one heater and fan board over a serial port.
 * The constructor reads two properties files, maps machine ids to serial ports and fills the
 * selector. Pressing Start binds this object in a registry on port 9900 plus the machine id, then
 * opens that port. Remote clients call authenticate, which checks a booked slot in a MySQL table
 * and opens a new per-student log. They then call getTemperature, which sends heater and fan
 * values, reads the temperature and logs a line, and getLogFile, which returns that log. A
 * 30-second Swing timer cools the board once calls stop for three minutes, and both serial
 * routines lock this object so they never interleave on the port.
 */
import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ChemServer extends UnicastRemoteObject implements TemperatureInterface, ActionListener 
{
	/**
	 * Wait limit in seconds, passed as milliseconds to the port open call in startServer.
	 */
	public static final int TIMEOUTSECONDS = 30;
	/**
	 * Line speed, set in startServer together with 8 data bits, 1 stop bit and no parity.
	 */
	public static final int BAUD = 9600; 
	JLabel logFilesPathLabel, machineIdLabel;
	JTextField logFilesPathTxt;
	JComboBox machineIdCombo;
	JButton start;
	JFrame serverFrame;
	/**
	 * Machine id (the properties key) to its CommPortIdentifier; it holds every port that
	 * resolved, serial or not, while the selector lists only serial ones.
	 */
	protected HashMap map = new HashMap();
	Properties machineIdProps = new Properties();
	Properties generalProps = new Properties();
	String database_server, database_name;
	String db_username, db_password;
	Integer serverPort;
	/**
	 * Counts getTemperature calls since startup and goes back to the client in each
	 * TemperatureData.
	 */
	Integer serverIteration = 0;
	/**
	 * RMI registry port, set in startServer to machine id + 9900; authenticate rejects bookings
	 * whose machine id does not give this same port.
	 */
	int IpPort;
	String thisAddress;
	Registry registry; 
	double temp;
	double time;
	String logFileDir, logFilePath;
	CommPortIdentifier thePortID;
	CommPort thePort;
	int machine_id;
	String roll_number;
	int slot_time;
	FileWriter logfstream;
	BufferedWriter logBufWritter;
	String slot_date;
    boolean debug = false;
	Timer activity_monitor;
	protected DataInputStream is;
	protected PrintStream os;
	/**
	 * Minute of the hour (0 to 59) of the last getTemperature call, compared modulo 60 by the
	 * timer.
	 */
	int last_activity_minute;
	/**
	 * Set by each remote temperature call and cleared by the timer before cooling; volatile
	 * because an RMI thread writes it while the Swing event thread and the cool-down loop read it.
	 */
	volatile boolean isActive = false;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Builds the window and loads configuration; an I/O failure such as a missing properties file
	 * propagates, and main then exits with status 1.
	 */
	protected ChemServer(boolean d) throws RemoteException, IOException
	{	
		super();
		debug = d;
		if(debug)
			System.out.println("DEBUG MODE : ON");
		else
			System.out.println("DEBUG MODE : OFF");
		serverFrame = new JFrame("Virtual Lab Server");
		serverFrame.setPreferredSize(new Dimension(700, 100));
		serverFrame.setLocation(300,300);
		serverFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		logFilesPathLabel = new JLabel("Log Files Path");
		logFilesPathTxt = new JTextField();
		logFilesPathTxt.setText("/home/labuser/VirtualLab/StudLogs");
		
		machineIdLabel = new JLabel("Machine ID");
		machineIdCombo = new JComboBox();
		machineIdCombo.setEnabled(false);
		
		start = new JButton("Start");
		start.setActionCommand("Start");
		start.addActionListener(this);
		
        // Fires every 30 s with command "Timer"; it is started only at the end of startServer, so
        // no cool-down runs before the port streams exist.
        activity_monitor =  new Timer(30000,this);
        activity_monitor.setActionCommand("Timer");
        activity_monitor.addActionListener(this);
		
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(logFilesPathLabel);
		panel.add(logFilesPathTxt);
		panel.add(machineIdLabel);
		panel.add(machineIdCombo);
		panel.add(start);
		
        // Read from the working directory; it names the machine-id file and holds the database
        // settings.
        try (FileInputStream in = new FileInputStream("virlab_server.properties"))
        {
        	generalProps.load(in);
        }
		
		if(debug)
			System.out.println("Server properties file loaded ");
		String machineIdPropFile = generalProps.getProperty("machine_id_file");
		database_server = generalProps.getProperty("database_server");
		database_name = generalProps.getProperty("database_name");
		db_username = generalProps.getProperty("db_username");
		db_password = generalProps.getProperty("db_password");
		
		// Each entry maps a machine id to a serial port name.
		try (FileInputStream in = new FileInputStream(machineIdPropFile))
		{
			machineIdProps.load(in);
		}
		if(debug)
			System.out.println("Machine ID properties file loaded ");
	    Enumeration pList = machineIdProps.keys();
	    while (pList.hasMoreElements())
	    {
	      String mid = (String) pList.nextElement();
		  try 
		  {
			  // A port name the comm library does not know throws NoSuchPortException; that
			  // machine is logged and left out of both the map and the selector.
			  CommPortIdentifier cpi = CommPortIdentifier.getPortIdentifier(machineIdProps.getProperty(mid));
			  map.put(mid,cpi);
			  // Only serial ports become choices, and the selector stays disabled if none is
			  // found. Entries read like "3<-> COM1", and startServer cuts the id back out at the
			  // '<'.
			  if(cpi.getPortType() == CommPortIdentifier.PORT_SERIAL )
			  {
				  	machineIdCombo.setEnabled(true);
				    machineIdCombo.addItem(mid + "<-> " + cpi.getName());
			  }
		  } 
		  catch (NoSuchPortException ex) 
		  {
			Logger.getLogger(ChemServer.class.getName()).log(Level.SEVERE, null, ex);
		  } 
	   }
	   // No machine is preselected, so Start does nothing until the user picks one.
	   machineIdCombo.setSelectedIndex(-1);
	   if(debug)
			System.out.println("Machine ID parsing done ");
	   serverFrame.getContentPane().add(panel,BorderLayout.CENTER);
	   serverFrame.pack();
	   serverFrame.setVisible(true);
	}
	

	/**
	 * 
	 * @param javaClientTime - System time in the Scilab client
	 * @param scilabClientIter - Temperature log iteration in the Scilab client
	 */

	public TemperatureData getTemperature(Long javaClientTime, Integer scilabClientIter, Double heaterValue, Double fanValue) throws RemoteException 
	{
        // Runs on RMI threads. The activity stamp and the counter change before the lock is taken,
        // so they advance even if the exchange fails; in that case d stays null and the client
        // gets a null temperature.
        if(debug) 
			System.out.println("Get tempdata called ");
		/* Update activity timer*/
        Calendar c = Calendar.getInstance();
        last_activity_minute = c.get(Calendar.MINUTE);
        isActive = true;
		Double d = null; 
		serverIteration++;
		// One exchange with the board at a time: the cool-down on the GUI thread uses the same
		// port, and waits for this call to end before it sees isActive and stops.
		synchronized (this)
		{
		try
		{   byte[] hc = new byte[1]; 
			hc[0] = (byte) 0xfe;       /* Heater control byte */
			os.write(hc, 0, 1);
			Thread.sleep(1);	  
			byte[] hd = new byte[1]; 
			// byteValue narrows through int, so 40.7 sends 40, and values outside -128..127 wrap:
			// 300 sends 44.
			hd[0] = heaterValue.byteValue();
			os.write(hd, 0, 1);
			Thread.sleep(1);
			
			byte[] fc = new byte[1]; 
			fc[0] = (byte) 0xfd;/* Fan control byte */
			os.write(fc, 0, 1);
			Thread.sleep(1);	  
			byte[] fd = new byte[1]; 
			fd[0] = fanValue.byteValue();
			os.write(fd, 0, 1);
			Thread.sleep(1);	
			
			byte[] temp = new byte[6];
			int temp1=0, temp2=0;			
			// Three temperature requests, each answered by two bytes; readByte blocks until a byte
			// arrives and throws EOFException at end of stream.
			for (int ii = 0; ii< 6;ii+=2)
			{  byte[] tc = new byte[1]; 
			   tc[0] = (byte) 0xff;      /* Temperature request byte */
			   os.write(tc, 0, 1);
			   Thread.sleep(1);	
			   System.out.println("Read 1");
			   temp[ii] = is.readByte();
			   System.out.println("Read 2");
			   temp[ii+1] = is.readByte();
			   System.out.println("Sleep");
			   Thread.sleep(1);
			   System.out.println("Read Success");
			}
			// Bytes above 10 are taken as whole degrees and the rest as tenths, and the last byte
			// of each kind wins. Java bytes are signed, so a byte above 127 reads as negative and
			// counts as tenths. Example: 32,5,32,5,32,5 gives temp1 32 and temp2 5.
			for (int ii = 0; ii< 6;ii++)
			{				
			   if(temp[ii]>10)
				   temp1 = temp[ii];
			   else
				   temp2 = temp[ii];				   
			}		
			c = Calendar.getInstance();
			long timestamp_ms = c.getTimeInMillis();
			// With the example above, 32 + 0.1 * 5 = 32.5.
			d = temp1 + 0.1 * temp2;
			// Fields: epoch ms, heater, fan, temperature, then the heater byte actually sent, for
			// example "... 40.7 20.0 32.5 40".
			LogFileWrite(timestamp_ms + " " + heaterValue + " " + fanValue + " " + d +" "+heaterValue.byteValue());
			System.out.println(timestamp_ms + " " + heaterValue + " " + fanValue + " " + d + " " +heaterValue.byteValue());
			
			
		} catch (Exception e) 
		{ 	if(debug)
				e.printStackTrace();
			System.out.println("Error from getTemp");

		} 
		}

		// Stamped with a fresh time, not the one written to the log.
		return new TemperatureData(serverIteration, System.currentTimeMillis(), d);
	}

	@Override
	public byte[] getLogFile() throws RemoteException 
	{
		// Returns what the current student's log holds; LogFileWrite flushes every line, so all
		// readings so far are on disk. Any failure, including no log opened yet, comes back as a
		// RemoteException.
		try 
		{	if(debug)
			System.out.println("getLog file called ");
			File file = new File(logFilePath);
			// Sized from the file length at this moment, so lines written after this are not
			// included.
			byte buffer[] = new byte[(int)file.length()];
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(logFilePath));
			input.read(buffer,0,buffer.length);
			input.close();
			return(buffer);
		} 
		catch(Exception e)
		{
			if(debug)
			System.out.println("getLog file error ");
			throw new RemoteException(e.toString());
		}
	}

	@Override
	public int authenticate(String key) 
	{
		// Returns seconds left in the current hour on success, -2 when the booked machine is not
		// the one this server serves, and -1 when there is no booking, the date or hour does not
		// match, or the driver or query fails.
		if(debug)
			System.out.println("Authenticate called ");
	    Connection connect = null;
	    try 
	    {      
		      // Load the driver
	    	if(debug)
				System.out.println("Data base query");
	    	  
		      Class.forName("com.mysql.jdbc.Driver");
		      // Setup the connection with the DB
		      connect = DriverManager
		          .getConnection("jdbc:mysql://"+database_server+"/"+database_name,
		              db_username, db_password);
		      // Prepared statement keeps the key out of the SQL text
		      PreparedStatement statement = connect
		          .prepareStatement("Select * from slot_booking where rno = ?");
		      // The key is matched against the rno column, and only the first matching row is
		      // used.
		      statement.setString(1, key);
		      // Result set get the result of the SQL query
		      ResultSet resultset = statement.executeQuery();
		      if(debug)
					System.out.println("Data base query : success ");
				if(resultset.next()) 
				{
					slot_date = resultset.getString("slot_date");
					slot_time = resultset.getInt("time");
					Calendar c1 = Calendar.getInstance();
					// slot_date must be stored as text in exactly this dd/MM/yyyy form, leading
					// zeros included, or the equality test below fails.
					DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					
					System.out.println("Slot " + slot_date.toString() + " " + slot_time + "CUR " + dateFormat.format(c1.getTime()) + " "+c1.get(Calendar.HOUR_OF_DAY));
					if(slot_date.equals(dateFormat.format(c1.getTime())))
					{
						// A slot is one clock hour (0 to 23) and login is refused from minute 55
						// on; a slot of 14 admits 14:00 to 14:54.
						if (c1.get(Calendar.HOUR_OF_DAY) == slot_time && c1.get(Calendar.MINUTE)<55)
						{
							roll_number = resultset.getString("rollno");
							machine_id = resultset.getInt("mid");
							// A booking for machine 3 is accepted only by the server listening on
							// 9903.
							if(machine_id+9900 != IpPort)
						    {
								if(debug)
									System.out.println("Authentication error : Port mismatch");
						        return -2;	
						    }
							// A new numbered log is opened before success is reported, so readings
							// after login go to this student's file.
							PrepareLogFile(roll_number);
							System.out.println("Roll Number: " + roll_number + " Logged in at " + slot_time + " hrs, " + slot_date + " Machine ID " + machine_id);
							return (TimeLeft(slot_time));
						}
						else
						{
							if(debug)
								System.out.println("Authentication error : Hour mismatch");
							return -1;	
						}	
							
					}
					else
					{
						if(debug)
							System.out.println("Authentication error : Date mismatch");
						return -1;
					}
				}
				else
				{
					if(debug)
						System.out.println("Authentication error : No entry in Database");
				}
				// Reached only when the query returned no row.
				return -1;
		    } 
	    	catch (SQLException ex) 
	    	{
	    	  if(debug)
					System.out.println("Authentication error : SQL exception");
		      Logger.getLogger(ChemServer.class.getName()).log(Level.SEVERE, null, ex);
		      return -1;
		    } 
		    catch (ClassNotFoundException ex) 
		    {
		      Logger.getLogger(ChemServer.class.getName()).log(Level.SEVERE, null, ex);
		      return -1;
		    } 
		    finally
		    {
		    	// Closing here covers every return path above, including the early ones.
		    	try
		    	{
		    		if (connect != null)
		    			connect.close();
		    	}
		    	catch (SQLException ex)
		    	{
		    		Logger.getLogger(ChemServer.class.getName()).log(Level.SEVERE, null, ex);
		    	}
		    }
	}

	public static void main(String[] args) 
	{
		try {
			// Any command-line argument turns on debug output.
			if(args.length!=0)
			    new ChemServer(true);
			else
			    new ChemServer(false);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	 /**
	  * Handles both the Start button and the activity timer, both on the Swing event thread, so a
	  * cool-down holds the window until it ends.
	  */
	 public void actionPerformed(ActionEvent e) 
	 {
		 // Start is disabled first so the registry and the port are not set up a second time.
		 // Start does nothing until a machine is picked.
		 if (e.getActionCommand().equals("Start") && machineIdCombo.getSelectedItem() != null) 
		 {
			 start.setEnabled(false);
			try 
			{
				startServer();
			} catch (PortInUseException e1)
			{
				e1.printStackTrace();
			} catch (UnsupportedCommOperationException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		 }
		 if (e.getActionCommand().equals("Timer")) 
		 {
			 
			 int min_now = Calendar.getInstance().get(Calendar.MINUTE);
			 if(debug)
				 System.out.println("Last Activity " + last_activity_minute + " Now " + min_now + " " + isActive);
			 // Cools down after 3 or more minutes without calls. The minutes are counted modulo 60,
			 // so a gap that crosses the hour (last 58, now 1) counts as 3.
			 if( (min_now - last_activity_minute + 60) % 60 >= 3 && isActive )
			 { 
				        // Cleared first so that a remote call during the cool-down sets it again
				        // and ends the loop.
				        isActive = false;
						ResetSystem();
			 }
		 }	 
		 
	}
	
	/* ResetSystem : Shutoff Heater and turn ON Fan until temperature cools to 35 deg C 
	 * or the retry limit is reached, then power off both */
	private synchronized void ResetSystem() 
	{ 
		// Counts one-second passes; with the break at count > 120 the loop makes at most 121
		// passes, about two minutes plus serial time.
		int count = 0;
		
		if(debug)
		    System.out.println("Auto cool down invoked");
		// Checked under the lock, this catches a call that arrived between the timer's decision
		// and now.
		if (isActive == true)
		{
			if(debug)
			   System.out.println("Activity Resumed , cancelling auto cooldown");
			return;
		}
		try
		{   byte[] hc = new byte[1]; 
			hc[0] = (byte) 0xfe;       /* Heater control byte */
			os.write(hc, 0, 1);
			Thread.sleep(1);	  
			byte[] hd = new byte[1]; 
			// The heater gets value 0 before the fan is driven.
			hd[0] = 0;
			os.write(hd, 0, 1);
			Thread.sleep(1);
			
			byte[] fc = new byte[1]; 
			fc[0] = (byte) 0xfd;       /* Fan control byte */
			os.write(fc, 0, 1);
			Thread.sleep(1);	  
			
			// Each pass resends the fan value and takes one reading, decoded as in getTemperature.
			do
			{
				byte[] fd = new byte[1]; 
				fd[0] = (byte) 0xfb;/* Fan value */
				os.write(fd, 0, 1);
				Thread.sleep(1);	
			      
				byte[] temp = new byte[6];
				int temp1=0, temp2=0;			
				for (int ii = 0; ii< 6;ii+=2)
				{  byte[] tc = new byte[1]; 
				   tc[0] = (byte) 0xff;      /* Temperature request byte */
				   os.write(tc, 0, 1);
				   Thread.sleep(1);	
				   temp[ii] = is.readByte();
				   temp[ii+1] = is.readByte();
				   Thread.sleep(1);
				}
				for (int ii = 0; ii< 6;ii++)
				{				
				   if(temp[ii]>10)
					   temp1 = temp[ii];
				   else
					   temp2 = temp[ii];				   
				}	
				if(debug)
					   System.out.println("Cooled to " + (temp1 + 0.1 * temp2));
				Thread.sleep(1000);
				count++; 
				// Only whole degrees are compared: 35.9 reads as temp1 35 and ends the loop.
				if(temp1<=35 || count>120)
				{
					break;
				}
				// Returning here skips the power-off below; the remote call that set isActive then
				// sends its own heater and fan values.
				if(isActive==true)
				{
					if(debug)
						System.out.println("Activity Resumed , cancelling auto cooldown");
					return;
				}
			}while(true) ;
			System.out.println("Powering off Heater and Fan");
			
			// Once cooled or out of passes, heater and fan both get value 0.
			byte[] hc1 = new byte[1]; 
			hc1[0] = (byte) 0xfe;       /* Heater control byte */
			os.write(hc1, 0, 1);
			Thread.sleep(1);	  
			byte[] hd1 = new byte[1]; 
			hd1[0] = 0;
			os.write(hd1, 0, 1);
			Thread.sleep(1);
			
			byte[] fc1 = new byte[1]; 
			fc1[0] = (byte) 0xfd;       /* Fan control byte */
			os.write(fc1, 0, 1);
			Thread.sleep(1);	  
			byte[] fd1 = new byte[1]; 
			fd1[0] = 0;
			os.write(fd1, 0, 1);
			Thread.sleep(1);

			
				
		} catch (Exception e) 
		{ 	if(debug)
		        e.printStackTrace();
			System.out.println("Error from getTemp");

		} 
	}

	/* Sets up the RMI registry and opens the serial port to the selected machine */
	private void startServer() throws PortInUseException, UnsupportedCommOperationException, IOException 
	{
		// Example: selection "3<-> COM1" gives id "3", registry port 9903 and the identifier
		// stored under "3" in map.
		try 
		{   
			if(debug)
			   System.out.println("StartServer called");
			 String selected =  (String)machineIdCombo.getSelectedItem();
			 String mid = (selected.substring(0, selected.indexOf('<')));
			 thisAddress= (InetAddress.getLocalHost()).toString();
			 IpPort = Integer.parseInt(mid)+9900; 
			 // If the registry cannot be created, the RemoteException returns early without
			 // opening the port or starting the timer.
			 registry = LocateRegistry.createRegistry(IpPort);
			 registry.rebind("rmiServer", this);
			 if(debug)
					System.out.println("RMI setup done");
			 logFilesPathTxt.setEditable(false);
			 machineIdCombo.setEditable(false);
			 if(debug)
			   System.out.println("Setting up serial port");
			thePortID = (CommPortIdentifier) map.get(mid);
			// Port-in-use and unsupported-parameter errors are not caught here and reach
			// actionPerformed, which prints them.
			thePort = thePortID.open("DarwinSys DataComm", TIMEOUTSECONDS * 1000);
			SerialPort myPort = (SerialPort) thePort;
			myPort.setSerialPortParams(BAUD, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			if(debug)
			   System.out.println("Setting up serial port : done");
		} catch (RemoteException e) {
			System.out.println("Error in server startup !! "+e.getMessage());	
			return;
		} catch (IOException e) {
			System.out.println("Error in server startup !! "+e.getMessage());	
			return;
		}
		 // The path field was locked above, so this directory stays the same for every later
		 // login.
		 logFileDir = logFilesPathTxt.getText();
			   try 
			   {  
				 is = new DataInputStream(
					    thePort.getInputStream());
				 // With autoflush on, each write(buf, 0, 1) reaches the port at once.
				 os = new PrintStream(thePort.getOutputStream(), true);
			   }catch (IOException e) 
			   {
				 System.err.println("Can't open input stream: write-only");
				 is = null;
			   } 
			   activity_monitor.start();
			   if(debug)
				   System.out.println("Activity monitor started");
		}

	/**
	 * Gives each login a new file named by count: a folder already holding 2 files gets 3.log.
	 */
	private void PrepareLogFile(String roll_number) {
		  try 
		  {
			// Make a new directory for this user
			new File(logFileDir+"/"+roll_number).mkdirs();
			File dir = new File(logFileDir+"/"+roll_number);
			File[] filelist = dir.listFiles();
            String thisFileName = Integer.toString(filelist.length+1)+".log";
            logFilePath = logFileDir+"/"+roll_number+"/"+thisFileName;
            // One log is open at a time; a later login closes the previous student's writer.
            if (logBufWritter != null)
            	logBufWritter.close();
            logfstream = new FileWriter(logFilePath);
            logBufWritter = new BufferedWriter(logfstream);
			
		  } catch (IOException ex) 
		  {
			Logger.getLogger(ChemServer.class.getName()).log(Level.SEVERE, null, ex);
		  }
	}
	/**
	 * Flushes after every line so that getLogFile reads complete data.
	 */
	private void LogFileWrite(String string)
	{
		if(debug)
		System.out.println("Log file write called");
		try {
			logBufWritter.write(string);
			logBufWritter.newLine();
			logBufWritter.flush();
		} catch (IOException ex) {
			Logger.getLogger(ChemServer.class.getName()).log(Level.SEVERE, null, ex);
		}	
		if(debug)
        System.out.println("Log file write exit");
	}
	/**
	 * Counts minutes left in the current hour; at minute 20 it returns (60 - 20) * 60 = 2400
	 * seconds.
	 */
	private int TimeLeft(int slot_time) 
	{
		Calendar c1 = Calendar.getInstance();
		return ( (60 - c1.get(Calendar.MINUTE))*60 );		
	}
}
