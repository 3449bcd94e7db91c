package com.engine.font;

import app.data.GameUtils;
import platform.ui.Graphics;
import platform.ui.Texture;

/**
 * A font drawn from a strip of equal glyph cells, in the cell order of GameUtils.drawDigits (0 to
 * 9, x, -, /, %, ?, ., :). The colour is one value for the whole class: the glyphs keep the
 * colours of their image, and the value is kept for callers that set and restore it.
 */
public final class ImageFont {
    private static int color;
    final Texture glyphs;
    final int width;
    final int height;

    public ImageFont(Texture glyphs, int width, int height) {
        this.glyphs = glyphs;
        this.width = width;
        this.height = height;
    }

    public static void setColor(int value) {
        color = value;
    }

    public static int getColor() {
        return color;
    }

    public final int charWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int stringWidth(String text) {
        return text.length() * width;
    }

    /**
     * Draws text with its top-left at x, y.
     */
    public final void drawString(Graphics g, String text, int x, int y) {
        GameUtils.drawDigits(g, glyphs, text, new short[] {0, (short) x, (short) y}, width, height);
    }
}
