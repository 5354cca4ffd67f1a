/*
 * Panel that keeps the latest frame and paints it unscaled at the top-left corner.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
  private BufferedImage image;
	
  public void setImage(BufferedImage i) {
  	image = i;	
  }

  public ImagePanel() {
    setSize(640, 480);
  }
  
  public void paintComponent(Graphics g) {
    g.drawImage(image, 0, 0, null);
  }  
}
