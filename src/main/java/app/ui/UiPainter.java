/*
 * Paints text and small widgets onto MIDP Graphics: a row of words in one of four alignments with
 * an optional shadow or outline, drawn with either a system Font or a bitmap font strip cut out by
 * clipping, plus hand-drawn pixel icons, corner labels and progress bars. drawLines stores the
 * word Vector, then the alignment helpers walk it through the shared lineIndex cursor, and every
 * word goes through drawText and measureText, which pick the system font or the bitmap path by
 * whether imagePath is set. The static helpers share offsetX, offsetY and a lazily created
 * defaultFont, and read the screen size from Application. The bar painters keep per-instance state
 * and turn barY and barWidth from screen margins into positions on their first paint.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiPainter {
	/**
	 * Chooses the drawAligned branch: 0 left, 1 centred, 2 right, 3 justified; any other value
	 * falls back to left.
	 */
	public int align = 0;
	/**
	 * Chooses the drawLines branch: 1 adds a one-pixel shadow, 2 an eight-copy outline, anything
	 * else plain text.
	 */
	public int borderStyle = 0;
	public int lineHeight = 0;
	public int spaceWidth = 0;
	public int outlineColor = 0x111111;
	public int shadowColor = 0x000000;
	public int textColor = 0x000000;
	public Font font = null;
	public int lineSpacing = 1;
	/**
	 * Words of the row being drawn; the alignment helpers read it through lineIndex and nextLine.
	 */
	private Vector lines = null;
	/**
	 * Shared by every instance; drawStatusIcons translates by these before drawing.
	 */
	private static int offsetX;
	private static int offsetY;
	private static int paleColor = 0xEEEEEE;
	private static int whiteColor = 0xffffff;
	private static int blackColor = 0x000000;
	/**
	 * Created on first use by drawTitle or drawSmallTitle and then reused by both.
	 */
	private static Font defaultFont = null;
	private Canvas canvas;
	private Graphics currentGraphics = null;
	/**
	 * Counts paintBar calls so the screen-relative layout in paintBar runs on the first call only.
	 */
	private int paintCount = 0;
	private int maxValue = 0;
	private int minValue = 0;
	public int value = 0;
	/**
	 * Holds a margin until the first paint, which replaces it with the screen width minus that
	 * margin.
	 */
	private int barWidth = 100;
	private int barX;
	private int barY;
	/**
	 * When null, text goes through the system font; once set, drawText and measureText use the
	 * bitmap font in fontImage, indexed through charMap and glyphMetrics.
	 */
	private String imagePath = null;
	private Image fontImage = null;
	// Four ints per glyph of charMap; the last one is its advance.
	public int[] glyphMetrics = {0};
	/**
	 * A character's position in this string is its glyph index into glyphMetrics.
	 */
	public String charMap = null;
	private int lineIndex = 0;
	private boolean reversed = false;
	/**
	 * While true, paintProgress runs its screen-relative layout once and clears the flag.
	 */
	public boolean needsLayout = true;
	private char currentChar = ' ';
	private char spaceChar = ' ';

	/**
	 * Sets up the system font path; with imagePath still null, measureText(" ") is the font's own
	 * width of a space.
	 */
	public UiPainter() {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		spaceWidth = measureText(" ");
	}

	/**
	 * Only this constructor sets canvas, which setValue repaints; font stays null here, so this
	 * form suits the bar painters and not the text methods.
	 */
	public UiPainter(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * With a bitmap font active, measuring " " returns the current spaceWidth (a space gets
	 * spaceWidth whether or not it is in charMap), so spaceWidth then stays as it was; call this
	 * before setImagePath to get a space width from this font.
	 */
	public void setFont(Font font) {
		this.font = font;
		lineHeight = this.font.getHeight();
		spaceWidth = measureText(" ");
	}

	/**
	 * The path is registered with Application before loading. If createImage throws, the exception
	 * is swallowed and fontImage keeps its earlier value while imagePath stays set, so text still
	 * takes the bitmap path.
	 */
	public void setImagePath(String path) {
		imagePath = path;
		Application.getInstance().trackResource(imagePath);
		try {
			fontImage = Image.createImage(imagePath);
		} catch (Exception e) {
		}
	}

	/**
	 * Draws the words of one row at y, laid out within the widget's width less padding on both
	 * sides. An empty Vector returns at once, which also keeps drawJustified from reading a first
	 * word that isn't there.
	 */
	public void drawLines(Graphics graphics, Widget widget, int y, Vector lines) {
		if (lines.size() <= 0) {
			return;
		}
		// Clears any reversed order left behind so the alignment helpers start walking forwards.
		reversed = false;
		this.lines = lines;
		int innerWidth = widget.width - widget.textPadding * 2;
		switch (borderStyle) {
			case 1:
				graphics.setColor(shadowColor);
				// Shadow copy one pixel down and right in shadowColor; the text colour copy is
				// then drawn over it at the original position.
				graphics.translate(1, 1);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(-1, -1);
				graphics.setColor(textColor);
				drawAligned(graphics, innerWidth, y);
				break;
			case 2:
				graphics.setColor(outlineColor);
				// Draws outline copies at the eight neighbouring offsets in this order: (-1,-1),
				// (1,-1), (1,1), (-1,1), (0,1), (0,-1), (1,0), (-1,0); the steps add up to zero,
				// so the final text copy lands back at the original origin.
				graphics.translate(-1, -1);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(2, 0);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(0, 2);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(-2, 0);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(1, 0);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(0, -2);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(1, 1);
				drawAligned(graphics, innerWidth, y);
				graphics.translate(-2, 0);
				drawAligned(graphics, innerWidth, y);
				graphics.setColor(textColor);
				graphics.translate(1, 0);
				drawAligned(graphics, innerWidth, y);
				break;
			default:
				graphics.setColor(textColor);
				drawAligned(graphics, innerWidth, y);
		}
	}

	/**
	 * Every branch starts its x at 0 in the current translation and lays words out across width.
	 */
	private void drawAligned(Graphics graphics, int width, int y) {
		switch (align) {
			case 0:
				drawLeft(graphics, width, y);
				break;
			case 1:
				drawCentered(graphics, width, y);
				break;
			case 2:
				drawRight(graphics, width, y);
				break;
			case 3:
				drawJustified(graphics, width, y);
				break;
			default:
				drawLeft(graphics, width, y);
		}
	}

	/**
	 * Both passes of the centred and justified layouts rewind here, so measuring and drawing see
	 * the same words.
	 */
	private void resetLineIndex() {
		lineIndex = 0;
	}

	private boolean hasMoreLines() {
		return lineIndex < lines.size();
	}

	/**
	 * In reversed mode the cursor counts from the end of the Vector, so drawRight can place the
	 * last word first against the right edge.
	 */
	private String nextLine() {
		if (!reversed) {
			return (String) lines.elementAt(lineIndex++);
		} else {
			return (String) lines.elementAt(lines.size() - 1 - lineIndex++);
		}
	}

	/**
	 * The first pass sums each word plus one space, then removes the trailing space. Example:
	 * words 30 and 20 wide, space 4, width 100: total 58, less 4 is 54, so x starts at (100 - 54)
	 * / 2 = 23.
	 */
	private void drawCentered(Graphics graphics, int width, int y) {
		int totalWidth = 0;
		resetLineIndex();
		while (hasMoreLines()) {
			totalWidth += measureText(nextLine()) + spaceWidth;
		}
		int x = (width - (totalWidth - spaceWidth)) / 2;
		resetLineIndex();
		while (hasMoreLines()) {
			String word = nextLine();
			drawText(word, x, y, Graphics.TOP | Graphics.LEFT, graphics);
			x += measureText(word) + spaceWidth;
		}
	}

	/**
	 * Spreads the spare width evenly over the gaps between words, kept times 100 so two decimal
	 * places of the per-gap extra survive integer division. Example: words 30, 20, 10, space 4,
	 * width 100: total 72, natural width 68, gapScaled 3200 / 2 = 1600; word one at 0, word two at
	 * 34 + 16 = 50, word three right-anchored to end at 100.
	 */
	private void drawJustified(Graphics graphics, int width, int y) {
		int totalWidth = 0;
		int startX = 0;
		int wordIndex = 0;
		int wordCount = 0;
		resetLineIndex();
		while (hasMoreLines()) {
			totalWidth += measureText(nextLine()) + spaceWidth;
			wordCount++;
		}
		int gapScaled = (width - (totalWidth - spaceWidth)) * 100;
		// With a single word gapScaled is not divided, but the method returns after drawing that
		// word left-aligned, so it is never used.
		if (wordCount > 1) {
			gapScaled /= wordCount - 1;
		}
		resetLineIndex();
		String word = nextLine();
		drawText(word, startX, y, Graphics.TOP | Graphics.LEFT, graphics);
		int cursorX = startX + measureText(word) + spaceWidth;
		if (++wordIndex >= wordCount) {
			return;
		}
		// cursorX keeps the natural position of each word; the stretch is added as gapScaled times
		// the word's index, so the extra space grows by one gap per word.
		for (; wordIndex < wordCount - 1; wordIndex++) {
			String word1 = nextLine();
			drawText(word1, cursorX + gapScaled * wordIndex / 100, y, Graphics.TOP | Graphics.LEFT, graphics);
			cursorX = cursorX + measureText(word1) + spaceWidth;
		}
		// The last word is right-anchored at width, so rounding in the gaps
		// never leaves a ragged right edge.
		drawText(nextLine(), width, y, Graphics.TOP | Graphics.RIGHT, graphics);
	}

	private void drawLeft(Graphics graphics, int width, int y) {
		resetLineIndex();
		int x = 0;
		while (hasMoreLines()) {
			String word = nextLine();
			drawText(word, x, y, Graphics.TOP | Graphics.LEFT, graphics);
			x += measureText(word) + spaceWidth;
		}
	}

	/**
	 * Walks the words from last to first, anchoring each by its right edge and moving left by its
	 * width plus a space; reversed is cleared afterwards so other layouts walk forwards.
	 */
	private void drawRight(Graphics graphics, int width, int y) {
		int x = width;
		resetLineIndex();
		reversed = true;
		while (hasMoreLines()) {
			String word = nextLine();
			drawText(word, x, y, Graphics.TOP | Graphics.RIGHT, graphics);
			x -= measureText(word) + spaceWidth;
		}
		reversed = false;
	}

	public static void setOffset(int offsetX, int offsetY) {
		UiPainter.offsetX = offsetX;
		UiPainter.offsetY = offsetY;
	}

	/**
	 * Each flag picks the active or inactive style colour for one of four small arrows, drawn at
	 * offsetX and offsetY.
	 */
	public static void drawStatusIcons(Graphics graphics, boolean up, boolean down, boolean left, boolean right) {
		graphics.translate(offsetX, offsetY);
		if (up) {
			graphics.setColor(Style.activeColor);
		} else {
			graphics.setColor(Style.inactiveColor);
		}
		// Up arrow: columns 10 to 16 rise to a peak at x 13.
		graphics.drawLine(10, 2, 10, 2);
		graphics.drawLine(11, 1, 11, 2);
		graphics.drawLine(12, 0, 12, 2);
		graphics.drawLine(13, -1, 13, 2);
		graphics.drawLine(14, 0, 14, 2);
		graphics.drawLine(15, 1, 15, 2);
		graphics.drawLine(16, 2, 16, 2);
		if (down) {
			graphics.setColor(Style.activeColor);
		} else {
			graphics.setColor(Style.inactiveColor);
		}
		// Down arrow: the same columns hang down to a point at x 13, y 8.
		graphics.drawLine(10, 5, 10, 5);
		graphics.drawLine(11, 5, 11, 6);
		graphics.drawLine(12, 5, 12, 7);
		graphics.drawLine(13, 5, 13, 8);
		graphics.drawLine(14, 5, 14, 7);
		graphics.drawLine(15, 5, 15, 6);
		graphics.drawLine(16, 5, 16, 5);
		if (left) {
			graphics.setColor(Style.activeColor);
		} else {
			graphics.setColor(Style.inactiveColor);
		}
		// Left and right arrows are vertical wedges at x 1 to 4 and 22 to 25, each pointing
		// outwards.
		graphics.drawLine(1, 3, 1, 4);
		graphics.drawLine(2, 2, 2, 5);
		graphics.drawLine(3, 1, 3, 6);
		graphics.drawLine(4, 0, 4, 7);
		if (right) {
			graphics.setColor(Style.activeColor);
		} else {
			graphics.setColor(Style.inactiveColor);
		}
		graphics.drawLine(22, 0, 22, 7);
		graphics.drawLine(23, 1, 23, 6);
		graphics.drawLine(24, 2, 24, 5);
		graphics.drawLine(25, 3, 25, 4);
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
	}

	/**
	 * The translation by x and y is left in place after the icon is drawn, so later drawing on
	 * this Graphics stays shifted.
	 */
	public static void drawIconAt(Graphics graphics, int x, int y) {
		graphics.translate(x, y);
		UiPainter.drawBigIcon(graphics);
	}

	/**
	 * Draws seven pixel glyphs in the current colour, each of rows 0 to 7 below y; the glyphs
	 * start at x plus 0, 11, 19, 27, 34, 41 and 49.
	 */
	public static void drawBanner(Graphics graphics, int x, int y) {
		int letterWidth = 8;
		graphics.drawLine(0 + x, 0 + y, 2 + x, 0 + y);
		graphics.drawLine(1 + x, 1 + y, 1 + x, 6 + y);
		graphics.drawLine(2 + x, 1 + y, 2 + x, 6 + y);
		graphics.drawLine(0 + x, 7 + y, 2 + x, 7 + y);
		graphics.drawLine(3 + x, 1 + y, 3 + x, 3 + y);
		graphics.drawLine(4 + x, 3 + y, 4 + x, 5 + y);
		graphics.drawLine(5 + x, 3 + y, 5 + x, 5 + y);
		graphics.drawLine(6 + x, 1 + y, 6 + x, 3 + y);
		graphics.drawLine(7 + x, 0 + y, 9 + x, 0 + y);
		graphics.drawLine(7 + x, 1 + y, 7 + x, 6 + y);
		graphics.drawLine(8 + x, 1 + y, 8 + x, 6 + y);
		graphics.drawLine(7 + x, 7 + y, 9 + x, 7 + y);
		int secondOffset = letterWidth + 3;
		graphics.drawLine(2 + x + secondOffset, 0 + y, 4 + x + secondOffset, 0 + y);
		graphics.drawLine(1 + x + secondOffset, 1 + y, 1 + x + secondOffset, 6 + y);
		graphics.drawLine(2 + x + secondOffset, 1 + y, 2 + x + secondOffset, 6 + y);
		graphics.drawLine(0 + x + secondOffset, 7 + y, 2 + x + secondOffset, 7 + y);
		graphics.drawLine(4 + x + secondOffset, 1 + y, 4 + x + secondOffset, 6 + y);
		graphics.drawLine(5 + x + secondOffset, 1 + y, 5 + x + secondOffset, 6 + y);
		graphics.drawLine(4 + x + secondOffset, 7 + y, 6 + x + secondOffset, 7 + y);
		graphics.drawLine(3 + x + secondOffset, 3 + y, 4 + x + secondOffset, 5 + y);
		int thirdOffset = letterWidth * 2 + 3;
		graphics.drawLine(0 + x + thirdOffset, 0 + y, 2 + x + thirdOffset, 0 + y);
		graphics.drawLine(1 + x + thirdOffset, 1 + y, 2 + x + thirdOffset, 1 + y);
		graphics.drawLine(1 + x + thirdOffset, 2 + y, 5 + x + thirdOffset, 2 + y);
		graphics.drawLine(4 + x + thirdOffset, 0 + y, 6 + x + thirdOffset, 0 + y);
		graphics.drawLine(4 + x + thirdOffset, 1 + y, 5 + x + thirdOffset, 1 + y);
		graphics.drawLine(2 + x + thirdOffset, 3 + y, 4 + x + thirdOffset, 3 + y);
		graphics.drawLine(2 + x + thirdOffset, 4 + y, 4 + x + thirdOffset, 4 + y);
		graphics.drawLine(1 + x + thirdOffset, 5 + y, 5 + x + thirdOffset, 5 + y);
		graphics.drawLine(1 + x + thirdOffset, 6 + y, 2 + x + thirdOffset, 6 + y);
		graphics.drawLine(0 + x + thirdOffset, 7 + y, 2 + x + thirdOffset, 7 + y);
		graphics.drawLine(4 + x + thirdOffset, 6 + y, 5 + x + thirdOffset, 6 + y);
		graphics.drawLine(4 + x + thirdOffset, 7 + y, 6 + x + thirdOffset, 7 + y);
		int fourthOffset = letterWidth * 3 + 3;
		graphics.drawLine(0 + x + fourthOffset, 0 + y, 4 + x + fourthOffset, 0 + y);
		graphics.drawLine(1 + x + fourthOffset, 1 + y, 5 + x + fourthOffset, 1 + y);
		graphics.drawLine(1 + x + fourthOffset, 2 + y, 2 + x + fourthOffset, 2 + y);
		graphics.drawLine(4 + x + fourthOffset, 2 + y, 5 + x + fourthOffset, 2 + y);
		graphics.drawLine(1 + x + fourthOffset, 3 + y, 2 + x + fourthOffset, 3 + y);
		graphics.drawLine(4 + x + fourthOffset, 3 + y, 5 + x + fourthOffset, 3 + y);
		graphics.drawLine(1 + x + fourthOffset, 4 + y, 2 + x + fourthOffset, 4 + y);
		graphics.drawLine(4 + x + fourthOffset, 4 + y, 5 + x + fourthOffset, 4 + y);
		graphics.drawLine(1 + x + fourthOffset, 5 + y, 2 + x + fourthOffset, 5 + y);
		graphics.drawLine(4 + x + fourthOffset, 5 + y, 5 + x + fourthOffset, 5 + y);
		graphics.drawLine(1 + x + fourthOffset, 6 + y, 5 + x + fourthOffset, 6 + y);
		graphics.drawLine(0 + x + fourthOffset, 7 + y, 4 + x + fourthOffset, 7 + y);
		int fifthOffset = letterWidth * 4 + 2;
		graphics.drawLine(1 + x + fifthOffset, 0 + y, 4 + x + fifthOffset, 0 + y);
		graphics.drawLine(0 + x + fifthOffset, 1 + y, 5 + x + fifthOffset, 1 + y);
		graphics.drawLine(0 + x + fifthOffset, 2 + y, 1 + x + fifthOffset, 2 + y);
		graphics.drawLine(4 + x + fifthOffset, 2 + y, 5 + x + fifthOffset, 2 + y);
		graphics.drawLine(0 + x + fifthOffset, 3 + y, 1 + x + fifthOffset, 3 + y);
		graphics.drawLine(4 + x + fifthOffset, 3 + y, 5 + x + fifthOffset, 3 + y);
		graphics.drawLine(0 + x + fifthOffset, 4 + y, 1 + x + fifthOffset, 4 + y);
		graphics.drawLine(4 + x + fifthOffset, 4 + y, 5 + x + fifthOffset, 4 + y);
		graphics.drawLine(0 + x + fifthOffset, 5 + y, 1 + x + fifthOffset, 5 + y);
		graphics.drawLine(4 + x + fifthOffset, 5 + y, 5 + x + fifthOffset, 5 + y);
		graphics.drawLine(0 + x + fifthOffset, 6 + y, 5 + x + fifthOffset, 6 + y);
		graphics.drawLine(1 + x + fifthOffset, 7 + y, 4 + x + fifthOffset, 7 + y);
		int sixthOffset = letterWidth * 5 + 1;
		graphics.drawLine(0 + x + sixthOffset, 0 + y, 2 + x + sixthOffset, 0 + y);
		graphics.drawLine(1 + x + sixthOffset, 1 + y, 2 + x + sixthOffset, 1 + y);
		graphics.drawLine(1 + x + sixthOffset, 2 + y, 5 + x + sixthOffset, 2 + y);
		graphics.drawLine(4 + x + sixthOffset, 0 + y, 6 + x + sixthOffset, 0 + y);
		graphics.drawLine(4 + x + sixthOffset, 1 + y, 5 + x + sixthOffset, 1 + y);
		graphics.drawLine(2 + x + sixthOffset, 3 + y, 4 + x + sixthOffset, 3 + y);
		graphics.drawLine(2 + x + sixthOffset, 4 + y, 4 + x + sixthOffset, 4 + y);
		graphics.drawLine(1 + x + sixthOffset, 5 + y, 5 + x + sixthOffset, 5 + y);
		graphics.drawLine(1 + x + sixthOffset, 6 + y, 2 + x + sixthOffset, 6 + y);
		graphics.drawLine(0 + x + sixthOffset, 7 + y, 2 + x + sixthOffset, 7 + y);
		graphics.drawLine(4 + x + sixthOffset, 6 + y, 5 + x + sixthOffset, 6 + y);
		graphics.drawLine(4 + x + sixthOffset, 7 + y, 6 + x + sixthOffset, 7 + y);
		int seventhOffset = letterWidth * 6 + 1;
		// The seventh glyph sits two pixels higher than the rest; its inner strokes are drawn one
		// pixel further left than its ring.
		int lowerY = y - 2;
		graphics.drawLine(1 + x + seventhOffset, 0 + lowerY, 5 + x + seventhOffset, 0 + lowerY);
		graphics.drawLine(0 + x + seventhOffset, 1 + lowerY, 0 + x + seventhOffset, 6 + lowerY);
		graphics.drawLine(6 + x + seventhOffset, 1 + lowerY, 6 + x + seventhOffset, 6 + lowerY);
		graphics.drawLine(1 + x + seventhOffset, 7 + lowerY, 5 + x + seventhOffset, 7 + lowerY);
		seventhOffset--;
		graphics.drawLine(3 + x + seventhOffset, 2 + lowerY, 4 + x + seventhOffset, 2 + lowerY);
		graphics.drawLine(3 + x + seventhOffset, 3 + lowerY, 3 + x + seventhOffset, 5 + lowerY);
		graphics.drawLine(5 + x + seventhOffset, 3 + lowerY, 5 + x + seventhOffset, 3 + lowerY);
		graphics.drawLine(4 + x + seventhOffset, 4 + lowerY, 4 + x + seventhOffset, 4 + lowerY);
		graphics.drawLine(5 + x + seventhOffset, 5 + lowerY, 5 + x + seventhOffset, 5 + lowerY);
	}

	/**
	 * Only mode 0 draws: a vertical bar whose filled slice runs from done to done plus part of
	 * total along height, so total must not be zero. Example: height 50, total 10 gives percent
	 * 500; done 3 starts the fill at 15 and part 2 makes it 10 high.
	 */
	public static void drawProgress(Graphics graphics, int x, int y, int width, int height, int total, int part, int done, int mode) {
		if (mode == 0) {
			int percent = height * 100 / total;
			int partHeight = percent * part / 100;
			int doneHeight = done * percent / 100;
			graphics.setColor(whiteColor);
			graphics.drawRect(x, y, width, height);
			// When done and part reach total, the fill runs to the bottom of the bar, so rounding
			// in partHeight leaves no gap at the end.
			if (done + part == total) {
				graphics.fillRect(x, y + doneHeight, width, height - doneHeight);
			} else {
				graphics.fillRect(x, y + doneHeight, width, partHeight);
			}
		}

	}

	public static void drawTitle(Graphics graphics) {
		if (defaultFont == null) {
			defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		// A 640 by 200 screen uses the right-edge layout of drawSmallTitle instead of the two
		// bottom corners.
		if (Application.getInstance().screen.getScreenWidth() == 640 && Application.getInstance().screen.getScreenHeight() == 200) {
			UiPainter.drawSmallTitle(graphics);
			return;
		}
		graphics.setFont(defaultFont);
		// Each label is drawn in the inactive colour one pixel down-right of the active-colour
		// copy, which gives it a shadow.
		graphics.setColor(Style.inactiveColor);
		graphics.drawString(Style.leftLabel, 2, Application.getInstance().screen.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString(Style.rightLabel, Application.getInstance().screen.getScreenWidth(), Application.getInstance().screen.getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		graphics.setColor(Style.activeColor);
		graphics.drawString(Style.leftLabel, 1, Application.getInstance().screen.getScreenHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString(Style.rightLabel, Application.getInstance().screen.getScreenWidth() - 1, Application.getInstance().screen.getScreenHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Both labels are right-aligned one pixel from the right edge: the left label under the top
	 * edge and the right label above the bottom edge.
	 */
	public static void drawSmallTitle(Graphics graphics) {
		if (defaultFont == null) {
			defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		graphics.setFont(defaultFont);
		graphics.setColor(Style.inactiveColor);
		// The left label goes top-right and the right label bottom-right,
		// each with the same one-pixel shadow.
		graphics.drawString(Style.leftLabel, Application.getInstance().screen.getScreenWidth() - 1, 2, Graphics.TOP | Graphics.RIGHT);
		graphics.drawString(Style.rightLabel, Application.getInstance().screen.getScreenWidth() - 1, Application.getInstance().screen.getScreenHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
		graphics.setColor(Style.activeColor);
		graphics.drawString(Style.leftLabel, Application.getInstance().screen.getScreenWidth() - 2, 1, Graphics.TOP | Graphics.RIGHT);
		graphics.drawString(Style.rightLabel, Application.getInstance().screen.getScreenWidth() - 2, Application.getInstance().screen.getScreenHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Fills a 22 by 22 black square, draws a white cross inset by 4, then a black cross 22 pixels
	 * further right; the final translation of x plus 26 and y plus 4 stays in effect after return.
	 */
	public static void drawCrossButtons(Graphics graphics, int x, int y) {
		graphics.translate(x, y);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 22, 22);
		graphics.translate(4, 4);
		graphics.setColor(0xffffff);
		UiPainter.drawCross(graphics);
		graphics.setColor(0);
		graphics.translate(22, 0);
		UiPainter.drawCross(graphics);
	}

	/**
	 * Draws a white shape on a 25 by 25 black square, then a larger version of the shape in black
	 * 26 pixels to the right, then the banner 30 pixels down, also in black because the colour is
	 * left at 0.
	 */
	private static void drawBigIcon(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 25, 25);
		graphics.setColor(0xffffff);
		graphics.drawLine(5, 4, 7, 4);
		graphics.drawLine(4, 5, 8, 5);
		graphics.drawLine(4, 6, 9, 6);
		graphics.drawLine(4, 7, 10, 7);
		graphics.drawLine(5, 8, 11, 8);
		graphics.drawLine(17, 4, 19, 4);
		graphics.drawLine(16, 5, 20, 5);
		graphics.drawLine(15, 6, 20, 6);
		graphics.drawLine(14, 7, 20, 7);
		graphics.drawLine(13, 8, 19, 8);
		graphics.drawLine(6, 9, 18, 9);
		graphics.drawLine(7, 10, 17, 10);
		graphics.drawLine(8, 11, 16, 11);
		graphics.drawLine(9, 12, 15, 12);
		graphics.drawLine(8, 13, 16, 13);
		graphics.drawLine(7, 14, 17, 14);
		graphics.drawLine(6, 15, 18, 15);
		graphics.drawLine(5, 16, 11, 16);
		graphics.drawLine(4, 17, 10, 17);
		graphics.drawLine(4, 18, 9, 18);
		graphics.drawLine(4, 19, 8, 19);
		graphics.drawLine(5, 20, 7, 20);
		graphics.drawLine(13, 16, 19, 16);
		graphics.drawLine(14, 17, 20, 17);
		graphics.drawLine(15, 18, 20, 18);
		graphics.drawLine(16, 19, 20, 19);
		graphics.drawLine(17, 20, 19, 20);
		graphics.setColor(0);
		int offset = 26;
		graphics.drawLine(4 + offset, 3, 7 + offset, 3);
		graphics.drawLine(3 + offset, 4, 8 + offset, 4);
		graphics.drawLine(3 + offset, 5, 9 + offset, 5);
		graphics.drawLine(3 + offset, 6, 10 + offset, 6);
		graphics.drawLine(3 + offset, 7, 11 + offset, 7);
		graphics.drawLine(4 + offset, 8, 12 + offset, 8);
		graphics.drawLine(17 + offset, 3, 20 + offset, 3);
		graphics.drawLine(16 + offset, 4, 21 + offset, 4);
		graphics.drawLine(15 + offset, 5, 21 + offset, 5);
		graphics.drawLine(14 + offset, 6, 21 + offset, 6);
		graphics.drawLine(13 + offset, 7, 21 + offset, 7);
		graphics.drawLine(12 + offset, 8, 20 + offset, 8);
		graphics.drawLine(5 + offset, 9, 19 + offset, 9);
		graphics.drawLine(6 + offset, 10, 18 + offset, 10);
		graphics.drawLine(7 + offset, 11, 17 + offset, 11);
		graphics.drawLine(8 + offset, 12, 16 + offset, 12);
		graphics.drawLine(7 + offset, 13, 17 + offset, 13);
		graphics.drawLine(6 + offset, 14, 18 + offset, 14);
		graphics.drawLine(5 + offset, 15, 19 + offset, 15);
		graphics.drawLine(4 + offset, 16, 12 + offset, 16);
		graphics.drawLine(3 + offset, 17, 11 + offset, 17);
		graphics.drawLine(3 + offset, 18, 10 + offset, 18);
		graphics.drawLine(3 + offset, 19, 9 + offset, 19);
		graphics.drawLine(3 + offset, 20, 8 + offset, 20);
		graphics.drawLine(4 + offset, 21, 7 + offset, 21);
		graphics.drawLine(12 + offset, 16, 20 + offset, 16);
		graphics.drawLine(13 + offset, 17, 21 + offset, 17);
		graphics.drawLine(14 + offset, 18, 21 + offset, 18);
		graphics.drawLine(15 + offset, 19, 21 + offset, 19);
		graphics.drawLine(16 + offset, 20, 21 + offset, 20);
		graphics.drawLine(17 + offset, 21, 20 + offset, 21);
		UiPainter.drawBanner(graphics, 0, 30);
	}

	/**
	 * Draws a 14 by 14 X in the current colour from parallel diagonals, each three pixels thick,
	 * with extra short strokes filling in the four corners.
	 */
	private static void drawCross(Graphics graphics) {
		graphics.drawLine(0, 3, 10, 13);
		graphics.drawLine(1, 3, 11, 13);
		graphics.drawLine(1, 2, 11, 12);
		graphics.drawLine(2, 2, 12, 12);
		graphics.drawLine(2, 1, 12, 11);
		graphics.drawLine(3, 1, 13, 11);
		graphics.drawLine(3, 0, 13, 10);
		graphics.drawLine(13, 3, 3, 13);
		graphics.drawLine(13, 2, 3, 12);
		graphics.drawLine(12, 2, 2, 12);
		graphics.drawLine(12, 1, 2, 11);
		graphics.drawLine(11, 1, 1, 11);
		graphics.drawLine(11, 0, 1, 10);
		graphics.drawLine(10, 0, 0, 10);
		graphics.drawLine(2, 0, 0, 2);
		graphics.drawLine(1, 0, 0, 1);
		graphics.drawLine(11, 0, 13, 2);
		graphics.drawLine(12, 0, 13, 1);
		graphics.drawLine(13, 11, 11, 13);
		graphics.drawLine(13, 12, 12, 13);
		graphics.drawLine(0, 11, 2, 13);
		graphics.drawLine(0, 12, 1, 13);
	}

	public void setBarPosition(int barX, int barY) {
		this.barX = barX;
		this.barY = barY;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Requires the Canvas constructor; repaint only asks for a later paint, so the new value shows
	 * on the next paint call.
	 */
	public void setValue(int value) {
		this.value = value;
		canvas.repaint();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	/**
	 * Draws a horizontal bar whose fill grows with value. Translates by barX and barY and leaves
	 * that translation in place when it returns.
	 */
	public void paintBar(Graphics graphics) {
		currentGraphics = graphics;
		++paintCount;
		if (paintCount == 1) {
			// First paint only: barY is taken as a distance up from the bottom and barWidth as the
			// total side margin. Example: screen 240 wide with barWidth 100 gives a 140 pixel bar.
			setBarPosition(barX, Application.getInstance().screen.getScreenHeight() - barY);
			setBarWidth(Application.getInstance().screen.getScreenWidth() - barWidth);
		}
		graphics.translate(barX, barY);
		int percent = 0;
		if (maxValue - minValue != 0) {
			// Pixel width per unit times 100; with maxValue equal to minValue it stays 0, so any
			// value below maxValue draws an empty fill.
			percent = barWidth * 100 / (maxValue - minValue);
		}
		// Counts value plus one units, so the fill runs one step ahead. Example: barWidth 140,
		// range 10, percent 1400, value 4 gives (5 * 1400) / 100 = 70 pixels.
		int fillWidth = (value + 1) * percent / 100;
		// At or above maxValue the fill snaps to the full width so rounding never leaves a gap.
		if (value >= maxValue) {
			fillWidth = barWidth;
		}
		graphics.setColor(0xDD7700);
		graphics.fillRect(4, 1, barWidth, 7);
		if (value != 0) {
			graphics.setColor(0xffffff);
			graphics.fillRect(4, 1, fillWidth, 7);
		}
	}

	/**
	 * Same layout and fill arithmetic as paintBar, but the one-time layout is keyed on needsLayout
	 * rather than a call count, and it draws an outlined bar with an orange fill and no background
	 * fill.
	 */
	public void paintProgress(Graphics graphics) {
		currentGraphics = graphics;
		if (needsLayout) {
			needsLayout = false;
			setBarPosition(barX, Application.getInstance().screen.getScreenHeight() - barY);
			setBarWidth(Application.getInstance().screen.getScreenWidth() - barWidth);
		}
		graphics.translate(barX, barY);
		int percent = 0;
		if (maxValue - minValue != 0) {
			percent = barWidth * 100 / (maxValue - minValue);
		}
		int fillWidth = (value + 1) * percent / 100;
		if (value >= maxValue) {
			fillWidth = barWidth;
		}
		if (value != 0) {
			graphics.setColor(0xFF9900);
			graphics.fillRect(4, 1, fillWidth, 7);
		}
		graphics.setColor(0);
		graphics.drawRect(4, 1, barWidth, 7);
	}

	/**
	 * With no image path the system font draws the text; otherwise each character is cut out of
	 * fontImage by clipping to its glyph rectangle.
	 */
	private void drawText(String text, int x, int y, int anchor, Graphics graphics) {
		if (imagePath == null) {
			graphics.drawString(text, x, y, anchor);
		} else {
			// A right anchor ends the glyphs at x.
			int cursorX = anchor == (Graphics.TOP | Graphics.RIGHT) ? x - measureText(text) : x;
			int length = text.length();
			for (int index = 0; index < length; ++index) {
				char ch = text.charAt(index);
				// Characters missing from charMap draw nothing and advance by spaceWidth, matching
				// measureText.
				int glyphIndex = charMap.indexOf(ch);
				if (glyphIndex == -1) {
					cursorX += spaceWidth;
				} else {
					// Metrics per glyph: entry 0 is the clip width, entry 1 the glyph's column in
					// fontImage, and entry 2 minus entry 1 shifts the glyph left. Example: {5, 20,
					// 21, 6} at cursorX 10 clips x 9 to 13, draws the image at -11 so column 20
					// lands at 9, then advances 6.
					int glyphX = cursorX - (glyphMetrics[4 * glyphIndex + 2] - glyphMetrics[4 * glyphIndex + 1]);
					graphics.setClip(glyphX, y, glyphMetrics[4 * glyphIndex], lineHeight);
					// The strip is drawn 2 pixels above y, so glyph rows start two pixels into the
					// image while the clip still starts at y.
					graphics.drawImage(fontImage, glyphX - glyphMetrics[4 * glyphIndex + 1], y - 2, Graphics.TOP | Graphics.LEFT);
					cursorX += glyphMetrics[4 * glyphIndex + 3];
				}
			}
			// Resets the clip to the full screen at the untranslated origin; this replaces any
			// clip the caller had set before.
			int clipX = 0 - graphics.getTranslateX();
			int clipY = 0 - graphics.getTranslateY();
			graphics.setClip(clipX, clipY, Application.getInstance().screen.getScreenWidth(), Application.getInstance().screen.getScreenHeight());
		}
	}

	/**
	 * Must agree with drawText so centred, right and justified layouts line up with what is drawn;
	 * a space always counts as spaceWidth even if charMap holds its own glyph.
	 */
	public int measureText(String text) {
		if (imagePath == null) {
			return font.stringWidth(text);
		}
		int width = 0;
		for (int index = 0; index < text.length(); ++index) {
			currentChar = text.charAt(index);
			if (charMap.indexOf(currentChar) == -1) {
				width += spaceWidth;
			} else if (currentChar == spaceChar) {
				width += spaceWidth;
			} else {
				width += glyphMetrics[4 * charMap.indexOf(currentChar) + 3];
			}
		}
		return width;
	}
}
