package com.engine.font;

import platform.ui.Font;
import platform.ui.Graphics;

/**
 * A platform Font drawn in its own colour and measured with one width for every character, that
 * of a wide (CJK) character.
 */
public final class TextFont {
    final Font font;
    int color;

    public TextFont(Font font) {
        this.font = font;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int charWidth() {
        return font.charWidth('\u5bbd');
    }

    public final int stringWidth(String text) {
        return text.length() * charWidth();
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
