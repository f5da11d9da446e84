package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's headless device once, before anything touches lcdui; its screen is
 * 176 x 176. Images are painted and read back pixel by pixel.
 */
public abstract class UiTestCase {
	private static boolean started = false;

	@BeforeClass
	public static void startDevice() {
		if (!started) {
			started = true;
			Headless.main(new String[] {"--rms", "memory"});
		}
	}

	static Image image(int width, int height) {
		return Image.createImage(width, height);
	}

	/** The colour at (x, y), without alpha. */
	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/** How many pixels of the area have the colour. */
	static int count(Image image, int x, int y, int width, int height, int colour) {
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, x, y, width, height);
		int n = 0;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xFFFFFF) == colour) {
				n++;
			}
		}
		return n;
	}

	/** Shows the canvas on the device, through the display of the MIDlet that the device runs. */
	static void show(Canvas canvas) throws InterruptedException {
		Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).setCurrent(canvas);
		Thread.sleep(200);
	}
}
