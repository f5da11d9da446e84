/*
 * Lazily created singleton holding the shared Screen and a list of resource paths that
 * trackResource only appends to.
 */
package app.ui;

import java.util.Vector;

public class Application {
	private static Application instance = null;
	public Screen screen = Screen.getInstance();
	private Vector resources = new Vector();

	public static Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	public void trackResource(String path) {
		resources.addElement(path);
	}
}
