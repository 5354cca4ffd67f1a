/*
 * Runs a Swing client for a remote lab that talks to an RMI server bound as "rmiServer" at the
 * address and port typed into the form. Login sends a key and gets back the seconds left in the
 * slot, which a one-second Swing timer counts down until the program exits. Start connects,
 * truncates the Scilab output file and tails the Scilab input file. Each new input line is sent to
 * the server, and the reply is appended to the output file and echoed to standard output. Download
 * saves the server log, Save writes the settings back to virlab.properties, and Show Video opens a
 * streaming frame.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * One instance listens to every button, the countdown timer and the tailer, so actionPerformed
 * tells sources apart only by their action command.
 */
public class ChemClient extends JFrame implements LogFileTailerListener, ActionListener {

	private static final long serialVersionUID = 1L;
	JLabel sIp, sPort, key, time_left_label1, time_left_label2, live_streaming;
    JTextField sIpVal, sPortVal, key_txt, scilab_folder_path;
    JButton save, start, download, login, video, scilab_folder;
    double p1, p2;
    Scanner scanner;
    LogFileTailer tailer;
    Properties props = new Properties();
    TemperatureInterface server;
    Registry registry;
    /**
     * clientInput and clientOutput hold the paths as loaded; the Val copies start equal to them,
     * change on Browse and are the ones Start and Save use.
     */
    String clientInput, clientOutput, client_inputVal, client_outputVal, serverPort, serverAddress;
	/**
	 * Seconds left in the slot as returned by authenticate, decremented once per real timer tick.
	 */
	int timeleft;
	Timer timeleft_updater;
	/**
	 * Starts true, so the first of each pair of timer events only clears it and the second one
	 * does the countdown.
	 */
	boolean flag = true;
	FileWriter logfstream;
    BufferedWriter logBufWritter;


