/*
 * Paints containers into fresh 176 by 176 images on the headless device and reads pixels back to
 * check placement in each unit, inheritance from a parent, keyframe motion, focus items, locked
 * bindings, paging, the timeout event and loading. A fresh mutable image starts white, so pixels
 * nothing drew read WHITE. The class is its own Callback so the timeout test can collect the ids
 * sent through Screen's callback, and release clears it after each test because Screen is one
 * instance shared by all tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class ContainerTest extends UiTestCase implements Callback {
	static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
	Vector timers = new Vector();

	public void onSelect(String value, int position) {
	}

	public void onTimer(int timerId, long elapsedTime) {
		timers.addElement(new Integer(timerId));
	}

	public void onTick(int timerId, long elapsedTime) {
	}

	@After
	public void release() {
		Screen.getInstance().callback = null;
	}

	static Container screenSized(int color) {
		Container container = new Container();
		container.setSize(0, 0);
		container.color = color;
		return container;
	}

	static Widget box(int color, int left, int top, int size) {
		Widget box = new Widget();
		box.hollow = false;
		box.fillColor = color;
		box.left = left;
		box.top = top;
		box.setWidth(size);
		box.setHeightValue(size);
		return box;
	}

	static Image paint(Container container, boolean force) {
		Image image = image(176, 176);
		container.paint(image.getGraphics(), force);
		return image;
	}

	@Test
	public void backgroundAndChildrenArePlacedInEachUnitAndAligned() {
		Container container = screenSized(BLUE);
		assertEquals(176, container.getWidth());
		container.addChild(box(RED, 10, 20, 10));
		Widget percent = box(GREEN, 50, 50, 10);
		// In unit 1 position and size are percentages of the container: 50 % of 176 puts the box
		// at 88, and 10 % gives 17 pixels, so it covers 88 to 104.
		percent.unit = 1;
		container.addChild(percent);
		Widget edge = box(RED, -20, -10, 10);
		// Unit 2 counts negative offsets from the right and bottom edges: -20 and -10 give 156 and
		// 166.
		edge.unit = 2;
		container.addChild(edge);
		Widget aligned = box(GREEN, 50, 120, 10);
		// With both alignment fields at 100 the point 50, 120 becomes the box's bottom-right
		// corner, so it covers 40 to 49 and 110 to 119.
		aligned.container = 100;
		aligned.containerY = 100;
		container.addChild(aligned);
		Image image = paint(container, true);
		assertEquals(BLUE, rgb(image, 100, 5));
		assertEquals(RED, rgb(image, 9, 19));
		assertEquals(BLUE, rgb(image, 8, 19));
		assertEquals(GREEN, rgb(image, 88, 88));
		assertEquals(GREEN, rgb(image, 88 + 16, 88 + 16));
		assertEquals(BLUE, rgb(image, 88 + 17, 88));
		assertEquals(RED, rgb(image, 156, 166));
		assertEquals(BLUE, rgb(image, 155, 166));
		assertEquals(GREEN, rgb(image, 49, 119));
		assertEquals(GREEN, rgb(image, 40, 110));
		assertEquals(BLUE, rgb(image, 50, 119));

		Container tiled = screenSized(BLUE);
		// strip.png is 4 by 12 with red top rows and green rows 4 to 7, and the background repeats
		// it: 4, 12 maps to 0, 0 in a tile (red) and 170, 172 to 2, 4 (green).
		tiled.setBackgroundPath("/strip.png");
		image = paint(tiled, true);
		assertEquals(RED, rgb(image, 4, 12));
		assertEquals(GREEN, rgb(image, 170, 172));
	}

	@Test
	public void childInheritsTheParentBeneathAndItsLists() {
		Container parent = screenSized(BLUE);
		parent.addChild(box(RED, 10, 10, 10));
		parent.label2 = "parent";
		Container child = new Container();
		// The child draws the parent's background and children beneath its own.
		child.inheritFrom(parent);
		child.addChild(box(GREEN, 50, 50, 10));
		Image image = paint(child, true);
		assertEquals(BLUE, rgb(image, 100, 100));
		assertEquals(RED, rgb(image, 9, 9));
		assertEquals(GREEN, rgb(image, 49, 49));

		Vector parentList = new Vector(), ownList = new Vector();
		// putFrames stores a list under a key; the child falls back to the parent's list for a key
		// until it puts its own, and gets null for a key that neither has.
		parent.putFrames(3, null, parentList);
		assertSame(parentList, child.getListFor(3));
		child.putFrames(3, null, ownList);
		assertSame(ownList, child.getListFor(3));
		assertNull(child.getListFor(4));
		assertEquals("parent", child.getName());
		// A string put under key 9 becomes the name in place of the inherited label2, and one
		// under key 11 replaces the parent's caption as the built content.
		child.putFrames(9, "own", ownList);
		assertEquals("own", child.getName());
		parent.caption = "caption";
		assertEquals("caption", child.buildContent());
		child.putFrames(11, "title", ownList);
		assertEquals("title", child.buildContent());
	}

	@Test
	public void keyframesMoveAndResizeAChildOverTime() throws InterruptedException {
		Container container = screenSized(BLUE);
		Widget moving = box(RED, 0, 0, 1);
		moving.index = 0;
		// Two keyframes of four numbers each, 10, 10, 10, 10 then 50, 50, 20, 20: the first paint
		// shows the first, and after more than one 50 ms unit the box sits at 50, 50 with width
		// 20.
		moving.values = new int[] {10, 10, 10, 10, 50, 50, 20, 20};
		container.addChild(moving);
		Image image = paint(container, true);
		assertEquals(RED, rgb(image, 9, 9));
		assertEquals(BLUE, rgb(image, 49, 49));
		container.paint(image.getGraphics(), false);
		Thread.sleep(70);
		container.paint(image.getGraphics(), false);
		assertEquals(BLUE, rgb(image, 9, 9));
		assertEquals(RED, rgb(image, 49, 49));
		assertEquals(RED, rgb(image, 68, 68));
		assertEquals(20, moving.width);
	}

	@Test
	public void focusItemsWrapAndTheCurrentIsDrawnOverTheChildren() {
		Container container = screenSized(BLUE);
		container.addChild(box(RED, 10, 10, 10));
		Widget first = box(GREEN, 50, 50, 10), second = box(GREEN, 80, 80, 10);
		// Focus items wrap: with none current yet, previous lands on the last, and next then runs
		// first, second, first.
		container.addItem(first);
		container.addItem(second);
		assertSame(second, container.previousItem());
		assertSame(first, container.nextItem());
		assertSame(second, container.nextItem());
		assertSame(first, container.nextItem());
		// Setting index2 to -1 and selecting makes the first item current.
		container.index2 = -1;
		container.setSelected(true);
		assertSame(first, container.getCurrent());

		Image image = paint(container, true);
		assertEquals(BLUE, rgb(image, 100, 5));
		assertEquals(RED, rgb(image, 9, 9));
		assertEquals(GREEN, rgb(image, 49, 49));
		// Only the current focus item is drawn, so the second item's spot stays blue.
		assertEquals(BLUE, rgb(image, 79, 79));

		container.nextItem();
		// An unforced paint redraws only the current item, so on a fresh image the red child's
		// spot stays white while the newly current second item appears.
		image = paint(container, false);
		assertEquals(GREEN, rgb(image, 79, 79));
		assertEquals(WHITE, rgb(image, 9, 9));

		Container outer = screenSized(BLUE), nested = new Container();
		// A nested container shifts its children and items by its own left and top: 10, 10 inside
		// it lands near 50, 50, and nothing lands at the unshifted spot.
		nested.hidden2 = true;
		nested.left = 40;
		nested.top = 40;
		nested.addChild(box(RED, 10, 10, 10));
		nested.addItem(box(GREEN, 30, 10, 10));
		nested.setSelected(true);
		outer.addChild(nested);
		image = paint(outer, true);
		assertEquals(RED, rgb(image, 49, 49));
		assertEquals(GREEN, rgb(image, 69, 49));
		assertEquals(BLUE, rgb(image, 29, 9));

		Container empty = screenSized(BLUE);
		// Selecting with no items still paints the background.
		empty.setSelected(true);
		assertEquals(BLUE, rgb(paint(empty, true), 5, 5));
	}

	@Test
	public void lockedContainerIsDrawnOnlyWhileTheBoundValueMatches() {
		Container container = screenSized(BLUE);
		// The container is drawn only while the environment value named by label equals value; an
		// unforced paint after the value changes back leaves the image white and clears
		// bindingApplied.
		container.locked = true;
		container.label = "mode";
		container.value = "on";
		Environment.getInstance().setValue("mode", "off");
		assertEquals(WHITE, rgb(paint(container, true), 5, 5));
		Environment.getInstance().setValue("mode", "on");
		assertEquals(BLUE, rgb(paint(container, false), 5, 5));
		assertTrue(container.bindingApplied);
		Environment.getInstance().setValue("mode", "off");
		assertEquals(WHITE, rgb(paint(container, false), 5, 5));
		assertFalse(container.bindingApplied);
	}

	@Test
	public void pagingShowsOneChildAtATimeForItsDelay() throws InterruptedException {
		Container container = screenSized(BLUE);
		container.paging = true;
		// Paging shows one child at a time and moves on after that child's frameDelay: with 40 ms
		// delays, a paint after 60 ms shows the second child, and one after another 60 ms wraps
		// back to the first.
		container.animType = 10;
		Widget first = box(RED, 0, 0, 10), second = box(GREEN, 0, 0, 10);
		first.frameDelay = 40;
		second.frameDelay = 40;
		container.addChild(first);
		container.addChild(second);
		Image image = image(20, 20);
		container.paint(image.getGraphics(), true);
		assertEquals(RED, rgb(image, 5, 5));
		assertEquals(WHITE, rgb(image, 15, 15));
		container.paint(image.getGraphics(), false);
		assertEquals(RED, rgb(image, 5, 5));
		Thread.sleep(60);
		container.paint(image.getGraphics(), false);
		assertEquals(GREEN, rgb(image, 5, 5));
		Thread.sleep(60);
		container.paint(image.getGraphics(), false);
		assertEquals(RED, rgb(image, 5, 5));
	}

	@Test
	public void timeoutSendsEventOneOnceAndStartsAgain() throws InterruptedException {
		Screen.getInstance().callback = this;
		Container container = new Container();
		// A call before a timeout is set sends nothing. The 40 ms timeout then fires one event
		// with id 1, an immediate repeat adds none, and counting starts over, so another 60 ms
		// brings a second.
		container.updateTimeout();
		container.timeoutMillis = 40;
		container.updateTimeout();
		assertEquals(0, timers.size());
		Thread.sleep(60);
		container.updateTimeout();
		assertEquals(1, timers.size());
		assertEquals(new Integer(1), timers.elementAt(0));
		container.updateTimeout();
		assertEquals(1, timers.size());
		Thread.sleep(60);
		container.updateTimeout();
		assertEquals(2, timers.size());
	}

	@Test
	public void loadingStartsWithTheParentOnceAndDropsItemsWithNoHeight() {
		Container parent = new Container();
		parent.addItem(new Widget());
		Widget text = new Widget();
		text.setText("parent text");
		parent.addChild(text);
		Container child = new Container();
		child.inheritFrom(parent);
		Widget image = new Widget("/strip.png");
		child.addItem(image);
		child.addItem(new Widget());
		child.addItem(new Widget());
		// The first load also loads the parent, which drops its item that has no height and builds
		// its text, and it drops the child's two empty items, leaving the 12-pixel image as the
		// only item, so next returns it twice.
		child.load();
		assertFalse(parent.hasItems());
		assertTrue(text.contentBuilt);
		assertEquals(12, image.getHeight());
		assertSame(image, child.nextItem());
		assertSame(image, child.nextItem());
		child.addItem(new Widget());
		// A second load keeps the newly added zero-height item, and previous wraps to it.
		child.load();
		assertEquals(0, child.previousItem().getHeight());
	}
}
