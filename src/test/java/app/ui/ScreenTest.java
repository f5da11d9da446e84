/*
 * Drives the Screen singleton directly: it paints the screen into an off-screen image, shows it on
 * the headless device to count ticks, and feeds game-action keys through keyPressed while
 * recording each onSelect as value and position. release resets the container, callback and left
 * label after each test because Screen and Style hold shared state.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class ScreenTest extends UiTestCase implements Callback {
	Vector selections = new Vector();
	int ticks = 0;

	public void onSelect(String value, int position) {
		selections.addElement(value + " " + position);
	}

	public void onTimer(int timerId, long elapsedTime) {
	}

	public void onTick(int timerId, long elapsedTime) {
		ticks++;
	}

	@After
	public void release() {
		Screen.getInstance().container = null;
		Screen.getInstance().callback = null;
		Style.leftLabel = "";
	}

	static void press(Screen screen, int action) {
		// getKeyCode gives a key code that getGameAction turns back into the same action.
		screen.keyPressed(screen.getKeyCode(action));
	}

	@Test
	public void paintsTheContainerWithTheSoftKeyLabelsAndTicksWhileShown() throws InterruptedException {
		Screen screen = Screen.getInstance();
		screen.container = ContainerTest.screenSized(0x0000FF);
		screen.container.addChild(ContainerTest.box(0xFF0000, 10, 10, 10));
		screen.callback = this;
		Style.leftLabel = "Menu";
		Image image = image(176, 176);
		screen.dirty = true;
		screen.paint(image.getGraphics());
		assertEquals(0x0000FF, rgb(image, 100, 100));
		assertEquals(0xFF0000, rgb(image, 9, 9));
		// The left soft-key label is drawn in white in the bottom-left corner, over the container.
		assertTrue(count(image, 0, 160, 8, 16, 0xFFFFFF) > 0);
		// Painting clears the dirty flag.
		assertTrue(!screen.dirty);

		show(screen);
		assertTrue(ticks > 0);
	}

	@Test
	public void upAndDownMoveTheMenuAndFireReportsTheSelection() {
		// With ids 1 to 3 and the first selected, two Downs reach 3, and three Ups go to 2, to 1
		// and wrap back to 3, so both Fires report 3.
		WidgetTest.menu(3);
		Screen screen = Screen.getInstance();
		screen.callback = this;
		screen.container = new Container();
		Widget menu = new Widget();
		menu.listMode = true;
		menu.value = "menu";
		screen.container.addChild(menu);
		press(screen, Canvas.DOWN);
		press(screen, Canvas.DOWN);
		press(screen, Canvas.FIRE);
		press(screen, Canvas.UP);
		press(screen, Canvas.UP);
		press(screen, Canvas.UP);
		press(screen, Canvas.FIRE);
		assertEquals("[menu 3, menu 3]", selections.toString());
		assertTrue(screen.dirty);
	}

	@Test
	public void upAndDownMoveTheFocusItemsAndFireReportsTheCurrent() {
		Screen screen = Screen.getInstance();
		screen.callback = this;
		screen.container = new Container();
		// Fire on a container with no items and no focused widget reports nothing.
		press(screen, Canvas.FIRE);
		Widget first = new Widget(), second = new Widget();
		first.value = "first";
		second.value = "second";
		screen.container.addItem(first);
		screen.container.addItem(second);
		press(screen, Canvas.FIRE);
		press(screen, Canvas.DOWN);
		press(screen, Canvas.DOWN);
		press(screen, Canvas.FIRE);
		press(screen, Canvas.UP);
		press(screen, Canvas.FIRE);
		assertEquals("[second 1, first 0]", selections.toString());
	}
}
