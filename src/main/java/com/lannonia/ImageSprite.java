/*
 * Draws a Texture at the point of its bounds named by anchor, passing the same anchor to
 * drawImage.
 */
package com.lannonia;

import platform.ui.Graphics;
import platform.ui.Texture;

public final class ImageSprite extends BaseSprite {
    public Texture image;

    public ImageSprite() {
        // Neither constructor loads an image; the image field is assigned by the caller.
        state = 2;
    }

    public ImageSprite(int index, int pivot) {
        short[] data = SpriteLayout.getBounds(index, pivot);
        bounds = new Bounds(data);
        state = 3;
    }

    /**
     * 绘制图片
     */
    @Override
    public final void paint(Graphics g) {
        // Sets the clip to the whole 480 by 800 area first, so a clip left by earlier drawing does
        // not cut the image.
        g.setClip(0, 0, 480, 800);
        // Only anchors 3, 17, 20, 24, 33, 36 and 40 draw. Others, such as 6 or 10, which
        // Bounds.anchorPoint accepts, draw nothing.
        switch (anchor) {
            case 3:
                g.drawImage(image, bounds.x + (bounds.width >> 1), bounds.y + (bounds.height >> 1), anchor);
                break;
            case 17:
                g.drawImage(image, bounds.x + (bounds.width >> 1), bounds.y, anchor);
                break;
            case 20:
                g.drawImage(image, bounds.x, bounds.y, anchor);
                break;
            case 24:
                g.drawImage(image, bounds.x + bounds.width, bounds.y, anchor);
                break;
            case 33:
                g.drawImage(image, bounds.x + (bounds.width >> 1), bounds.y + bounds.height, anchor);
                break;
            case 36:
                g.drawImage(image, bounds.x, bounds.y + bounds.height, anchor);
                break;
            case 40:
                g.drawImage(image, bounds.x + bounds.width, bounds.y + bounds.height, anchor);
                break;
        }
    }

    /**
     * 释放资源
     */
    @Override
    public final void release() {
        super.release();
        if (image != null) {
            image.release();
            image = null;
        }
    }
}
