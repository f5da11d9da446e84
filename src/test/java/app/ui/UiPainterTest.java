/*
 * Draws into small images and checks where pixels land for a UiPainter's row alignment, text
 * shadow and outline, bitmap-font glyphs, its static drawings (status icons, an icon, a banner,
 * cross buttons, progress marks and soft-key titles), and the value and progress bars tied to a
 * canvas. span gives the horizontal extent of matching pixels, and row splits words on spaces into
 * one line's word list and draws it at the given width, so each test can compare extents between
 * settings.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class UiPainterTest extends UiTestCase {
	static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF, BLACK = 0, GREY = 0x808080;

	/** The leftmost and rightmost x of pixels near the colour, or of all but white for -1. */
	static int[] span(Image image, int colour) {
		int[] span = {-1, -1};
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// White pixels never count, even when the colour is near white.
			boolean near = (pixels[i] & 0xFFFFFF) != WHITE;
			// For -1 the channel test is skipped, so any non-white pixel counts; otherwise each of
			// the three bytes must differ by less than 100.
			for (int shift = 0; shift < 24 && colour >= 0; shift += 8) {
				near &= Math.abs(((pixels[i] >> shift) & 0xFF) - ((colour >> shift) & 0xFF)) < 100;
			}
			if (near) {
				int x = i % image.getWidth();
				span[0] = span[0] < 0 || x < span[0] ? x : span[0];
				span[1] = Math.max(span[1], x);
			}
		}
		return span;
	}

	static Image row(UiPainter painter, int width, String words) {
		Widget widget = new Widget();
		widget.width = width;
		Vector lines = new Vector();
		// The loop runs up to i equal to the length so the word after the last space is kept; j is
		// the next space or the end.
		for (int i = 0, j; i <= words.length(); i = j + 1) {
			j = words.indexOf(' ', i) < 0 ? words.length() : words.indexOf(' ', i);
			lines.addElement(words.substring(i, j));
		}
		Image image = image(width, 16);
		painter.drawLines(image.getGraphics(), widget, 1, lines);
		return image;
	}

	@Test
	public void rowsAlignLeftCentreRightAndJustified() {
		UiPainter painter = new UiPainter();
		int[] left = span(row(painter, 100, "W W"), -1);
		// Left alignment starts within a pixel of the edge, and wide is the drawn width that the
		// later alignments must keep.
		assertTrue(left[0] <= 1 && left[1] < 30);
		int wide = left[1] - left[0];
		painter.align = 1;
		int[] centre = span(row(painter, 100, "W W"), -1);
		// Centred means left plus right is within 3 of the full width of 100.
		assertTrue(Math.abs(centre[0] + centre[1] - 100) <= 3);
		assertEquals(wide, centre[1] - centre[0]);
		painter.align = 2;
		int[] right = span(row(painter, 100, "W W"), -1);
		assertTrue(right[1] >= 97);
		assertEquals(wide, right[1] - right[0]);
		painter.align = 3;
		int[] justified = span(row(painter, 100, "W W W"), -1);
		assertTrue(justified[0] <= 1 && justified[1] >= 97);
		// Justified text spreads three Ws edge to edge; the 10 by 16 column at x 45 has fewer than
		// 160 white pixels, so the middle W falls in it.
		assertTrue(count(row(painter, 100, "W W W"), 45, 0, 10, 16, WHITE) < 160);
	}

	@Test
	public void shadowFallsDownRightAndOutlineSurrounds() {
		UiPainter painter = new UiPainter();
		painter.setFont(Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_LARGE));
		painter.shadowColor = RED;
		painter.outlineColor = RED;
		painter.textColor = BLUE;
		int[] plain = span(row(painter, 40, "H"), BLUE);
		// Style 1 adds a shadow one pixel right of the text; style 2 adds an outline one pixel
		// past it on both sides.
		painter.borderStyle = 1;
		Image shadow = row(painter, 40, "H");
		assertEquals(plain[0], span(shadow, BLUE)[0]);
		assertEquals(plain[0] + 1, span(shadow, RED)[0]);
		assertEquals(plain[1] + 1, span(shadow, RED)[1]);
		painter.borderStyle = 2;
		Image outline = row(painter, 40, "H");
		assertEquals(plain[0], span(outline, BLUE)[0]);
		assertEquals(plain[0] - 1, span(outline, RED)[0]);
		assertEquals(plain[1] + 1, span(outline, RED)[1]);
	}

	@Test
	public void bitmapFontIsMeasuredAndDrawnGlyphByGlyph() {
		UiPainter painter = new UiPainter();
		painter.charMap = "ab";
		painter.glyphMetrics = new int[] {3, 0, 0, 4, 3, 3, 3, 4};
		painter.setImagePath("/font.png");
		// ab measures 8 and a space adds spaceWidth; drawn left-aligned, a fills x 0 to 2, b fills
		// 4 to 6, and x 3 and 7 stay white.
		assertEquals(8, painter.measureText("ab"));
		assertEquals(8 + painter.spaceWidth, painter.measureText("a b"));
		Image image = row(painter, 20, "ab");
		assertEquals(RED, rgb(image, 0, 1));
		assertEquals(RED, rgb(image, 2, 1));
		assertEquals(WHITE, rgb(image, 3, 1));
		assertEquals(BLUE, rgb(image, 4, 1));
		assertEquals(BLUE, rgb(image, 6, 12));
		assertEquals(WHITE, rgb(image, 7, 1));
		painter.align = 2;
		image = row(painter, 20, "ab");
		// Right-aligned in 20 pixels, the same glyphs end at 18 with 19 left white.
		assertEquals(RED, rgb(image, 12, 1));
		assertEquals(BLUE, rgb(image, 18, 1));
		assertEquals(WHITE, rgb(image, 19, 1));
	}

	static Image grey(int width, int height) {
		Image image = image(width, height);
		Graphics g = image.getGraphics();
		g.setColor(GREY);
		g.fillRect(0, 0, width, height);
		return image;
	}

	@Test
	public void fixedDrawingsLandInTheirColours() {
		Image image = grey(176, 176);
		Graphics g = image.getGraphics();
		// drawStatusIcons draws at the offset from setOffset and leaves the translation at 0.
		UiPainter.setOffset(10, 20);
		UiPainter.drawStatusIcons(g, true, false, true, false);
		assertEquals(WHITE, rgb(image, 23, 19));
		assertEquals(BLACK, rgb(image, 23, 28));
		assertEquals(WHITE, rgb(image, 14, 27));
		assertEquals(BLACK, rgb(image, 32, 20));
		assertEquals(0, g.getTranslateX());

		UiPainter.drawIconAt(g, 40, 40);
		assertEquals(BLACK, rgb(image, 41, 41));
		assertEquals(WHITE, rgb(image, 46, 44));
		assertEquals(BLACK, rgb(image, 70, 43));
		assertEquals(BLACK, rgb(image, 41, 70));

		g = image.getGraphics();
		g.setColor(RED);
		// The banner uses the colour already set on the Graphics.
		UiPainter.drawBanner(g, 100, 10);
		assertEquals(RED, rgb(image, 101, 10));
		assertEquals(GREY, rgb(image, 100, 11));

		UiPainter.drawCrossButtons(g, 100, 100);
		assertEquals(BLACK, rgb(image, 121, 100));
		assertEquals(WHITE, rgb(image, 104, 107));
		assertEquals(BLACK, rgb(image, 126, 107));
		// drawCrossButtons leaves the origin moved to 126, so a fresh Graphics is taken before the
		// next drawing.
		assertEquals(126, g.getTranslateX());

		g = image.getGraphics();
		UiPainter.drawProgress(g, 0, 100, 3, 40, 4, 1, 2, 0);
		assertEquals(GREY, rgb(image, 1, 110));
		assertEquals(WHITE, rgb(image, 1, 125));
		assertEquals(GREY, rgb(image, 1, 135));
		// Raising the sixth argument from 1 to 2 extends the marks down to y 139.
		UiPainter.drawProgress(g, 0, 100, 3, 40, 4, 2, 2, 0);
		assertEquals(WHITE, rgb(image, 1, 139));
		UiPainter.drawProgress(g, 50, 100, 3, 40, 4, 2, 2, 1);
		assertEquals(GREY, rgb(image, 50, 100));
	}

	@Test
	public void titlesPutTheSoftKeyLabelsInTheirCorners() {
		Style.leftLabel = "L";
		Style.rightLabel = "R";
		Image image = grey(176, 176);
		UiPainter.drawTitle(image.getGraphics());
		// drawTitle puts white labels in both bottom corners with black beside the left one, and
		// leaves the top right free of white.
		assertTrue(count(image, 0, 160, 20, 16, WHITE) > 0);
		assertTrue(count(image, 156, 160, 20, 16, WHITE) > 0);
		assertTrue(count(image, 0, 160, 20, 16, BLACK) > 0);
		assertEquals(0, count(image, 156, 0, 20, 16, WHITE));

		image = grey(176, 176);
		// drawSmallTitle uses the right-hand corners, top and bottom, and leaves the bottom left
		// free of white.
		UiPainter.drawSmallTitle(image.getGraphics());
		assertTrue(count(image, 156, 0, 20, 16, WHITE) > 0);
		assertTrue(count(image, 156, 160, 20, 16, WHITE) > 0);
		assertEquals(0, count(image, 0, 160, 20, 16, WHITE));
		// Style is static, so the labels are reset for the other tests.
		Style.leftLabel = "";
		Style.rightLabel = "";
	}

	@Test
	public void barFillsWithTheValueAndSetValueRepaints() throws InterruptedException {
		final int[] paints = {0};
		// A shown canvas that counts its paints shows that setValue asks for a repaint.
		Canvas canvas = new Canvas() {
			protected void paint(Graphics g) {
				paints[0]++;
			}
		};
		show(canvas);
		UiPainter bar = new UiPainter(canvas);
		bar.setMaxValue(10);
		bar.setBarPosition(0, 20);
		bar.setBarWidth(100);
		int before = paints[0];
		bar.setValue(4);
		Thread.sleep(100);
		assertTrue(paints[0] > before);

		Image image = grey(176, 176);
		bar.paintBar(image.getGraphics());
		// At value 4 of 10, x 41 is white and 43 to 79 are orange; at 10 the white reaches 79 and
		// 81 stays grey, so the white part grows with the value.
		assertEquals(WHITE, rgb(image, 4 + 37, 157));
		assertEquals(0xDD7700, rgb(image, 4 + 39, 157));
		assertEquals(0xDD7700, rgb(image, 4 + 75, 157));
		bar.setValue(10);
		bar.paintBar(image.getGraphics());
		assertEquals(WHITE, rgb(image, 4 + 75, 157));
		assertEquals(GREY, rgb(image, 4 + 77, 157));

		UiPainter progress = new UiPainter(canvas);
		progress.setMaxValue(10);
		progress.setBarPosition(0, 20);
		progress.setBarWidth(100);
		progress.value = 4;
		image = image(176, 176);
		// paintProgress fills x 41 in orange, leaves 43 white and puts black near the end at 80.
		progress.paintProgress(image.getGraphics());
		assertEquals(0xFF9900, rgb(image, 4 + 37, 158));
		assertEquals(WHITE, rgb(image, 4 + 39, 158));
		assertEquals(BLACK, rgb(image, 4 + 76, 158));
	}
}
