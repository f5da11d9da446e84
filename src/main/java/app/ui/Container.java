/*
 * Container is a Widget that keeps two groups: child widgets painted in layers, and a separate
 * list of selectable items with a wrap-around cursor. paint first sizes each child from its hints
 * against the container's size, then calls paint2. paint2 draws a background (a tiled image, a
 * color fill, or the parent2 chain), steps animated children in 50 ms ticks and places each child
 * by its unit mode. The name, the title, the per-type frame lists and load all fall back to or
 * cascade through parent2. In paging mode the children act instead as frames of the inherited
 * Widget animation.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Container extends Widget {

	public String selectedLabel = null;

	public String label2 = null;

	public String caption = null;

	public boolean autoWidth = true;

	public boolean autoHeight = true;

	public int color = -1;

	/**
	 * Cursor into items2; -1 means nothing is chosen yet, and setSelected moves it to 0.
	 */
	public int index2 = -1;

	public boolean selected = false;

	public Widget current = null;

	public String name = null;

	public Vector entries = null;

	public String tip = null;

	public boolean hidden2 = false;

	public int offsetX2 = 0;

	public int offsetY2 = 0;

	public int anchor = -1;

	public boolean paging = false;

	public boolean visible = true;

	public int timeoutMillis = 0;

	private boolean timing = false;

	private long startTime = 0;

	private boolean updated = false;

	private Screen screen = null;

	private Hashtable attributes = null;

	private Image background = null;

	/**
	 * Container this one inherits from; painting, naming, title lookup, frame lists and load all
	 * pass through it first.
	 */
	public Container parent2 = null;

	private String nameOverride = null;

	private String titleOverride = null;

	public Vector children = new Vector();

	private Vector items2 = new Vector();

	public int height2, width2;

	private int shiftX = 0;

	private int shiftY = 0;

	/**
	 * key, currentList and defaultList are scratch values for getListFor and are overwritten on
	 * every call.
	 */
	private Integer key = new Integer(0);

	private Vector currentList = null;

	private Vector defaultList = null;

	private int spareX = 0;

	private int spareY = 0;

	private int[] frameBuffer = null;

	/**
	 * Set by resetAnimation or a forced paint; paint recomputes child sizes while it is set.
	 */
	private boolean needsRelayout = true;

	/**
	 * Graphics translation captured at the start of paint, re-added after each child resets the
	 * translation to the origin.
	 */
	private int translateX = 0;

	private int translateY = 0;

	public boolean bindingApplied = false;

	/**
	 * Copied from paint's argument and cleared at the end of paint2, so a forced redraw lasts one
	 * frame.
	 */
	public boolean forceRedraw = false;

	public Container() {
		screen = Screen.getInstance();
	}
	
	/**
	 * Copies size and auto-size flags from source; entries becomes the same Vector object, not a
	 * copy.
	 */
	public void inheritFrom(Container source) {
		if (source == null) {
			return;
		}
		
		parent2 = source;
		width2 = source.getWidth();
		height2 = source.getHeight();
		autoWidth = source.autoWidth;
		autoHeight = source.autoHeight;
		entries = source.entries;
		
		screen = Screen.getInstance();
	}

	/**
	 * Non-positive sizes are relative to the screen: width -20 on a 240-wide screen gives 220, and
	 * 0 gives the full width.
	 */
	public void setSize(int width, int height) {
		width2 = width;
		height2 = height;
		
		screen = Screen.getInstance();
		
		if (width <= 0) {
			width2 = screen.getWidth() + width;
		}
		
		if (height <= 0) {
			height2 = screen.getHeight() + height;
		}
	}

	/**
	 * The parent is asked first so its list becomes the fallback, and an entry stored here by
	 * putFrames overrides it for that type.
	 */
	public Vector getListFor(int dataType) {
		if (parent2 != null) {
			defaultList = parent2.getListFor(dataType);
		}
		if (attributes == null) {
			return defaultList;
		}
		key = new Integer(dataType);
		currentList = (Vector) attributes.get(key);
		if (currentList == null) {
			return defaultList;
		}
		return currentList;
	}

	public void setBackgroundPath(String path) {
		// The literal text "null" counts as no path; a failed load leaves no image, so paint2
		// falls back to the fill or the parent.
		if ((path == null) || (path.equals("null"))) {
			return;
		}
		try {
			background = Image.createImage(path);
		} catch (IOException ex) {
			background = null;
		}
	}

	public Widget getCurrent() {
		if (items2.size() > 0) {
			return (Widget) items2.elementAt(index2);
		}
		return null;
	}

	public int getHeight() {
		// A hidden container reports the base Widget height instead of height2.
		if (hidden) {
			return super.getHeight();
		}
		return height2;
	}

	public void addChild(Widget current) {
		children.addElement(current);
		this.current = current;
	}

	/**
	 * With a parent, an override wins, then the parent's name, then label2; without a parent,
	 * label2 is used only when there is no override.
	 */
	public String getName() {
		if (parent2 != null) {
			if (nameOverride == null) {
				if (parent2.getName() == null) {
					return label2;
				}
				return parent2.getName();
			}
			return nameOverride;
		}
		if ((nameOverride == null) && (label2 != null)) {
			return label2;
		}
		return nameOverride;
	}
	
	public void setOffset(int offsetX, int offsetY) {
		offsetX2 = offsetX;
		offsetY2 = offsetY;
	}

	/**
	 * Same precedence as getName, with the caption swapped for selectedLabel while selected; when
	 * the parent chain yields a value it is evaluated twice.
	 */
	public String buildContent() {
		if (parent2 != null) {
			if (titleOverride == null) {
				if (parent2.buildContent() == null) {
					if (selected) {
						return selectedLabel;
					}
					return caption;
				}
				return parent2.buildContent();
			}
			return titleOverride;
		}
		if (titleOverride == null) {
			if (selected) {
				return selectedLabel;
			}
			return caption;
		}
		return titleOverride;
	}

	public void setShift(int shiftX, int shiftY) {
		this.shiftX = shiftX;
		this.shiftY = shiftY;
	}

	public String getTip() {
		return tip;
	}

	/**
	 * Replaces any earlier list for dataType; type 11 also sets the title override and type 9 the
	 * name override.
	 */
	public void putFrames(int dataType, String value, Vector frames) {
		if (attributes == null) {
			attributes = new Hashtable();
		}
		attributes.put(new Integer(dataType), frames);
		if (dataType == 11) {
			titleOverride = value;
		}
		if (dataType == 9) {
			nameOverride = value;
		}
	}

	public void setAutoSize(boolean w, boolean h) {
		autoWidth = w;
		autoHeight = h;
	}

	public int getWidth() {
		if (hidden) {
			return width;
		}
		return width2;
	}

	public void addItem(Widget item) {
		items2.addElement(item);
	}

	public void addChildView(Widget child) {
		children.addElement(child);
	}

	public boolean hasItems() {
		if (items2.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The updated flag makes each container load only once, after its parent. Items whose height
	 * is 0 or less after loading are dropped.
	 */
	public void load() {
		if (parent2 != null) {
			parent2.load();
		}
		if (updated) {
			return;
		}
		updated = true;
		for (int i = 0; i < this.items2.size(); i++) {
			((Widget) this.items2.elementAt(i)).load();
			if (((Widget) this.items2.elementAt(i)).getHeight() <= 0) {
				// i-- re-checks the element that slid into this slot: with [a,b,c] and b empty, c
				// is tested next at index 1.
				this.items2.removeElementAt(i--);
			}
		}
		for (int i = 0; i < this.children.size(); i++) {
			((Widget) this.children.elementAt(i)).load();
		}
	}

	/**
	 * Wraps forward: with 3 items, index 2 becomes 0, and from -1 it becomes 0.
	 */
	public Widget nextItem() {
		if (items2.size() == 0) {
			return null;
		}
		index2++;
		if (index2 >= items2.size()) {
			index2 = 0;
		}
		if (index2 < 0) {
			index2 = items2.size() - 1;
		}
		if ((index2 >= 0) && (index2 < items2.size())) {
			return (Widget) items2.elementAt(index2);
		}
		return null;
	}

	/**
	 * Wraps backward: from 0 or -1 the cursor goes to the last item.
	 */
	public Widget previousItem() {
		if (items2.size() == 0) {
			return null;
		}
		index2--;
		if (index2 >= items2.size()) {
			index2 = 0;
		}
		if (index2 < 0) {
			index2 = items2.size() - 1;
		}
		if ((index2 >= 0) && (index2 < items2.size())) {
			return (Widget) items2.elementAt(index2);
		}
		return null;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if ((this.selected) && (index2 < 0)) {
			index2 = 0;
		}
	}

	/**
	 * This manually steps through the frames of each image rather than using the animation code in Widget.paint.
	 */
	public void paint2(Graphics graphics, boolean forceRedraw) {
		// Clears the screen's dirty flag before this container draws.
		Screen.getInstance().dirty = false;
		// While selected and not forced, only the current item is redrawn over what is already on
		// screen.
		if (selected && (!forceRedraw)) {
			drawPointer(graphics);
			return;
		}
		if (background == null) {
			// Only the root fills with color; a child container has its parent paint first,
			// passing its offsets so the parent's children lie beneath.
			if (parent2 == null) {
				if (!hidden2) {
					graphics.setColor(this.color);
					graphics.fillRect(shiftX, shiftY, screen.getWidth(),
							screen.getHeight());
				}
			} else {
				parent2.setOffset(offsetX2, offsetY2);
				parent2.setShift(shiftX, shiftY);
				parent2.forceRedraw = this.forceRedraw;
				parent2.paint2(graphics, forceRedraw);
			}
		} else {
			int tileWidth = background.getWidth();
			int tileHeight = background.getHeight();
			int screenWidth = screen.getWidth();
			int screenHeight = screen.getHeight();
			// A 240x320 screen with a 100x100 tile draws at x 0, 100, 200 and y 0, 100, 200, 300,
			// twelve images.
			for (int y = 0; y < screenHeight; y += tileHeight) {
				for (int x = 0; x < screenWidth; x += tileWidth) {
					graphics.drawImage(background, x + shiftX, y + shiftY, 0);
				}
			}
		}
		Widget w = null;
		for (int i = 0; i < children.size(); i++) {
			w = (Widget) children.elementAt(i);
			// A child with an index is animated; values holds four ints per frame. scratch is
			// [start index, elapsed ticks, last frame index], so 12 values give last index 2.
			if ((w.index != -1)) {
				if (w.scratch == null) {
					w.scratch = new int[3];
					w.scratch[2] = w.values.length / 4 - 1;
					w.scratch[1] = 0;
					w.scratch[0] = w.index;
				}
				if (this.forceRedraw) {
					w.lastTick = -1;
				}
				if (w.lastTick == -1) {
					w.lastTick = System.currentTimeMillis();
				}
				// Elapsed time in 50 ms ticks: 175 ms since lastTick gives 3.
				w.scratch[1] = (int) ((System.currentTimeMillis() - w.lastTick) / 50L);

				int newIndex = w.stepAnimation(w.scratch);
				// The frame chosen by stepAnimation is clamped to the range 0 to the last frame.
				if (newIndex < 0) {
					newIndex = 0;
				}
				if (newIndex > w.scratch[2]) {
					newIndex = w.scratch[2];
				}
				// stepAnimation marks a finished cycle with -1, which restarts the timer.
				if (w.scratch[1] == -1) {
					w.lastTick = System.currentTimeMillis();
				}
				if (this.forceRedraw) {
					w.lastTick = -1;
				}
				// The frame's size is applied according to the child's sizing mode; a child with a
				// selectedImage only moves.
				if (w.selectedImage == null) {
					if (w.sizeHint != -1) {
						if (w.sizeHintY != -1) {
							w.setRectSize(w.values[4 * newIndex + 2],
									w.values[4 * newIndex + 3]);
							w.left = w.values[4 * newIndex + 0];
							w.top = w.values[4 * newIndex + 1];
						} else {
							w.setSquareSize(w.values[4 * newIndex + 2]);
							w.left = w.values[4 * newIndex + 0];
							w.top = w.values[4 * newIndex + 1];
						}
					} else if (w.rawEndX != -1) {
						w.setBounds(w.values[newIndex * 4 + 0],
								w.values[newIndex * 4 + 1],
								w.values[newIndex * 4 + 2],
								w.values[newIndex * 4 + 3], w.lineColor);
					} else {
						w.setWidth(w.values[4 * newIndex + 2]);
						w.setHeightValue(w.values[4 * newIndex + 3]);
						w.left = w.values[4 * newIndex + 0];
						w.top = w.values[4 * newIndex + 1];
					}
				} else {
					w.left = w.values[4 * newIndex + 0];
					w.top = w.values[4 * newIndex + 1];
				}
			}
			// Each child is placed from the origin so one child's translation does not carry into
			// the next.
			graphics.translate(0 - graphics.getTranslateX(),
					0 - graphics.getTranslateY());
			// Unit 0 places in pixels relative to the container, unit 1 in percent of the child's
			// screen size, and unit 2 measures from the far edges for non-positive values.
			switch (w.unit) {
			case 0:
				alignTo(graphics, w.left + this.offsetX2 + this.shiftX + this.translateX,
						w.top + this.offsetY2 + this.shiftY + this.translateY, w);
				w.paint(graphics, this.forceRedraw);
				break;
			case 1:
				translateItem(graphics, w.left, w.top, w, false);
				w.paint(graphics, this.forceRedraw);
				break;
			case 2:
				translateAnchored(graphics, w.left, w.top, w);
				w.paint(graphics, this.forceRedraw);
			}
		}
		// The current item is drawn last so it sits on top of the other children.
		if (selected) {
			drawPointer(graphics);
		}
		this.forceRedraw = false;
	}

	/**
	 * The first call starts the timer; once more than timeoutMillis has passed, event 1 is sent to
	 * the Screen and the next call starts over. A value of 0 disables it.
	 */
	public void updateTimeout() {
		if (timeoutMillis != 0) {
			if (!timing) {
				timing = true;
				startTime = System.currentTimeMillis();
			}
			if (timeoutMillis < System.currentTimeMillis() - startTime) {
				timing = false;
				Screen.getInstance().handleEvent(1);
			}
		}
	}

	public void resetAnimation() {
		Widget w = null;
		for (int i = 0; i < children.size(); i++) {
			w = (Widget) children.elementAt(i);
			// Set inside the loop, so a container with no children is not marked for relayout.
			needsRelayout = true;
			w.resetAnimation();
		}
	}

	@Override
	public void paint(Graphics graphics, boolean repaint) {
		forceRedraw = repaint;
		if (forceRedraw) {
			resetAnimation();
		}
		// A locked container is drawn only while the bound value of its label equals its value.
		if (locked) {
			if (label == null) {
				bindingApplied = false;
				return;
			}
			
			if (value == null) {
				bindingApplied = false;
				return;
			}
			
			if (Environment.getInstance().getValue(label) == null) {
				bindingApplied = false;
				return;
			}
			
			if (Environment.getInstance().getValue(label).equals(value) == false) {
				bindingApplied = false;
				return;
			}
			if (!bindingApplied) {
				this.resetAnimation();
				forceRedraw = true;
				bindingApplied = true; // Don't do this repeatedly
			}
		}

		
		// A forced paint or an animated container resizes its children from their hints on every
		// frame.
		if (forceRedraw) {
			needsRelayout = true;
		}
		if (!paging) {
			if (this.index != -1) {
				needsRelayout = true;
			}
			if (needsRelayout) {
				Enumeration e = children.elements();
				Widget w = null;
				while (e.hasMoreElements()) {
					w = (Widget) e.nextElement();
					// Children size themselves against the container, not the physical screen.
					w.screenWidth = getWidth();
					w.screenHeight = getHeight();
					if (w.sizeHint != -1) {
						if (w.sizeHintY != -1) {
							w.setRectSize(w.sizeHint, w.sizeHintY);
						} else {
							w.setSquareSize(w.sizeHint);
						}
					} else if (w.rawEndX != -1) {
						w.setBounds(w.left, w.top, w.rawEndX, w.rawEndY,
								w.lineColor);
					} else {
						w.setHeightValue(w.rawHeight);
						w.setWidth(w.rawWidth);
					}
				}
				needsRelayout = false;
			}
			// Clears offsets and shifts so a top-level paint starts fresh; paint2 hands them on to
			// parent2 through setOffset and setShift.
			offsetX2 = offsetY2 = shiftX = shiftY = 0;
			this.translateX = graphics.getTranslateX();
			this.translateY = graphics.getTranslateY();
			paint2(graphics, forceRedraw);
		} else {
			// Paging treats children as frames: frameCount is the last child index and the first
			// child's delay starts the cycle. It needs at least one child.
			if (needsRelayout) {
				needsRelayout = false;
				frameDelay = ((Widget) children.elementAt(0)).frameDelay;
				frameCount = children.size() - 1;
			}
			super.paint(graphics, forceRedraw);
			// After the inherited paint, the child at frameIndex is drawn and its delay becomes
			// the next frame delay.
			Widget w = (Widget) children.elementAt(frameIndex);
			this.frameDelay = w.frameDelay;
			w.paint(graphics, forceRedraw);
		}
	}

	/**
	 * Draws only the current item, placed the same way paint2 places it.
	 */
	private void drawPointer(Graphics graphics) {
		Widget w = getCurrent();
		if (w == null) {
			return;
		}
		switch (w.unit) {
		case 0:
			graphics.translate(0 - graphics.getTranslateX(),
					0 - graphics.getTranslateY());
			alignTo(graphics, w.left + this.offsetX2 + this.shiftX + this.translateX, w.top
					+ this.offsetY2 + this.shiftY + this.translateY, w);
			w.paint(graphics, this.forceRedraw);
			break;
		case 1:
			graphics.translate(0 - graphics.getTranslateX(),
					0 - graphics.getTranslateY());
			translateItem(graphics, w.left, w.top, w, false);
			w.paint(graphics, this.forceRedraw);
			break;
		case 2:
			graphics.translate(0 - graphics.getTranslateX(),
					0 - graphics.getTranslateY());
			translateAnchored(graphics, w.left, w.top, w);
			w.paint(graphics, this.forceRedraw);
		}
	}

	/**
	 * Moves the point back one pixel, lets the widget adjust it, then translates with the shift
	 * added.
	 */
	private void alignTo(Graphics graphics, int offsetX, int offsetY, Widget w) {
		offsetX -= 1;
		offsetY -= 1;
		offsetX = w.adjustX(offsetX);
		offsetY = w.adjustY(offsetY);
		graphics.translate(offsetX + this.shiftX, offsetY + this.shiftY);
	}

	/**
	 * Percent placement: left 50 with screenWidth 240 gives 120, truncated by integer division.
	 * toOrigin only resets the translation.
	 */
	private void translateItem(Graphics graphics, int offsetX, int offsetY,
			Widget w, boolean toOrigin) {
		int parentWidth = w.screenWidth;
		int parentHeight = w.screenHeight;
		offsetY = parentHeight * offsetY / 100;
		offsetX = parentWidth * offsetX / 100;
		offsetX = w.adjustX(offsetX);
		offsetY = w.adjustY(offsetY);
		if (toOrigin) {
			graphics.translate(0 - graphics.getTranslateX(),
					0 - graphics.getTranslateY());
		} else {
			graphics.translate(0 - graphics.getTranslateX(),
					0 - graphics.getTranslateY());
			graphics.translate(offsetX + this.shiftX + this.translateX, offsetY
					+ this.shiftY + this.translateY);
		}
	}

	/**
	 * Positive values move back one pixel: 10 gives 9, while -30 with screenWidth 240 gives 210.
	 */
	private void translateAnchored(Graphics graphics, int offsetX, int offsetY,
			Widget w) {
		int x = offsetX - 1;
		int y = offsetY - 1;
		// Non-positive coordinates are measured from the right or bottom edge.
		if (offsetX <= 0) {
			x = w.screenWidth + offsetX;
		}
		if (offsetY <= 0) {
			y = w.screenHeight + offsetY;
		}
		x = w.adjustX(x);
		y = w.adjustY(y);
		graphics.translate(x + this.shiftX + this.translateX, y
				+ this.shiftY + this.translateY);
	}
}
