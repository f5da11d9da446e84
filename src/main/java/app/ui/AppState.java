package app.ui;

import java.util.Vector;

public class AppState {
	private static AppState instance = null;
	// Integer ids, one per menu item.
	public Vector menuItemIds = new Vector();
	// Five entries per item: Integer flag bits, String label, a spare slot, icon name, selected
	// icon name.
	public Vector menuItemData = new Vector();

	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public int getScreenWidth() {
		return Screen.getInstance().getScreenWidth();
	}

	public int getScreenHeight() {
		return Screen.getInstance().getScreenHeight();
	}
}