    public ChemClient() {
        super("Virtual Lab Client ");
        setPreferredSize(new Dimension(500, 200));
        setLocation(300, 300);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The file is read from the working directory; if it cannot be read, a dialog is shown and
        // construction goes on with server and port unset and both paths empty.
        try (FileInputStream in = new FileInputStream("virlab.properties")) {
            props.load(in);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.toString(), "File Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        serverAddress = props.getProperty("server");
        serverPort = props.getProperty("port");
        clientInput = props.getProperty("client_input", "");
        clientOutput = props.getProperty("client_output", "");

        sIp = new JLabel("Server Ip");
        sPort = new JLabel("Server Port");
        key = new JLabel("Key");
        live_streaming = new JLabel("Live streaming");
        time_left_label1 = new JLabel("Time Left");
		time_left_label2 = new JLabel("HH:MM:SS");
		timeleft_updater = new Timer(1000, this);
        
        // The folder field shows the directory that holds the configured input file, not the file
        // itself.
        scilab_folder_path = new JTextField(new File(clientInput).getParent());
        client_inputVal = clientInput;
        client_outputVal = clientOutput;       
        sIpVal = new JTextField(serverAddress);
        sPortVal = new JTextField(serverPort);
        key_txt = new JTextField();
        save = new JButton("Save");
        start = new JButton("Start");
        download = new JButton("Download");
        login = new JButton("Login");
        video = new JButton("Show Video");
        scilab_folder = new JButton("Browse...");
        

        save.setActionCommand("Save");
        start.setActionCommand("Start");
        download.setActionCommand("Download");
        login.setActionCommand("Login");
        video.setActionCommand("Video");
        timeleft_updater.setActionCommand("Timer");
        scilab_folder.setActionCommand("Browse");

        save.addActionListener(this);
        start.addActionListener(this);
        download.addActionListener(this);
        login.addActionListener(this);
        video.addActionListener(this);
        // The timer already got this listener in its constructor, so adding it again makes each
        // tick reach actionPerformed twice.
        timeleft_updater.addActionListener(this);
        scilab_folder.addActionListener(this);

        // Two columns pair each label or browse button with its field, and place the action
        // buttons side by side.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(sIp);
        panel.add(sIpVal);
        panel.add(sPort);
        panel.add(sPortVal);
        panel.add(key);
        panel.add(key_txt);
        panel.add(scilab_folder);
        panel.add(scilab_folder_path);
        panel.add(login);
        panel.add(start);
        panel.add(save);
        panel.add(download);        
        panel.add(live_streaming);
        panel.add(video);        
        panel.add(time_left_label1);
        panel.add(time_left_label2);

        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        setVisible(true);
        // Start and Download stay disabled until a login succeeds.
        DisableButtons();
    }

    public static void main(String[] args) {
        new ChemClient();
    }

    @Override
    public void newLogFileLine(String line) {
        // Called by the tailer for each new line of the Scilab input file; server and
        // logBufWritter must already be set, which startClient does before starting the tailer.
        Scanner s = new Scanner(line);

        try { // reading client data from scilab i-o
            // first column (time) is skipped
            s.nextDouble();
            // For a line like "0.5 3 1.2 0.8", the iteration is 3, v1 is 1.2 and v2 is 0.8.
            Integer scilabClientIter = (int) s.nextDouble();
            Double v1 = s.nextDouble();
            Double v2 = s.nextDouble();
            TemperatureData serverData = server.getTemperature(System.currentTimeMillis(), scilabClientIter, v1, v2);
            // Each output line holds the server iteration, server time, client time in
            // milliseconds, both inputs and the returned temperature.
            logBufWritter.write(serverData.scilabServerIter + " " + serverData.javaServerTime + " "
                    + System.currentTimeMillis() + " " + v1 + " " + v2 + " " + serverData.temperature);
            logBufWritter.newLine();
            // Flushing per line lets whoever reads the output file see each reply at once instead
            // of when the buffer fills.
            logBufWritter.flush();
            System.out.println(serverData.scilabServerIter + " " + serverData.javaServerTime + " "
                    + System.currentTimeMillis() + " " + v1 + " " + v2 + " " + serverData.temperature);
            System.out.flush();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Server Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Start is disabled before connecting so a second click cannot open a second tailer; the
		// error paths in startClient enable it again.
		if(e.getActionCommand().equals("Start")) {
				start.setEnabled(false);
				startClient();
        }
		if(e.getActionCommand().equals("Save")) {
			saveProperties();
		}
		if(e.getActionCommand().equals("Download")) {
			downloadFile();
		}
		if(e.getActionCommand().equals("Login")) {
			login();
		}
		if(e.getActionCommand().equals("Video")) {
			VideoStream();
		}
		if(e.getActionCommand().equals("Browse")){
		    JFileChooser j = new JFileChooser(scilab_folder_path.getText());
		    j.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            j.setDialogTitle("Select Scilab I/O directory");
            j.setAcceptAllFileFilterUsed(false);
		    if (j.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		        String dir = j.getSelectedFile().getAbsolutePath();
		        // The tailed input file and the written output file both sit in the chosen
		        // directory under fixed names.
		        client_inputVal = dir+File.separator+"clientwrite.sce";
		        client_outputVal = dir+File.separator+"clientread.sce";
		        scilab_folder_path.setText(dir);
		    }
		}
		if(e.getActionCommand().equals("Timer")) {
			// the timer delivers each tick twice, so only every second event counts
			if(flag) {
				flag = false;
			} else {
				flag = true;
				timeleft--;
				// The minutes shown have 5 subtracted because the client exits when 300 seconds
				// remain; for example, 1865 seconds shows 1865/60 - 5 = 26 minutes and 1865 % 60 =
				// 5 seconds, as "00:26:5 mins left ".
				time_left_label2.setText("00:"+((timeleft/60)-5) +":"+ timeleft % 60+" mins left ");
				// These checks run in order, so each lower threshold overwrites the text set by
				// the one before; at 320 seconds the label reads "Exiting in 20seconds ...".
				if (timeleft < 600) {
					time_left_label2.setText("< 5 Mins. Download the logfile!!");
				}
				if (timeleft < 330) {
					time_left_label2.setText("Exiting in "+ (timeleft - 300) +"seconds ...");
				}
				if (timeleft <= 300) {
					System.exit(0);
				}
			}
		}
	}
	
	private void login() {
		try {
			 registry = LocateRegistry.getRegistry(sIpVal.getText(),new Integer(sPortVal.getText()));
			 server = (TemperatureInterface) registry.lookup("rmiServer");			 
			 // authenticate returns -2 for the wrong port, -1 for a bad or empty key, and
			 // otherwise the seconds left.
			 timeleft = server.authenticate(key_txt.getText());
				if (timeleft == -2) {
					DisableButtons();
					JOptionPane.showMessageDialog(this,
							"Login Failed, Use correct port", "Info",
							JOptionPane.ERROR_MESSAGE);
				} else if (timeleft == -1) {
					DisableButtons();
					if (key_txt.getText().equals(""))
						JOptionPane.showMessageDialog(this,
								"Login Failed, Enter the key", "Info",
								JOptionPane.ERROR_MESSAGE);
					else
						JOptionPane.showMessageDialog(this,
								"Login Failed, Invalid Key for this time slot",
								"Info", JOptionPane.ERROR_MESSAGE);
				} else {
					// Login is disabled only on success, so failed attempts can be retried with
					// another key or port.
					login.setEnabled(false);
					EnableButtons();
					JOptionPane.showMessageDialog(this, "Login Successful, You have 00:"+((timeleft/60)-5) +":"+ timeleft % 60+" mins left", "Info",
							JOptionPane.INFORMATION_MESSAGE);
					time_left_label2.setText("00:"+((timeleft/60)-5) +":"+ timeleft % 60+" mins left");
					// The countdown starts only after a successful login, so timeleft is set
					// before the first tick.
					timeleft_updater.start();
				}		
		} catch (RemoteException ex) {
			JOptionPane.showMessageDialog(this, ex.toString(), "Server Error",
							JOptionPane.ERROR_MESSAGE);
		    ex.printStackTrace();
		} catch (NotBoundException ex) {
			JOptionPane.showMessageDialog(this, ex.toString(), "Server Error",
							JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
	}

	private void downloadFile() {
		try {
			 registry = LocateRegistry.getRegistry(sIpVal.getText(),new Integer(sPortVal.getText()));
			 server = (TemperatureInterface) registry.lookup("rmiServer");
			 
			 // The log is fetched before the save dialog, so the remote call happens even if the
			 // user cancels.
			 byte[] filebuf = server.getLogFile();			
			 JFileChooser fileChooser = new JFileChooser();
			 if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				File saveFile = fileChooser.getSelectedFile();
					try (FileWriter fstream = new FileWriter(saveFile.getAbsolutePath())) {
					    // The bytes are decoded with the platform default charset before being
					    // written as text.
					    fstream.write(new String(filebuf));
					    fstream.close();
						JOptionPane.showMessageDialog(this, "Download Complete", "Info",
								JOptionPane.INFORMATION_MESSAGE);
					} catch (IOException ex) {
			            JOptionPane.showMessageDialog(this, ex.toString(), "File save Error",
			                JOptionPane.ERROR_MESSAGE);
					}
				}			 
		} catch (RemoteException ex) {
			JOptionPane.showMessageDialog(this, ex.toString(), "Server Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (NotBoundException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Server Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void saveProperties() {
        props.setProperty("server", sIpVal.getText());
        props.setProperty("port", sPortVal.getText());
        // The folder paths come from Browse if it was used, or else from the values loaded at
        // startup.
        props.setProperty("client_input", client_inputVal);
        props.setProperty("client_output", client_outputVal);
        
        try {
            try (FileOutputStream out = new FileOutputStream("virlab.properties")) {
                // A null comment stores the file with only the timestamp header line.
                props.store(out, null);
            }
        } catch (IOException e) {
        	JOptionPane.showMessageDialog(this, e.toString(),
                    "Failed to save properties file", JOptionPane.ERROR_MESSAGE);
        }
	}	
	
	private void startClient() {
        try {
            registry = LocateRegistry.getRegistry(sIpVal.getText(),new Integer(sPortVal.getText()));
            server = (TemperatureInterface) registry.lookup("rmiServer");
            JOptionPane.showMessageDialog(this, "Successfully Connected", "Info",
                        JOptionPane.INFORMATION_MESSAGE);
            // FileWriter without append truncates the output file each time Start is pressed.
            logfstream = new FileWriter(client_outputVal);
            logBufWritter = new BufferedWriter(logfstream);
            // Only the input file is tailed; replies go to the separate output file opened just
            // above.
            tailer = new LogFileTailer(new File(client_inputVal), 10L, false);
            tailer.addLogFileTailerListener(this);
            tailer.start();
            start.setEnabled(false);
        } catch (RemoteException e) {
            JOptionPane.showMessageDialog(this,
                    "Error: Server " + sIpVal.getText() + ":" + sPortVal.getText() + " not reachable due to, "
                            + e.getMessage(), "Connection Error", JOptionPane.ERROR_MESSAGE);
            // Re-enabling restores Start, which was disabled before this method was called.
            EnableButtons();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error: Client error due to, " + e.getMessage(), "Client Error",
                    JOptionPane.ERROR_MESSAGE);
            EnableButtons();
        }
    }
	
	/**
	 * Video is enabled here as well, while DisableButtons leaves it as it is.
	 */
	private void EnableButtons() {
		start.setEnabled(true);
		download.setEnabled(true);
		video.setEnabled(true);
	}
	
	private void DisableButtons() {
		start.setEnabled(false);
		download.setEnabled(false);
	}
	
	/**
	 * The frame gets the same address and port as the RMI fields and runs its stream on its own
	 * thread so the event thread stays free.
	 */
	private void VideoStream() {
		DisplayFrame d = new DisplayFrame();				
		d.ip = sIpVal.getText();
		d.port = new Integer(sPortVal.getText());
		d.setVisible(true);
        new Thread(d).start();
	}
}
