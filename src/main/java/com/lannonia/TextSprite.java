/*
 * Draws a string with a Texture font through the GameUtils digit routines, centred in its bounds
 * when anchor is 3.
 */
package com.lannonia;

import app.data.GameUtils;
import platform.ui.Graphics;
import platform.ui.Texture;

public final class TextSprite extends BaseSprite {
    public Texture font;
    public String text;
    public int offsetX;
    public int offsetY;

    public TextSprite() {
        bounds = new Bounds();
        style = -1;
    }

    public TextSprite(int index, int pivot) {
        short[] data = SpriteLayout.getBounds(index, pivot);
        bounds = new Bounds(data);
        style = -1;
    }

    /**
     * 设置文字偏移
     */
    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * 绘制文字
     */
    @Override
    public final void paint(Graphics g) {
        // Null or empty text draws nothing.
        if (text != null && !text.equals("")) {
            if (anchor == 3) {
            	// The bounds are passed as {0, x, y, width, height}, with the offsets passed
            	// separately.
            	GameUtils.drawCenteredDigits(g, font, text, new short[] { 0, bounds.x, bounds.y, bounds.width, bounds.height },
                        offsetX, offsetY);
            } else {
            	// Here the last two array slots carry offsetX and offsetY in place of width and
            	// height, and the offsets are passed again after the array.
            	GameUtils.drawDigits(g, this.font, this.text, new short[] { 0, this.bounds.x, this.bounds.y,
                        (short) this.offsetX, (short) this.offsetY }, this.offsetX, this.offsetY);
            }
        }
    }
}
