/*
 * Builds one full-screen container holding a filled box, a wrapped text and a list widget whose
 * rows come from the shared AppState menu vectors, then gives it to the Screen singleton with this
 * MIDlet as the callback. The menu rows are pushed into AppState before the container is loaded
 * and shown. Screen reports Fire on the list through onSelect and the container's timeout through
 * onTimer, and both only print.
 */
package app.example;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.AppState;
import app.ui.Callback;
import app.ui.Container;
import app.ui.Screen;
import app.ui.Style;
import app.ui.Widget;

/**
 * Shows one container with a shape, a wrapped text and a three-item menu. Down and Fire pick an
 * item; the choice and the timeout are printed.
 */
public class ExampleMIDlet extends MIDlet implements Callback {

	protected void startApp() {
		Container container = new Container();
		// A size of 0, 0 makes the container take the whole screen, as ContainerTest checks
		// against its 176-pixel device.
		container.setSize(0, 0);
		container.color = 0x336699;

		Widget box = new Widget();
		box.hollow = false;
		box.fillColor = 0xFFCC00;
		box.borderColor = 0x000000;
		box.setRectSize(20, 10);
		box.left = 10;
		box.top = 10;
		container.addChildView(box);

		Widget text = new Widget();
		// Width minus 20 with left 10 leaves a 10-pixel margin on each side.
		text.setWidth(container.getWidth() - 20);
		text.setText("A small UI library for MIDP phones: shapes, images, wrapped text and menus.");
		text.left = 10;
		text.top = 40;
		container.addChildView(text);

		AppState state = AppState.getInstance();
		String[] labels = { "Start", "Options", "About" };
		for (int i = 0; i < labels.length; i++) {
			// Ids run 101 for Start to 103 for About, and each item pushes exactly five data
			// entries with flag 0 and no icons, because one entry more or fewer would shift every
			// later item.
			state.menuItemIds.addElement(new Integer(101 + i));
			state.menuItemData.addElement(new Integer(0));
			state.menuItemData.addElement(labels[i]);
			state.menuItemData.addElement(null);
			state.menuItemData.addElement(null);
			state.menuItemData.addElement(null);
		}
		Widget menu = new Widget();
		menu.listMode = true;
		menu.value = "menu";
		menu.setWidth(container.getWidth() - 20);
		menu.left = 10;
		menu.top = 100;
		container.addChild(menu);

		Style.leftLabel = "Example";
		Style.rightLabel = "Timeout 5 s";
		// Screen's ticker calls updateTimeout every 50 ms, so onTimer receives id 1 about every
		// five seconds; ContainerTest shows the event firing once per lapse and starting again.
		container.timeoutMillis = 5000;
		// Loading comes after every child is added, so each one, such as the wrapped text, is
		// measured.
		container.load();

		Screen screen = Screen.getInstance();
		screen.container = container;
		screen.callback = this;
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * For the focused list widget, position is the selected item's id (101 to 103 here); for focus
	 * items it is the item's index.
	 */
	public void onSelect(String value, int position) {
		System.out.println("selected " + value + " item " + position);
	}

	public void onTimer(int timerId, long elapsedTime) {
		System.out.println("timer " + timerId + " after " + elapsedTime + " ms");
	}

	public void onTick(int timerId, long elapsedTime) {
	}
}
