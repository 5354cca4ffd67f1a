/*
 * Starts VideoServer for machine 1 serving a solid red PNG, then presses ChemClient's Video
 * command. It polls for up to about 5 s until a showing DisplayFrame, painted into a 100 by 100
 * image, has red at its centre pixel.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class DisplayFrameTest
{
	@Test
	public void showVideoShowsTheFramesThatVideoServerServes() throws Exception
	{
		BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = picture.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 320, 240);
		File frame = File.createTempFile("camera", ".png");
		ImageIO.write(picture, "png", frame);
		// main binds its server in a new registry on port 1 + 9900 + 100, which is 10001.
		VideoServer.main(new String[] { "1", frame.getPath() });

		// Show Video, with the server and port of virlab.properties (machine 1)
		ChemClient client = new ChemClient();
		client.actionPerformed(new ActionEvent(client, ActionEvent.ACTION_PERFORMED, "Video"));
		int shown = 0;
		for (int i = 0; i < 100 && shown != Color.RED.getRGB(); i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof DisplayFrame && w.isShowing())
				{
					BufferedImage shot = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
					((DisplayFrame) w).getContentPane().paint(shot.getGraphics());
					shown = shot.getRGB(50, 50);
				}
		assertEquals(Color.RED.getRGB(), shown);
	}
}
