package app.ui;

/**
 * The colours and soft-key labels UiPainter draws with.
 */
public class Style {
	public static int activeColor = 0xFFFFFF;
	public static int inactiveColor = 0x000000;
	public static String leftLabel = "";
	public static String rightLabel = "";
}
