/*
 * Models one on-screen element that can draw as a line, a circle or ellipse, a plain or rounded
 * rectangle, a still or animated image, word-wrapped text, or a scrolling menu read from
 * AppState's menuItemIds and menuItemData. Sizes and positions are resolved against the screen
 * size captured at construction, using the unit mode. load() reads text from sourcePath and the
 * images, sizes the widget from the image, then wraps the text into textLines through buildContent
 * and the private whitespace tokenizer (setTokenSource, hasMoreTokens, nextToken). Width must be
 * set before load, because wrapping uses it. paint() advances the animation with stepAnimation and
 * draws at the current graphics origin, so the caller translates to the widget's place first.
 */
package app.ui;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget {
	public int[] values;
	public int index = -1;
	// 0 = absolute pixels, 1 = percent of the screen, 2 = values <= 0 count from the screen edge
	public int unit = 0;
	public int textPadding = 0;
	public int width;
	public int left;
	public int top;
	public boolean scrollable = false;
	public boolean hollow = true;
	public boolean showSeparator = true;
	public UiPainter style = null;
	public int borderRadius = -1;
	public int fillColor = 0xFFFFFF;
	public int borderColor = -1;
	/**
	 * Percent of the width by which adjustX shifts x to the left; 0 means no shift. containerY
	 * does the same for adjustY.
	 */
	public int container;
	public int containerY;
	/**
	 * -1 means a still image; any other value is the mode passed to stepAnimation.
	 */
	public int animType = -1;
	/**
	 * Milliseconds between frame advances in paint.
	 */
	public int frameDelay = -1;
	/**
	 * Height of one frame in a vertical image strip; the widget's height comes from this value
	 * when it is animated.
	 */
	public int frameHeight = -1;
	public boolean hidden = false;
	public boolean locked = false;
	public String label = null;
	public String value = null;
	/**
	 * Frame shown by the last paint, as returned by stepAnimation.
	 */
	public int frameIndex = 0;
	/**
	 * Index of the last frame, which paint recomputes from the image height.
	 */
	public int frameCount = 0;
	/**
	 * Step counter that paint advances once per frameDelay and stepAnimation maps to a frame.
	 */
	public int currentFrame = 0;
	public int rawHeight = 0;
	public int rawWidth = 0;
	public String basePath = null;
	private Widget parent = null;
	public Image selectedImage = null;
	public String selectedImagePath = null;
	public String defaultImage = null;
	private String sourceText;
	public String contentText = null;
	public String sourcePath = null;
	/**
	 * One Vector of word strings per wrapped line; while it is non-null, getHeight and
	 * getItemCount use it.
	 */
	public Vector textLines = null;
	private boolean hasPointer = false;
	private boolean returnDelimiters;
	public boolean contentBuilt = false;
	private int tokenPos;
	public int height;
	public int lineColor = -1;
	public int startX = -1;
	public int endX = -1;
	public int startY = -1;
	public int endY = -1;
	private int textLength;
	private int nextTokenPos;
	public int circleSize = -1;
	public int arcHeight = -1;
	private int pointerX;
	private int pointerY;
	private static UiPainter defaultStyle = new UiPainter();
	/**
	 * Static, so it is shared by every widget; both setTokenSource and nextToken clear it.
	 */
	private static boolean charTableNeeded = true;
	private static String whitespaceChars = " \t\n\r\f";
	/**
	 * Highest character in whitespaceChars, so characters above it are ruled out as delimiters
	 * without searching.
	 */
	private static char maxDelimChar;
	private Vector items = new Vector();
	private int firstVisible = 0;
	private int selectedIndex = 0;
	/**
	 * Reused for each menu row so drawLines gets a one-element line without a new Vector per row.
	 */
	private Vector rowBuffer = new Vector();
	private int scrollIndex = 0;
	private int listCount = 0;
	private int listCols = 0;
	private int rowSpan = 1;
	private int colSpan = 1;
	private int frameOffset = 0;
	public boolean listMode = false;
	private boolean needsTextBuild = false;
	private long lastFrameTime = 0L;
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Words added by addWord; they are wrapped only when no contentText is present.
	 */
	private Vector itemLabels = null;
	public int rawEndX = -1;
	public int rawEndY = -1;
	public int sizeHint = -1;
	public int sizeHintY = -1;
	/**
	 * Scratch array {mode, step, last frame} handed to stepAnimation.
	 */
	public int[] animState = null;
	public int[] scratch = null;
	public long lastTick = -1L;
	/**
	 * Static wrap settings shared by all widgets: the gap inserted between words and the token
	 * that ends a line.
	 */
	public static String wordSeparator = " ";
	public static String lineBreak = "\n";
	/**
	 * Static scratch widths written during word wrapping, overwritten by each widget that wraps.
	 */
	public static int spaceWidth = 0;
	public static int lastWordWidth = 0;
	public int state = 0;

	/**
	 * Screen size is read once here; later changes in AppState do not reach this widget.
	 */
	public Widget() {
		this.screenWidth = AppState.getInstance().getScreenWidth();
		this.screenHeight = AppState.getInstance().getScreenHeight();
	}

	/**
	 * The image path is trimmed, and an empty path leaves the widget without a default image.
	 */
	public Widget(final String defaultImage) {
		this.screenWidth = AppState.getInstance().getScreenWidth();
		this.screenHeight = AppState.getInstance().getScreenHeight();
		this.defaultImage = defaultImage.trim();
		this.selectedImagePath = null;
		if (this.defaultImage.equals("")) {
			this.defaultImage = null;
		} else {
			// Starts the image load early so the later getImage call in load can find it.
			ResourceManager.getInstance().preloadImage(this.defaultImage);
		}
	}

	/**
	 * Restarts the animation from frame 0 at the next paint.
	 */
	public void resetAnimation() {
		this.lastFrameTime = 0L;
		this.currentFrame = 0;
		this.lastTick = -1L;
	}

	/**
	 * A negative or zero value counts from the bottom edge: with screenHeight 320, -20 recurses as
	 * 300, so rawHeight ends up holding 300.
	 */
	public void setHeightValue(final int rawHeight) {
		// Before the screen size is known, the call changes nothing at all.
		if (this.screenHeight <= 0) {
			return;
		}
		this.rawHeight = rawHeight;
		// Percent applies only to widgets without images; image widgets keep pixel sizes.
		if (this.defaultImage == null && this.selectedImagePath == null && this.unit == 1) {
			this.height = this.screenHeight * rawHeight / 100;
			return;
		}
		this.height = rawHeight;
		if (rawHeight <= 0) {
			this.setHeightValue(this.screenHeight + rawHeight);
		}
	}

	public int getHeight() {
		// A non-scrolling menu is as tall as all of its rows together.
		if (this.listMode && !this.scrollable) {
			return AppState.getInstance().menuItemIds.size() * this.getStyle().lineHeight;
		}
		// Text height takes precedence over the height field. After setText and before wrapping,
		// the line list is empty and this returns 0.
		if (this.textLines != null) {
			return this.getTextHeight();
		}
		return this.height;
	}

	/**
	 * Raw inputs stay in left, top, rawEndX and rawEndY; resolved ones go to
	 * startX/startY/endX/endY.
	 */
	public void setBounds(final int x, final int y, int endX, int endY, final int lineColor) {
		// With unit 0, every value is used as given.
		this.rawEndX = endX;
		this.rawEndY = endY;
		this.left = x;
		this.top = y;
		this.startX = x;
		this.startY = y;
		// Percent example: screenWidth 240 and x 50 give startX 120.
		if (this.unit == 1) {
			this.startY = this.screenHeight * y / 100;
			this.startX = this.screenWidth * x / 100;
			endY = this.screenHeight * endY / 100;
			endX = this.screenWidth * endX / 100;
		}
		// Values that are zero or negative count back from the far edge: screenWidth 240 and endX
		// -10 give 230.
		if (this.unit == 2) {
			int resolvedEndX = endX;
			int resolvedEndY = endY;
			if (endX <= 0) {
				resolvedEndX = this.screenWidth + endX;
			}
			if (endY <= 0) {
				resolvedEndY = this.screenHeight + endY;
			}
			endX = resolvedEndX;
			endY = resolvedEndY;
			int resolvedStartX = x;
			int resolvedStartY = y;
			// A start of exactly 0 also counts as from the edge, so x 0 resolves to screenWidth.
			if (x <= 0) {
				resolvedStartX = this.screenWidth + x;
			}
			if (y <= 0) {
				resolvedStartY = this.screenHeight + y;
			}
			this.startX = resolvedStartX;
			this.startY = resolvedStartY;
		}
		this.endX = endX;
		this.endY = endY;
		this.lineColor = lineColor;
	}

	/**
	 * Sets the point that drawPointer aims at and turns the pointer on.
	 */
	public void setPosition(final int pointerX, final int pointerY) {
		this.pointerX = pointerX;
		this.pointerY = pointerY;
		this.hasPointer = true;
		if (this.unit == 1) {
			this.pointerX = this.screenWidth * pointerX / 100;
			// Percent values round up: 240 × 33 = 7920 gives 79 with a remainder, so pointerX
			// becomes 80.
			if (this.screenWidth * pointerX % 100 != 0) {
				++this.pointerX;
			}
			this.pointerY = this.screenHeight * pointerY / 100;
			if (this.screenHeight * pointerY % 100 != 0) {
				++this.pointerY;
			}
			return;
		}
		// Unlike setBounds, the from-edge rule here also applies in unit 0.
		if (pointerX <= 0) {
			this.pointerX = this.screenWidth + pointerX;
		}
		if (pointerY <= 0) {
			this.pointerY = this.screenHeight + pointerY;
		}
	}

	/**
	 * sizeHint is a radius, so the diameter is twice it, and the height is forced equal to the
	 * width for a circle.
	 */
	public void setSquareSize(final int sizeHint) {
		this.sizeHint = sizeHint;
		this.setHeightValue(sizeHint * 2);
		this.setWidth(sizeHint * 2);
		this.circleSize = this.width;
		this.height = this.width;
	}

	/**
	 * The ellipse height comes from getHeight, which reports the text height instead if textLines
	 * is set.
	 */
	public void setRectSize(final int sizeHint, final int sizeHintY) {
		this.sizeHint = sizeHint;
		this.sizeHintY = sizeHintY;
		this.setWidth(sizeHint * 2);
		this.setHeightValue(sizeHintY * 2);
		this.circleSize = this.width;
		this.arcHeight = this.getHeight();
	}

	/**
	 * In list mode the count is the menu size; otherwise it is the number of wrapped lines.
	 */
	public int getItemCount() {
		if (this.listMode) {
			return AppState.getInstance().menuItemIds.size();
		}
		if (this.textLines == null) {
			return 0;
		}
		return this.textLines.size();
	}

	/**
	 * Clears the old lines; the new text is wrapped only by load, or by drawText if nothing has
	 * been built yet.
	 */
	public void setText(final String contentText) {
		if (this.textLines == null) {
			this.textLines = new Vector();
		}
		this.textLines.removeAllElements();
		this.contentText = contentText;
	}

	/**
	 * Queues one word or a lineBreak token for wrapping when no contentText is set.
	 */
	public void addWord(final String s) {
		if (this.itemLabels == null) {
			this.itemLabels = new Vector();
		}
		this.itemLabels.addElement(s);
	}

	/**
	 * Widgets without their own style share one static default painter.
	 */
	public UiPainter getStyle() {
		if (this.style == null) {
			return Widget.defaultStyle;
		}
		return this.style;
	}

	/**
	 * Clears the old lines; the file is read and wrapped by load.
	 */
	public void setSourcePath(final String sourcePath) {
		if (this.textLines == null) {
			this.textLines = new Vector();
		}
		this.textLines.removeAllElements();
		this.sourcePath = sourcePath;
	}

	/**
	 * Mirrors setHeightValue: percent only without images, and negative or zero values count from
	 * the right edge. The guard tests screenHeight, not screenWidth.
	 */
	public void setWidth(final int rawWidth) {
		if (this.screenHeight <= 0) {
			return;
		}
		this.rawWidth = rawWidth;
		if (this.defaultImage == null && this.selectedImagePath == null && this.unit == 1) {
			this.width = this.screenWidth * rawWidth / 100;
			return;
		}
		this.width = rawWidth;
		if (rawWidth <= 0) {
			this.setWidth(this.screenWidth + rawWidth);
		}
	}

	/**
	 * Moves x left by container percent of the width, as an anchor. Width 100 and container 50
	 * give -49 in both branches, so x 10 becomes -39.
	 */
	public int adjustX(final int x) {
		int adjustedX = x;
		if (this.container > 0) {
			if (this.unit == 1) {
				// The shift is clamped so it never moves the widget to the right.
				int shift = 0 - (this.width - 1) * this.container / 100;
				if (shift > 0) {
					shift = 0;
				}
				adjustedX = x + shift;
			} else {
				// Small widths can make this +1, for example width 1 and container 50, and the
				// clamp turns that into 0.
				int shift = 0 - this.width * this.container / 100 + 1;
				if (shift > 0) {
					shift = 0;
				}
				adjustedX = x + shift;
			}
		}
		return adjustedX;
	}

	public int adjustY(final int y) {
		int adjustedY = y;
		if (this.containerY > 0) {
			if (this.unit == 1) {
				int shift = 0 - (this.getHeight() - 1) * this.containerY / 100;
				if (shift > 0) {
					shift = 0;
				}
				adjustedY = y + shift;
			} else {
				int shift = 0 - this.getHeight() * this.containerY / 100 + 1;
				if (shift > 0) {
					shift = 0;
				}
				adjustedY = y + shift;
			}
		}
		return adjustedY;
	}

	/**
	 * Caches the start of the next token so the following nextToken can reuse it.
	 */
	public boolean hasMoreTokens() {
		this.nextTokenPos = this.skipDelimiters(this.tokenPos);
		return this.nextTokenPos < this.textLength;
	}

	/**
	 * In list mode nothing is loaded; menu data comes from AppState at paint time.
	 */
	public void load() {
		if (!this.listMode) {
			// Kept so that a failed read leaves the inline text in place.
			final String inlineText = this.contentText;
			try {
				if (this.sourcePath != null) {
					this.contentText = ResourceManager.loadText(this.sourcePath, this.basePath);
				}
			} catch (IOException ex) {
				this.contentText = inlineText;
			} catch (SecurityException ex2) {
				this.contentText = inlineText;
			} catch (Exception ex3) {}
			// The selected image is tried first, with the default as a fallback when it cannot be
			// loaded.
			if (this.defaultImage != null || this.selectedImagePath != null) {
				if (this.selectedImagePath != null) {
					this.selectedImage = ResourceManager.getInstance().getImage(this.selectedImagePath);
					if (this.selectedImage == null) {
						this.selectedImage = ResourceManager.getInstance().getImage(this.defaultImage);
					}
				} else {
					this.selectedImage = ResourceManager.getInstance().getImage(this.defaultImage);
				}
			}
			// A still image sizes the widget to the whole image, while an animated strip uses its
			// width and a single frame's height.
			if (this.selectedImage != null && this.animType == -1) {
				this.setWidth(this.selectedImage.getWidth());
				this.setHeightValue(this.selectedImage.getHeight());
			} else if (this.selectedImage != null && this.animType != -1) {
				this.setWidth(this.selectedImage.getWidth());
				this.setHeightValue(this.frameHeight);
			}
			// Wrapping must come after the image sizing above, because it reads width.
			if (this.contentText != null || this.itemLabels != null) {
				this.buildContent();
			}
			// The source text is dropped once wrapped; textLines now holds the result, and a later
			// load does not re-read the file.
			this.contentText = null;
			this.sourcePath = null;
		}
	}

	/**
	 * Returns the next word, or a single delimiter character, since wrapping enables
	 * returnDelimiters. Throws NoSuchElementException when the text is used up.
	 */
	public String nextToken() {
		// The position cached by hasMoreTokens is used unless the static table flag is set.
		if (this.nextTokenPos >= 0 && !Widget.charTableNeeded) {
			this.tokenPos = this.nextTokenPos;
		} else {
			this.tokenPos = this.skipDelimiters(this.tokenPos);
		}
		Widget.charTableNeeded = false;
		this.nextTokenPos = -1;
		if (this.tokenPos >= this.textLength) {
			throw new NoSuchElementException();
		}
		final int tokenStart = this.tokenPos;
		// The token runs up to the next whitespace character or the end of the text.
		this.tokenPos = this.findDelimiter(this.tokenPos);
		return this.sourceText.substring(tokenStart, this.tokenPos);
	}

	/**
	 * Computes the frame to show; array holds {mode, step, last frame}.
	 * Modes: 0 stop at the end, 10 loop, 20 back and forth, 30 reverse and stop, 40 reverse loop.
	 * A step of -1 written back means the sequence starts over.
	 */
	public int stepAnimation(final int[] array) {
		int frame = 0;
		boolean restart = false;
		// Mode 0 example with last frame 3: steps 0 to 3 show frames 0 to 3, and step 5 shows
		// frame 3.
		switch (array[0]) {
			case 0:
				if (array[2] >= array[1]) {
					frame = array[1];
					break;
				}
				frame = array[2];
				break;
			case 10:
				if (array[1] > array[2]) {
					restart = true;
					array[1] = 0;
				}
				frame = array[1];
				if (restart) {
					array[1] = -1;
				}
				break;
			// Mode 20 example with last frame 4: step 5 shows frame 3, and step 8 reaches frame 0,
			// so it restarts.
			case 20:
				if (array[1] > array[2]) {
					frame = array[2] + (array[2] - array[1]);
					if (frame <= 0) {
						restart = true;
						array[1] = 0;
					}
				} else {
					frame = array[1];
				}
				if (restart) {
					array[1] = -1;
				}
				break;
			// Once the step passes the last frame, frame stays 0 and the strip holds on frame 0.
			case 30:
				if (array[2] >= array[1]) {
					frame = array[2] - array[1];
				}
				break;
			// Mode 40 example with last frame 3: step 1 shows frame 2, and step 4 wraps to frame 3
			// and restarts.
			case 40:
				if (array[1] > array[2]) {
					restart = true;
					array[1] = 0;
				}
				frame = array[2] - array[1];
				if (restart) {
					array[1] = -1;
				}
				break;
			default:
				break;
		}
		return frame;
	}

	/**
	 * repaint true restarts the animation from frame 0 before drawing.
	 */
	public void paint(final Graphics graphics, final boolean repaint) {
		if (repaint) {
			this.lastFrameTime = 0L;
			this.currentFrame = 0;
		}
		// The animation still advances while the widget is hidden, because the hidden check comes
		// afterwards.
		if (this.animType != -1) {
			if (this.lastFrameTime == 0L) {
				this.lastFrameTime = System.currentTimeMillis();
			}
			// At most one step is added per call, so slow repaints slow the animation instead of
			// skipping frames.
			if (System.currentTimeMillis() - this.lastFrameTime > this.frameDelay) {
				this.lastFrameTime = System.currentTimeMillis();
				++this.currentFrame;
			}
			if (this.selectedImage != null && this.animType != -1) {
				// A 64-pixel strip with 16-pixel frames gives frameCount 3, for frames 0 to 3.
				this.frameCount = this.selectedImage.getHeight() / this.frameHeight - 1;
			}
			if (this.animState == null) {
				this.animState = new int[3];
			}
			this.animState[0] = this.animType;
			this.animState[1] = this.currentFrame;
			this.animState[2] = this.frameCount;
			this.frameIndex = this.stepAnimation(this.animState);
			// A written-back -1 from stepAnimation becomes step 0 here.
			this.currentFrame = this.animState[1];
			if (this.currentFrame == -1) {
				this.currentFrame = 0;
			}
		}
		if (this.hidden) {
			return;
		}
		if (this.hasPointer) {
			this.drawPointer(graphics);
		}
		// A line, a circle and a filled rectangle are exclusive, tried in that order; lineColor -1
		// turns the line off.
		if (this.lineColor >= 0) {
			graphics.setColor(this.lineColor);
			graphics.drawLine(0, 0, this.endX - this.startX, this.endY - this.startY);
		} else if (this.circleSize > 0) {
			graphics.setColor(this.fillColor);
			// A negative arcHeight means a circle of circleSize; a positive one means an ellipse.
			// An arcHeight of 0 is filled by neither branch.
			if (this.arcHeight < 0 && !this.hollow) {
				graphics.fillArc(0, 0, this.circleSize, this.circleSize, 0, 360);
			} else if (this.arcHeight > 0 && !this.hollow) {
				graphics.fillArc(0, 0, this.circleSize, this.arcHeight, 0, 360);
			}
			if (this.borderColor >= 0 && this.arcHeight < 0) {
				graphics.setColor(this.borderColor);
				graphics.drawArc(0, 0, this.circleSize, this.circleSize, 0, 360);
			} else if (this.borderColor >= 0 && this.arcHeight >= 0) {
				graphics.setColor(this.borderColor);
				graphics.drawArc(0, 0, this.circleSize, this.arcHeight, 0, 360);
			}
		} else if (!this.hollow && this.circleSize <= 0) {
			graphics.setColor(this.fillColor);
			if (this.borderRadius < 0) {
				graphics.fillRect(0, 0, this.width, this.getHeight());
			} else {
				graphics.fillRoundRect(0, 0, this.width, this.getHeight(), this.borderRadius,
						this.borderRadius);
			}
		}
		// Rectangle borders are skipped for circles, which drew their own outline above.
		if (this.borderColor >= 0 && this.circleSize <= 0) {
			graphics.setColor(this.borderColor);
			if (this.borderRadius < 0) {
				graphics.drawRect(0, 0, this.width, this.getHeight());
			} else {
				graphics.drawRoundRect(0, 0, this.width, this.getHeight(), this.borderRadius,
						this.borderRadius);
			}
		}
		if (this.selectedImage != null && this.animType == -1) {
			graphics.drawImage(this.selectedImage, 0, 0, 0);
		}
		if (this.selectedImage != null && this.animType != -1) {
			// The clip shows one frame, and the strip is drawn shifted up: frameIndex 2 with
			// frameHeight 16 draws at y -32.
			graphics.setClip(0, 0, this.selectedImage.getWidth(), this.frameHeight);
			this.frameOffset = this.frameIndex * this.frameHeight;
			graphics.drawImage(this.selectedImage, 0, -this.frameOffset, 0);
			// The clip is reset to the whole screen in untranslated coordinates, so later drawing
			// is not cut to the frame.
			final int clipX = 0 - graphics.getTranslateX();
			final int clipY = 0 - graphics.getTranslateY();
			final int clipWidth = ResourceManager.screen.getWidth();
			graphics.setClip(clipX, clipY, clipWidth, ResourceManager.screen.getHeight());
		}
		if (this.textLines != null) {
			this.drawText(graphics);
		}
		if (this.listMode) {
			final UiPainter style = this.getStyle();
			graphics.setColor(this.getStyle().textColor);
			graphics.setFont(this.getStyle().font);
			int visibleRows;
			if (this.textLines != null) {
				// Row count is the available height divided by lineHeight: height 60 with
				// lineHeight 12 gives 5 rows.
				visibleRows = this.getTextHeight() / this.getStyle().lineHeight;
			} else {
				visibleRows = this.height / this.getStyle().lineHeight;
			}
			final int lineHeight = this.getStyle().lineHeight;
			// The scrolling branch draws only a window of rows, plus a 3-pixel progress bar at the
			// left.
			if (this.scrollable) {
				if (this.getItemCount() < visibleRows) {
					visibleRows = this.getItemCount();
				}
				// Keeps the selection visible: with 4 rows, firstVisible 0 and selectedIndex 5,
				// firstVisible becomes 2.
				if (this.selectedIndex > visibleRows + this.firstVisible - 1) {
					this.firstVisible = this.selectedIndex - (visibleRows - 1);
				}
				if (this.selectedIndex < this.firstVisible) {
					this.firstVisible = this.selectedIndex;
				}
				UiPainter.drawProgress(graphics, 0, 0, 3, visibleRows * lineHeight, this.getItemCount(), visibleRows,
						this.firstVisible, 0);
				for (int i = 0; i < visibleRows; ++i) {
					this.rowBuffer.removeAllElements();
					// Each menu item spans 5 entries in menuItemData: entry 0 holds flags, 1 the
					// label, 3 the icon and 4 the icon for the selected item.
					this.rowBuffer.addElement((String) AppState.getInstance().menuItemData.elementAt((i + this.firstVisible) * 5 + 1));
					// Shifts the row 5 pixels right, clear of the progress bar; it is undone at
					// the end of the row.
					graphics.translate(5, 0);
					Image icon;
					if (i == this.selectedIndex - this.firstVisible) {
						icon = ResourceManager.getInstance().getImage((String) AppState.getInstance().menuItemData.elementAt((i + this.firstVisible) * 5 + 4));
					} else {
						icon = ResourceManager.getInstance().getImage((String) AppState.getInstance().menuItemData.elementAt((i + this.firstVisible) * 5 + 3));
					}
					// Falls back to the normal icon when the selected icon cannot be loaded.
					if (icon == null) {
						icon = ResourceManager.getInstance().getImage((String) AppState.getInstance().menuItemData.elementAt((i + this.firstVisible) * 5 + 3));
					}
					if (icon != null) {
						// The icon's bottom-left corner sits on the bottom of its row, and the
						// label is then drawn to the right of the icon.
						graphics.drawImage(icon, 0, lineHeight * i + lineHeight, Graphics.BOTTOM | Graphics.LEFT);
						graphics.translate(icon.getWidth(), 0);
						style.drawLines(graphics, this, lineHeight * i, this.rowBuffer);
						graphics.translate(-icon.getWidth(), 0);
					} else {
						style.drawLines(graphics, this, lineHeight * i, this.rowBuffer);
					}
					graphics.translate(-5, 0);
				}
			} else {
				for (int j = 0; j < this.getItemCount(); ++j) {
					this.rowBuffer.removeAllElements();
					this.rowBuffer.addElement((String) AppState.getInstance().menuItemData.elementAt(j * 5 + 1));
					Image icon;
					if (j == this.selectedIndex) {
						icon = ResourceManager.getInstance().getImage((String) AppState.getInstance().menuItemData.elementAt((j + this.firstVisible) * 5 + 4));
					} else {
						icon = ResourceManager.getInstance().getImage((String) AppState.getInstance().menuItemData.elementAt((j + this.firstVisible) * 5 + 3));
					}
					if (icon == null) {
						icon = ResourceManager.getInstance().getImage((String) AppState.getInstance().menuItemData.elementAt((j + this.firstVisible) * 5 + 3));
					}
					if (icon != null) {
						graphics.drawImage(icon, 0, lineHeight * j + lineHeight, Graphics.BOTTOM | Graphics.LEFT);
						graphics.translate(icon.getWidth(), 0);
						style.drawLines(graphics, this, lineHeight * j, this.rowBuffer);
						graphics.translate(-icon.getWidth(), 0);
					} else {
						style.drawLines(graphics, this, lineHeight * j, this.rowBuffer);
					}
				}
			}
			// The line is drawn one pixel above the top of the row after the selected one, so it
			// underlines the selection.
			if (this.showSeparator) {
				if (this.scrollable) {
					graphics.drawLine(5, lineHeight * (this.selectedIndex + 1 - this.firstVisible) - 1, this.width,
							lineHeight * (this.selectedIndex + 1 - this.firstVisible) - 1);
				} else {
					graphics.drawLine(0, lineHeight * (this.selectedIndex + 1) - 1, this.width,
							lineHeight * (this.selectedIndex + 1) - 1);
				}
			}
		}
	}

	/**
	 * Adds padding above and below: 3 lines at lineHeight 12 with padding 2 give 40. No lines
	 * gives 0, with no padding.
	 */
	public int getTextHeight() {
		if (this.textLines != null && this.textLines.size() > 0) {
			return this.textLines.size() * this.getStyle().lineHeight + this.textPadding * 2;
		}
		return 0;
	}

	/**
	 * Wraps either contentText, or else the queued words, into lines that fit width minus twice
	 * the padding.
	 */
	private void buildContent() {
		if (this.textLines == null) {
			this.textLines = new Vector();
		}
		if (this.contentText == null) {
			// Word path: wordWidth is the running width of the current line, including one
			// separator before each word after the first.
			if (this.itemLabels != null && this.itemLabels.size() != 0) {
				int wordWidth = 0;
				final UiPainter style = this.getStyle();
				Widget.spaceWidth = style.measureText(Widget.wordSeparator);
				final int innerWidth = this.width - 2 * this.textPadding;
				Vector currentLine = new Vector();
				for (int n = 0; n < this.itemLabels.size(); n++) {
					String currentChunk = (String) this.itemLabels.elementAt(n);
					boolean reprocess = true;
					while (reprocess) {
						reprocess = false;
						if (wordWidth > 0) {
							wordWidth += Widget.spaceWidth;
						}
						Widget.lastWordWidth = style.measureText(currentChunk);
						wordWidth += Widget.lastWordWidth;

						// A lineBreak word ends the current line and starts an empty one.
						if (currentChunk.equals(Widget.lineBreak)) {
							wordWidth = 0;
							this.textLines.addElement(currentLine);
							currentLine = new Vector();
						} else if (wordWidth < innerWidth) {
							currentLine.addElement(currentChunk);
						} else if (style.lineSpacing == 0) {
							// break the word at the character that no longer fits
							final int usedWidth = wordWidth - Widget.lastWordWidth;
							// Example with innerWidth 100 and usedWidth 70: a 10-letter chunk
							// measuring 60 averages 6 per letter, giving (100 − 70) / 6 = 5, so 5
							// letters stay here and the rest is reprocessed on a new line. When
							// the line is still empty, at least 1 letter is kept so each pass
							// makes progress.
							final int splitPoint = Math.max(Math.min((innerWidth - usedWidth) / (style.measureText(currentChunk) / currentChunk.length()), currentChunk.length() - 1), currentLine.size() == 0 ? 1 : 0);
							if (splitPoint > 0) {
								currentLine.addElement(currentChunk.substring(0, splitPoint));
								currentChunk = currentChunk.substring(splitPoint);
							}
							if (currentChunk.length() > 0) {
								this.textLines.addElement(currentLine);
								currentLine = new Vector();
								wordWidth = 0;
								reprocess = true;
							}
						} else {
							// With non-zero lineSpacing, a word that does not fit moves whole to a
							// new line.
							wordWidth = Widget.lastWordWidth;
							this.textLines.addElement(currentLine);
							currentLine = new Vector();
							currentLine.addElement(currentChunk);
						}
					}
				}
				// The final line is always added, even if it is empty.
				this.textLines.addElement(currentLine);
			}
		} else {
			if (this.contentText == null) {
				return;
			}
			final UiPainter style = this.getStyle();
			// Text path: delimiters come back as tokens, so line breaks can be seen. lineText
			// holds the words placed so far, for measuring.
			this.setTokenSource(this.contentText, true);
			Vector lineBuffer = new Vector();
			String lineText = "";
			final int contentWidth = this.width - 2 * this.textPadding;

			while (this.hasMoreTokens()) {
				String word = this.nextToken();
				boolean reprocess = true;
				while (reprocess) {
					reprocess = false;
					// Whitespace tokens add nothing to a line; a word fits only while the line
					// text plus the word stays narrower than contentWidth.
					if (!word.equals(Widget.wordSeparator) && !word.equals("\t") && !word.equals("\n")
							&& !word.equals("\r") && !word.equals("\f")) {
						if (style.measureText(lineText + word) < contentWidth) {
							lineText = lineText + word + Widget.wordSeparator;
							lineBuffer.addElement(word);
						} else if (style.lineSpacing == 0) {
							final int lineWidth = style.measureText(lineText);
							// Splits in the same way as the word path, estimating the split from
							// the average character width of the word.
							final int splitPoint = Math.max(Math.min((contentWidth - lineWidth) / (style.measureText(word) / word.length()), word.length() - 1), lineBuffer.size() == 0 ? 1 : 0);
							if (splitPoint > 0) {
								lineBuffer.addElement(word.substring(0, splitPoint));
								word = word.substring(splitPoint);
							}
							this.textLines.addElement(lineBuffer);
							lineBuffer = new Vector();
							lineText = "";
							// A split always ends the line, and any remainder is fitted again on
							// the next line.
							reprocess = word.length() > 0;
						} else {
							lineText = word + Widget.wordSeparator;
							this.textLines.addElement(lineBuffer);
							lineBuffer = new Vector();
							lineBuffer.addElement(word);
						}
					} else if (word.equals(Widget.lineBreak)) {
						lineText = "";
						this.textLines.addElement(lineBuffer);
						lineBuffer = new Vector();
					}
				}
			}
			// Unlike the word path, an empty last line is not added.
			if (lineBuffer.size() > 0) {
				this.textLines.addElement(lineBuffer);
			}
		}
		this.contentBuilt = true;
	}

	/**
	 * Draws a 10-pixel circle at the pointer target and a line to it from the widget's centre.
	 */
	private void drawPointer(final Graphics graphics) {
		// With a parent, the target is the parent's centre, measured from this widget's left and
		// top.
		if (this.parent != null) {
			this.pointerX = this.parent.left + this.parent.width / 2 - this.left;
			this.pointerY = this.parent.top + this.parent.getHeight() / 2 - this.top;
		}
		// In unit 0 the pointer is relative to left/top. Other units subtract the current
		// graphics translation.
		if (this.unit == 0) {
			graphics.setColor(0);
			graphics.drawArc(this.pointerX - this.left - 5, this.pointerY - this.top - 5, 10, 10, 0, 360);
			graphics.setStrokeStyle(Graphics.SOLID);
			graphics.drawLine(this.width / 2, this.getHeight() / 2, this.pointerX - this.left, this.pointerY - this.top);
		} else {
			graphics.setColor(0);
			graphics.drawArc(this.pointerX - 5 - graphics.getTranslateX(),
					this.pointerY - 5 - graphics.getTranslateY(), 10, 10, 0, 360);
			graphics.setStrokeStyle(Graphics.SOLID);
			graphics.drawLine(this.width / 2, this.getHeight() / 2,
					this.pointerX - graphics.getTranslateX(),
					this.pointerY - graphics.getTranslateY());
		}
	}

	/**
	 * Wraps the text on first use if load has not done so, then draws each line lineHeight below
	 * the one before.
	 */
	private void drawText(final Graphics graphics) {
		try {
			if (!this.contentBuilt) {
				this.buildContent();
			}
			final UiPainter style = this.getStyle();
			graphics.setColor(this.getStyle().textColor);
			graphics.setFont(this.getStyle().font);
			final int lineHeight = this.getStyle().lineHeight;
			// Text starts inside the padding on both axes.
			graphics.translate(this.textPadding, this.textPadding);
			for (int lineIndex = 0; lineIndex < this.getItemCount(); ++lineIndex) {
				style.drawLines(graphics, this, lineHeight * lineIndex, (Vector) this.textLines.elementAt(lineIndex));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns the index of the first whitespace at or after start. When delimiters are returned
	 * and start is itself whitespace, the result is start + 1, so that character becomes a
	 * one-character token.
	 */
	private int findDelimiter(final int start) {
		int pos;
		for (pos = start; pos < this.textLength; pos++) {
			final char ch = this.sourceText.charAt(pos);
			if (ch <= Widget.maxDelimChar && Widget.whitespaceChars.indexOf(ch) >= 0) {
				break;
			}
		}
		if (this.returnDelimiters && start == pos) {
			final char ch = this.sourceText.charAt(pos);
			if (ch <= Widget.maxDelimChar && Widget.whitespaceChars.indexOf(ch) >= 0) {
				pos++;
			}
		}
		return pos;
	}

	/**
	 * Skips whitespace from start; when delimiters are returned, it returns start unchanged so
	 * whitespace comes back as tokens.
	 */
	private int skipDelimiters(final int start) {
		if (Widget.whitespaceChars == null) {
			throw new NullPointerException();
		}
		int pos;
		for (pos = start; !this.returnDelimiters && pos < this.textLength; pos++) {
			final char ch = this.sourceText.charAt(pos);
			if (ch > Widget.maxDelimChar || Widget.whitespaceChars.indexOf(ch) < 0) {
				break;
			}
		}
		return pos;
	}

	/**
	 * Must be called before hasMoreTokens or nextToken, since it resets both positions to the
	 * start of the new text.
	 */
	private void setTokenSource(final String sourceText, final boolean returnDelimiters) {
		this.tokenPos = 0;
		this.nextTokenPos = -1;
		this.sourceText = sourceText;
		this.textLength = sourceText.length();
		this.returnDelimiters = returnDelimiters;
		// The highest delimiter character is computed once and kept in the statics for all
		// widgets.
		if (Widget.charTableNeeded) {
			if (Widget.whitespaceChars == null) {
				Widget.maxDelimChar = '\0';
				return;
			}
			char maxDelimChar = '\0';
			for (int i = 0; i < Widget.whitespaceChars.length(); ++i) {
				final char ch = Widget.whitespaceChars.charAt(i);
				if (maxDelimChar < ch) {
					maxDelimChar = ch;
				}
			}
			Widget.maxDelimChar = maxDelimChar;
			Widget.charTableNeeded = false;
		}
	}

	/**
	 * Returns the menu id at the current selection; an empty menu makes elementAt throw.
	 */
	public int getSelectedItemId() {
		return (Integer) AppState.getInstance().menuItemIds.elementAt(this.selectedIndex);
	}

	/**
	 * Key 6 moves the selection forward and key 7 back, wrapping at both ends: with 3 items, index
	 * 2 plus key 6 gives 0.
	 */
	public void handleKey(final int key) {
		switch (key) {
			case 6:
				this.selectedIndex++;
				if (this.selectedIndex >= AppState.getInstance().menuItemIds.size()) {
					this.selectedIndex = 0;
				}
				break;
			case 7:
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = AppState.getInstance().menuItemIds.size() - 1;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Tests bit 2 of the flags entry, entry 0 of the selected item's five; selectedHasFlag4 below
	 * tests bit 4 the same way.
	 */
	public boolean selectedHasFlag2() {
		return (((Integer) AppState.getInstance().menuItemData.elementAt(this.selectedIndex * 5)).intValue() & 2) == 2;
	}

	public boolean selectedHasFlag4() {
		return (((Integer) AppState.getInstance().menuItemData.elementAt(this.selectedIndex * 5)).intValue() & 4) == 4;
	}
}
