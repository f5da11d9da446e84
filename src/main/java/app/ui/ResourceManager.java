package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ResourceManager {
	private static ResourceManager instance = null;
	public static Screen screen = Screen.getInstance();
	private Hashtable images = new Hashtable();

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Loaded on first use and kept. Null for a null name or an image that can't be loaded.
	 */
	public Image getImage(String name) {
		if (name == null) {
			return null;
		}
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage(name);
			} catch (IOException e) {
				return null;
			}
			images.put(name, image);
		}
		return image;
	}

	public void preloadImage(String name) {
		getImage(name);
	}

	/**
	 * The UTF-8 text of the resource basePath + path; basePath may be null.
	 */
	public static String loadText(String path, String basePath) throws IOException {
		String name = path;
		if (basePath != null) {
			name = basePath + path;
		}
		InputStream in = ResourceManager.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("No resource " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
