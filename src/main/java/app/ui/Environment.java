/*
 * One lazily created table of names to strings; a locked container compares its value with the
 * entry named by its label on each paint.
 */
package app.ui;

import java.util.Hashtable;

/**
 * The bound values that locked containers compare.
 */
public class Environment {
	private static Environment instance = null;
	private Hashtable values = new Hashtable();

	public static Environment getInstance() {
		if (instance == null) {
			instance = new Environment();
		}
		return instance;
	}

	public String getValue(String name) {
		return (String) values.get(name);
	}

	public void setValue(String name, String value) {
		values.put(name, value);
	}
}
