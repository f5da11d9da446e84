/*
 * Checks Widget on the headless device: shapes, images and strip frames drawn into fresh white
 * images, the stepAnimation cases, word wrapping of inline text, word lists and a text resource,
 * the list built from AppState's menu vectors, and pointer placement in each unit. menu fills
 * those shared vectors with ids from 1 and five entries per item: flag 2 and the /strip.png icon
 * for the fourth item, flag 4 for the others, and /font.png as the first item's selected icon;
 * ScreenTest reuses it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WidgetTest extends UiTestCase {
	static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF, BLACK = 0;

	@Test
	public void shapesLandInTheirColoursAtTheirPlaces() {
		Image image = image(60, 60);
		Graphics g = image.getGraphics();
		Widget box = new Widget();
		box.hollow = false;
		box.fillColor = RED;
		box.borderColor = BLUE;
		box.setWidth(10);
		box.setHeightValue(8);
		box.paint(g, false);
		assertEquals(RED, rgb(image, 9, 7));
		// With width 10 and height 8 the fill ends at 9, 7 and the border at 10, 8, one pixel past
		// the size.
		assertEquals(BLUE, rgb(image, 10, 8));
		assertEquals(WHITE, rgb(image, 11, 9));

		Widget rounded = new Widget();
		rounded.hollow = false;
		rounded.fillColor = RED;
		rounded.borderRadius = 10;
		rounded.setWidth(20);
		rounded.setHeightValue(20);
		g.translate(30, 0);
		rounded.paint(g, false);
		assertEquals(WHITE, rgb(image, 30, 0));
		// A radius of 10 leaves the corner at 30, 0 white while the top middle at 40, 0 is filled.
		assertEquals(RED, rgb(image, 40, 0));

		Widget circle = new Widget();
		circle.hollow = false;
		circle.fillColor = GREEN;
		circle.setSquareSize(10);
		g.translate(-30, 30);
		circle.paint(g, false);
		// setSquareSize(10) gives width 20; the middle 10, 10 is filled but the corner is not.
		assertEquals(20, circle.width);
		assertEquals(GREEN, rgb(image, 10, 40));
		assertEquals(WHITE, rgb(image, 1, 31));

		Widget line = new Widget();
		// Translations add up, so the origin is now 30, 30; the line touches 30, 30 and 50, 40, a
		// span of 20 by 10, the difference between the two given points.
		line.setBounds(10, 10, 30, 20, BLUE);
		g.translate(30, 0);
		line.paint(g, false);
		assertEquals(BLUE, rgb(image, 30, 30));
		assertEquals(BLUE, rgb(image, 50, 40));
	}

	@Test
	public void imageIsDrawnAndGivesItsSizeSelectedWinsDefaultIsTheFallback() {
		Widget widget = new Widget("/strip.png");
		widget.load();
		// An image widget takes the image's size, 4 by 12.
		assertEquals(4, widget.width);
		assertEquals(12, widget.getHeight());
		Image image = image(10, 20);
		widget.paint(image.getGraphics(), false);
		assertEquals(RED, rgb(image, 0, 0));
		assertEquals(BLUE, rgb(image, 3, 11));

		Widget selected = new Widget("/strip.png");
		// A selected image that loads sets the size (font.png is 6 wide); one that can't be loaded
		// leaves the default image's 4.
		selected.selectedImagePath = "/font.png";
		selected.load();
		assertEquals(6, selected.width);

		Widget fallback = new Widget("/strip.png");
		fallback.selectedImagePath = "/missing.png";
		fallback.load();
		assertEquals(4, fallback.width);

		Widget missing = new Widget("/missing.png");
		missing.load();
		assertNull(missing.selectedImage);
		assertNull(ResourceManager.getInstance().getImage(null));
		// Images are cached, so the widget holds the same instance the manager returns.
		assertSame(widget.selectedImage, ResourceManager.getInstance().getImage("/strip.png"));
	}

	@Test
	public void stripShowsTheNextFrameOnceItsDelayHasPassed() throws InterruptedException {
		Widget strip = new Widget("/strip.png");
		strip.animType = 10;
		// A frame height of 4 makes the widget 4 tall, and once 30 ms have passed the next paint
		// shows the second, green frame.
		strip.frameHeight = 4;
		strip.frameDelay = 30;
		strip.load();
		assertEquals(4, strip.getHeight());
		Image image = image(4, 4);
		strip.paint(image.getGraphics(), true);
		assertEquals(RED, rgb(image, 0, 0));
		Thread.sleep(50);
		strip.paint(image.getGraphics(), false);
		assertEquals(GREEN, rgb(image, 0, 0));
	}

	@Test
	public void stepAnimationStopsLoopsBouncesAndReverses() {
		Widget widget = new Widget();
		assertEquals(2, widget.stepAnimation(new int[] {0, 5, 2}));
		int[] loop = {10, 3, 2};
		// stepAnimation writes into the array: after the loop, bounce and last reverse cases the
		// second entry reads -1.
		assertEquals(0, widget.stepAnimation(loop));
		assertEquals(-1, loop[1]);
		assertEquals(1, widget.stepAnimation(new int[] {20, 3, 2}));
		int[] bounce = {20, 4, 2};
		assertEquals(0, widget.stepAnimation(bounce));
		assertEquals(-1, bounce[1]);
		assertEquals(1, widget.stepAnimation(new int[] {30, 1, 2}));
		assertEquals(0, widget.stepAnimation(new int[] {30, 5, 2}));
		assertEquals(1, widget.stepAnimation(new int[] {40, 1, 2}));
		int[] reverse = {40, 3, 2};
		assertEquals(2, widget.stepAnimation(reverse));
		assertEquals(-1, reverse[1]);
	}

	static Widget wrapped(int width) {
		Widget widget = new Widget();
		widget.setWidth(width);
		return widget;
	}

	@Test
	public void wordsWrapToTheWidthFromTextWordsOrAResourceFile() {
		Widget text = wrapped(60);
		text.setText("one two three");
		text.load();
		assertEquals("[[one, two], [three]]", text.textLines.toString());
		// Two wrapped lines give a height of two line heights.
		assertEquals(2 * text.getStyle().lineHeight, text.getHeight());

		// After a wrap, the gap behind a line's first word counts too.
		Widget later = wrapped(text.getStyle().measureText("three one"));
		later.setText("one two three one two");
		later.load();
		assertEquals("[[one, two], [three], [one, two]]", later.textLines.toString());

		Widget file = wrapped(60);
		file.basePath = "/";
		// basePath and source path are joined into /text.txt, which holds the same words.
		file.setSourcePath("text.txt");
		file.load();
		assertEquals("[[one, two], [three]]", file.textLines.toString());

		Widget words = wrapped(60);
		words.addWord("one");
		words.addWord("two");
		// A line-break word ends the line, like a newline in text.
		words.addWord("\n");
		words.addWord("three");
		words.load();
		assertEquals("[[one, two], [three]]", words.textLines.toString());
	}

	@Test
	public void aMissingTextFileKeepsTheInlineText() {
		Widget text = wrapped(60);
		text.setText("inline");
		// A text file that can't be read leaves the inline text in place.
		text.setSourcePath("/missing.txt");
		text.load();
		assertEquals("[[inline]]", text.textLines.toString());
	}

	@Test
	public void aLineBreakStartsAnEmptyLine() {
		Widget text = wrapped(100);
		text.setText("one\ntwo three");
		text.load();
		assertEquals("[[one], [two, three]]", text.textLines.toString());
	}

	/**
	 * The timeout ends the test if wrapping stops making progress.
	 */
	@Test(timeout = 5000)
	public void withoutLineSpacingLongWordsBreakAndGoOn() {
		UiPainter style = new UiPainter();
		// With no line spacing, a word longer than the width of 40 is cut into 8-letter pieces,
		// and the short word after the last piece shares its line.
		style.lineSpacing = 0;
		Widget text = wrapped(40);
		text.style = style;
		text.setText("abcdefghijklmnopqrstuvwxyz ab");
		text.load();
		String expected = "[[abcdefgh], [ijklmnop], [qrstuvwx], [yz, ab]]";
		assertEquals(expected, text.textLines.toString());

		Widget words = wrapped(40);
		words.style = style;
		words.addWord("abcdefghijklmnopqrstuvwxyz");
		words.addWord("ab");
		words.load();
		assertEquals(expected, words.textLines.toString());

		String[] four = {"abc", "def", "ghi", "jklmnopqrs"};
		// With room for abc def plus 2 pixels, the long word first fills the rest of the ghi line
		// as jklm and continues on the next; word lists wrap the same way as text.
		Widget full = wrapped(style.measureText("abc def") + 2), fullWords = wrapped(full.width);
		full.style = style;
		fullWords.style = style;
		full.setText("abc def ghi jklmnopqrs");
		for (int i = 0; i < four.length; i++) {
			fullWords.addWord(four[i]);
		}
		full.load();
		fullWords.load();
		assertEquals("[[abc, def], [ghi, jklm], [nopqrs]]", full.textLines.toString());
		assertEquals(full.textLines.toString(), fullWords.textLines.toString());

		// With room for just one m, even ab is cut into single letters.
		Widget narrow = wrapped(style.measureText("m")), narrowWords = wrapped(narrow.width);
		narrow.style = style;
		narrowWords.style = style;
		narrow.setText("ab m");
		narrowWords.addWord("ab");
		narrowWords.addWord("m");
		narrow.load();
		narrowWords.load();
		assertEquals("[[a], [b], [m]]", narrow.textLines.toString());
		assertEquals(narrow.textLines.toString(), narrowWords.textLines.toString());
	}

	static void menu(int count) {
		AppState state = AppState.getInstance();
		state.menuItemIds.removeAllElements();
		state.menuItemData.removeAllElements();
		for (int i = 0; i < count; i++) {
			state.menuItemIds.addElement(new Integer(i + 1));
			state.menuItemData.addElement(new Integer(i == 3 ? 2 : 4));
			state.menuItemData.addElement("item" + i);
			state.menuItemData.addElement(null);
			state.menuItemData.addElement(i == 3 ? "/strip.png" : null);
			state.menuItemData.addElement(i == 0 ? "/font.png" : null);
		}
	}

	@Test
	public void menuDrawsRowsAndIconsScrollsToTheSelectionAndWraps() {
		menu(5);
		Widget list = new Widget();
		list.listMode = true;
		list.setWidth(80);
		// A list is one line height per item, 5 rows here.
		int row = list.getStyle().lineHeight;
		assertEquals(5 * row, list.getHeight());
		Image image = image(80, 5 * row);
		list.paint(image.getGraphics(), false);
		// The first item's /font.png icon shows in row 0 and the fourth item's /strip.png icon in
		// row 3; row 1 holds black label text.
		assertEquals(BLUE, rgb(image, 3, row - 3));
		assertEquals(RED, rgb(image, 0, 3 * row + row - 12));
		assertTrue(count(image, 0, row, 80, row - 1, BLACK) > 0);

		list.scrollable = true;
		// With height for 2 rows, 7 from the first item wraps to id 5 and 6 wraps on to 1; three
		// more 6s reach 4, and its red icon appears in the bottom row, so the view scrolls to keep
		// the selection shown.
		list.setHeightValue(2 * row);
		list.handleKey(7);
		assertEquals(5, list.getSelectedItemId());
		list.handleKey(6);
		assertEquals(1, list.getSelectedItemId());
		list.handleKey(6);
		list.handleKey(6);
		list.handleKey(6);
		assertEquals(4, list.getSelectedItemId());
		image = image(80, 2 * row);
		list.paint(image.getGraphics(), false);
		assertEquals(RED, rgb(image, 5, 2 * row - 12));
		assertEquals(BLACK, rgb(image, 40, 2 * row - 1));
		// Id 4 is the fourth item, the one given flag 2; 7 moves back to id 3, which has flag 4.
		assertTrue(list.selectedHasFlag2());
		assertTrue(!list.selectedHasFlag4());
		list.handleKey(7);
		assertTrue(list.selectedHasFlag4());
	}

	@Test
	public void pointerReachesThePointInPixelsPercentAndFromTheEdge() {
		Image image = image(176, 176);
		Widget pixels = new Widget();
		// A pointer at 50, 40 marks pixels at 55, 40 and 25, 20.
		pixels.setPosition(50, 40);
		pixels.paint(image.getGraphics(), false);
		assertEquals(BLACK, rgb(image, 55, 40));
		assertEquals(BLACK, rgb(image, 25, 20));

		Widget percent = new Widget();
		percent.unit = 1;
		// In unit 1 the point is a percentage of 176: 25 % gives y 44.
		percent.setPosition(33, 25);
		percent.paint(image.getGraphics(), false);
		assertEquals(BLACK, rgb(image, 64, 44));
		assertEquals(WHITE, rgb(image, 65, 44));

		Widget edge = new Widget();
		// Negative values count from the right and bottom edges: -20, -30 give 156, 146, and the
		// drawing touches 161, 146, as 50, 40 touched 55, 40.
		edge.setPosition(-20, -30);
		edge.paint(image.getGraphics(), false);
		assertEquals(BLACK, rgb(image, 161, 146));
	}
}
