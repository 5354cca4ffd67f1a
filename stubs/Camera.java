import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * STAND-IN for a lab machine's camera, a device that this machine lacks. Every frame interval it
 * draws a changing picture, with the frame number and the time on it, and writes it whole to a
 * file beside the image file before that file is replaced by it, so a reader never sees half a
 * frame.
 *
 * java stubs/Camera.java /tmp/virlab-camera1.jpg
 */
public class Camera
{
	static final int FRAME_INTERVAL = 200;

	public static void main(String[] args) throws Exception
	{
		File image = new File(args[0]).getAbsoluteFile();
		File next = new File(image.getParentFile(), image.getName() + ".next");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS");
		for (int frame = 1;; frame++)
		{
			BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = picture.createGraphics();
			g.setColor(Color.getHSBColor((frame % 100) / 100f, 0.5f, 0.8f));
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.BLACK);
			g.fillOval(frame * 4 % 160 - 10, 80, 20, 20);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
			g.drawString("Frame " + frame, 10, 30);
			g.drawString(time.format(new Date()), 10, 60);
			g.dispose();
			ImageIO.write(picture, "jpg", next);
			Files.move(next.toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
			Thread.sleep(FRAME_INTERVAL);
		}
	}
}
