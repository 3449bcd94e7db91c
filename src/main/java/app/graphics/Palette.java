/*
 * Builds shared fonts at three sizes, with each font's height minus one and the width of one fixed
 * glyph. It also holds a vertical centring offset for the small font, a 16-entry RGB colour table
 * and a short level table.
 */
package app.graphics;

import engine.gfx.GameFont;

public final class Palette {
	public static final GameFont smallFont = GameFont.create(12);
	public static final GameFont defaultFont = GameFont.create(0);
	public static final GameFont largeFont = GameFont.create(24);
	public static final int smallFontMax = smallFont.getHeight() - 1;
	public static final int smallFontKey = smallFont.charWidth('\u5bbd');
	public static final int defaultFontMax = defaultFont.getHeight() - 1;
	public static final int defaultFontKey = defaultFont.charWidth('\u5bbd');
	public static final int largeFontMax = largeFont.getHeight() - 1;
	public static final int largeFontKey = largeFont.charWidth('\u5bbd');
	private static final int fontBase = smallFont.getBaseline();
	/**
	 * Baseline minus half the trimmed height; e.g. baseline 10 and height 13 give 10 - 6 = 4.
	 */
	public static final int centerOffset = fontBase - (smallFontMax >> 1);
	public static final int[] palette = { 0xf5f7d0, 0, 0x0000ff, 0xff00ff, 0x808080, 0x008000, 0x00ff00, 0x800000,
			0x000080, 0x808000, 0x800080, 0xff0000, 0xc0c0c0, 0x008080, 0xffffff, 0xffff00 };
	/**
	 * Zero at both ends, rising to 3 and falling back across indices 7 to 12.
	 */
	public static int[] levelTable = { 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0 };

}
