/*
 * Stores a rectangle as 16-bit x, y, width and height, and caches right = x + width and bottom = y
 * + height so contains needs no addition. Each constructor and setter updates the cached edges
 * together with the fields they derive from. anchorPoint maps an anchor code to a point on the
 * rectangle.
 */
package com.lannonia;

import app.graphics.Palette;

public final class Bounds {
    short x;
    short y;
    short right;
    short bottom;
    short width;
    short height;

    public Bounds() {
        x = 0;
        y = 0;
        right = 0;
        bottom = 0;
        width = 0;
        height = 0;
    }

    /**
     * data is read as {x, y, width, height} and needs at least four entries. The sums are cast to
     * short, so they wrap past 32767.
     */
    public Bounds(short[] data) {
        x = data[0];
        y = data[1];
        right = (short)(data[0] + data[2]);
        bottom = (short)(data[1] + data[3]);
        width = data[2];
        height = data[3];
    }

    public final short getX() {
        return x;
    }

    public final void setY(int y) {
        this.y = (short) y;
        bottom = (short)(this.y + height);
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
        right = (short)(x + width);
        bottom = (short)(y + height);
    }

    /**
     * The strict comparisons exclude the edges: with x = 10 and width = 20, only x values 11 to 29
     * are inside.
     */
    public final boolean contains(int x, int y) {
        return x > this.x && y > this.y && x < right && y < bottom;
    }

    /**
     * 获取Y坐标
     */
    public final short getY() {
        return y;
    }

    /**
     * 获取指定锚点位置
     */
    public final short[] anchorPoint(int anchor) {
        // Starts at the top-left corner; codes not listed below, such as 20, return it unchanged.
        short[] pos = {x, y};
        switch (anchor) {
            // 3 is the centre. Halving rounds down, so x = 10, y = 20, width = 31, height = 40
            // gives (25, 40).
            case 3:
                pos[0] += width >> 1;
                pos[1] += height >> 1;
                break;
            case 6:
                pos[1] += height >> 1;
                break;
            case 10:
                pos[0] += width;
                pos[1] += height >> 1;
                break;
            case 17:
                pos[0] += width >> 1;
                break;
            case 24:
                pos[0] += width;
                break;
            case 33:
                pos[0] += width >> 1;
                pos[1] += height;
                break;
            case 36:
                pos[1] += height;
                break;
            case 40:
                pos[0] += width;
                pos[1] += height;
                break;
            // Same as 3, but moved down by Palette.centerOffset.
            case 65:
                pos[0] += width >> 1;
                pos[1] += (height >> 1) + Palette.centerOffset;
                break;
        }
        return pos;
    }

    /**
     * 获取宽度
     */
    public final short getWidth() {
        return width;
    }

    /**
     * 设置位置
     */
    public final void setPosition(int x, int y) {
        this.x = (short) x;
        right = (short)(this.x + width);
        this.y = (short) y;
        bottom = (short)(this.y + height);
    }

    /**
     * 获取高度
     */
    public final short getHeight() {
        return height;
    }

    /**
     * 转换为short数组
     */
    public final short[] toArray() {
        return new short[] {x, y, width, height};
    }

    /**
     * 获取中心X坐标
     */
    public final int getCenterX() {
        // Returns int, so unlike the stored fields the sum is not cut to 16 bits.
        return x + (width >> 1);
    }

    /**
     * 获取中心Y坐标
     */
    public final int getCenterY() {
        return y + (height >> 1);
    }

    // Short names used by StageScreen.
    public final short x() { return x; }
    public final short y() { return y; }
    public final short width() { return width; }
    public final short height() { return height; }
    public final int centerX() { return getCenterX(); }
    public final int centerY() { return getCenterY(); }
}
