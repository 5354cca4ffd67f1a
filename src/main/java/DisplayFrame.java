/*
 * Window that shows a live video feed: run looks up a remote VideoServer and draws every frame it
 * fetches until an error occurs, then shows an error dialog and hides itself. ip and port must be
 * set before run starts.
 */
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DisplayFrame extends JFrame implements Runnable{
	
	private ImagePanel jPanel1;
	/** Creates new form DisplayFrame */
	public DisplayFrame() {
		setPreferredSize(new Dimension(160, 120));		
		setBounds(400, 200, 320, 240);
		setTitle("Video");
		setResizable(false);
		jPanel1 = new ImagePanel();		
		getContentPane().add(jPanel1);
		pack();
	}		
	
	public void run() {
		try{
			boolean start = true;			
			// The video registry sits 100 above port, so port 9903 uses 10003.
			Registry registry = LocateRegistry.getRegistry(ip,port+100);
			VideoBuffInterface v = (VideoBuffInterface) registry.lookup("VideoServer");
			while(start) {				
				byte dst[] = v.getNextFrame();								
				InputStream in = new ByteArrayInputStream(dst);
				BufferedImage image = ImageIO.read(in);
				jPanel1.setImage(image);
				jPanel1.repaint();
			}
		}catch(Exception ex){
			JOptionPane.showMessageDialog(this, "Video Not Available", "Error", JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			this.setVisible(false);
			return;
		}			
	}
	
	public int port;
	public String ip;
}
