package com.engine.render;

import app.data.SpriteRenderer;
import platform.ui.Graphics;
import platform.ui.Texture;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An image and the frame rectangles cut from it. Stream: the image name (UTF, ".png" is added),
 * a short frame count, then x, y, w, h (shorts) per frame.
 */
public final class SpriteSheet {
    Texture image;
    short[] rects;

    public static SpriteSheet read(DataInputStream in) throws IOException {
        SpriteSheet sheet = new SpriteSheet();
        sheet.image = Texture.load(in.readUTF() + ".png");
        sheet.rects = new short[in.readShort() * 4];
        for (int i = 0; i < sheet.rects.length; i++) {
            sheet.rects[i] = in.readShort();
        }
        return sheet;
    }

    /**
     * Draws a frame with its top-left at x, y. The low three bits of flags pick the transform of
     * SpriteRenderer.transformCodes (0 none, 1 to 3 turned, 4 to 7 mirrored).
     */
    public final void draw(Graphics g, int frame, int x, int y, int flags) {
        int i = frame << 2;
        SpriteRenderer.drawRotated(g, image, rects[i], rects[i + 1], rects[i + 2], rects[i + 3], x, y, 20, flags & 7);
    }

    public final void release() {
        if (image != null) {
            image.release();
            image = null;
        }
    }
}
