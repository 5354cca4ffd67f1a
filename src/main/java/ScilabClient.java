/*
 * Test client that answers each line appended to one file by appending a new set-point line to
 * another. It reads both file names from chem.properties, sends System.out to the second file in
 * append mode and writes a starting line. It then starts a tailer that calls newLogFileLine for
 * each new line.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Scanner;

public class ScilabClient implements LogFileTailerListener 
{

	String inputFile, outputFile;
	LogFileTailer tailer;

	public ScilabClient() throws Exception 
	{
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("chem.properties")) {
			props.load(in);
		}
		inputFile = props.getProperty("client_output");
		outputFile = props.getProperty("client_input");
		
		// Redirect standard output to the client input file
		PrintStream ps = new PrintStream(new FileOutputStream(outputFile, true));
		System.setOut(ps);
		double v1 = 10.0, v2 = 20.0;
		System.out.println("0.0 1.0 "+v1+" "+v2);
		tailer = new LogFileTailer(new File(inputFile), 10, false);
		tailer.addLogFileTailerListener(this);
		tailer.start();
	}

	public static void main(String[] args) {
		try {
			new ScilabClient();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void newLogFileLine(String line) 
	{
        // Six numbers are expected; a shorter line throws before the one-second sleep, so the
        // reply goes out at once. With x = 0.5 the reply carries 32.5 and 61.0.
        Scanner s = new Scanner(line);
        double v1=0,v2=0,temp=0;
        try 
		{
            s.nextDouble();
            s.nextDouble();
            s.nextDouble();
            v1 = s.nextDouble();
            v2 = s.nextDouble();
            temp = s.nextDouble();
            Thread.sleep(1000);
		} catch (Exception e) {

		}
        // Parsed values are replaced by random set points
        Double x = Math.random();
        v1 = 30.0+ x*5;
        v2 = 56.0 + x*10;
  	    System.out.println("0.0 1.0 "+v1+" "+v2);
	}

}
