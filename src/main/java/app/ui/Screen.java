/*
 * The Screen singleton paints its container and then the soft-key title over it, and turns
 * game-action keys into focus moves, list key codes and selection callbacks. showNotify starts a
 * ticker thread that, every 50 ms, advances the container's timeout, sends onTick with the time
 * since showing and asks for a repaint; hideNotify stops it by clearing the thread reference the
 * loop checks. Once a container is set, each key press marks the screen dirty and repaints.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas that shows a Container. While shown, a thread ticks every 50 ms, the unit
 * Container counts keyframes in.
 */
public class Screen extends Canvas implements Runnable {
	private static Screen instance = null;
	public boolean dirty = true;
	public Container container = null;
	public Callback callback = null;
	private Thread ticker = null;
	private long shownTime = 0L;

	public static Screen getInstance() {
		if (instance == null) {
			instance = new Screen();
		}
		return instance;
	}

	public int getScreenWidth() {
		return getWidth();
	}

	public int getScreenHeight() {
		return getHeight();
	}

	protected void paint(Graphics graphics) {
		if (container != null) {
			container.paint(graphics, dirty);
		}
		// The container's children leave the origin moved; the labels are placed on the screen.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		UiPainter.drawTitle(graphics);
	}

	protected void showNotify() {
		shownTime = System.currentTimeMillis();
		ticker = new Thread(this);
		ticker.start();
	}

	protected void hideNotify() {
		ticker = null;
	}

	public void run() {
		Thread thread = Thread.currentThread();
		// The loop runs only while this thread is the one stored in ticker; clearing or replacing
		// it lets the old thread end after its current sleep.
		while (ticker == thread) {
			if (container != null) {
				container.updateTimeout();
			}
			if (callback != null) {
				callback.onTick(0, System.currentTimeMillis() - shownTime);
			}
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void handleEvent(int event) {
		if (callback != null) {
			callback.onTimer(event, System.currentTimeMillis() - shownTime);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (container == null) {
			return;
		}
		Widget current = container.current;
		if (action == UP || action == DOWN) {
			if (container.hasItems()) {
				if (action == UP) {
					container.previousItem();
				} else {
					container.nextItem();
				}
			} else if (current != null) {
				// With no focus items, Up and Down go to the focused widget as codes 7 and 6,
				// which move a list back and forward in WidgetTest.
				current.handleKey(action == UP ? 7 : 6);
			}
		} else if (action == FIRE && callback != null) {
			if (container.hasItems()) {
				// Right after items are added index2 is still negative, so Fire reports nothing
				// until Up or Down has picked an item.
				if (container.index2 >= 0) {
					callback.onSelect(container.getCurrent().value, container.index2);
				}
			} else if (current != null && current.listMode) {
				// For a list the position is the selected item's id, not its row.
				callback.onSelect(current.value, current.getSelectedItemId());
			}
		}
		dirty = true;
		repaint();
	}
}
