package platform.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP-style drawing over an android.graphics.Canvas that the caller has already scaled to the
 * 480 x 800 logical screen. Anchors are the MIDP values: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT,
 * 16 TOP, 32 BOTTOM, 64 BASELINE; 0 means top-left. The clip lives in one canvas save that each
 * setClip replaces, so a frame leaves one save open (restore the canvas with restoreToCount).
 */
public class Graphics {
    /** Translucent black that clear() lays over the clip area. */
    private static final int DIM = 0x99000000;

    /**
     * Sprite transforms as x' = a*u + b*v + c*w + d*h, y' = e*u + f*v + g*w + i*h, indexed by the
     * MIDP code: 0 NONE, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90, 6 ROT270,
     * 7 MIRROR_ROT90 (u, v a point of the w x h region).
     */
    private static final int[][] TRANSFORMS = {
        { 1, 0, 0, 0, 0, 1, 0, 0 },
        { 1, 0, 0, 0, 0, -1, 0, 1 },
        { -1, 0, 1, 0, 0, 1, 0, 0 },
        { -1, 0, 1, 0, 0, -1, 0, 1 },
        { 0, 1, 0, 0, 1, 0, 0, 0 },
        { 0, -1, 0, 1, 1, 0, 0, 0 },
        { 0, 1, 0, 0, -1, 0, 1, 0 },
        { 0, -1, 0, 1, -1, 0, 1, 0 },
    };

    // Shared by every Graphics, as a frame makes a new one: all drawing runs on the main thread,
    // and each call sets what it uses before it draws.
    private static final Paint paint = new Paint();
    private static final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private static final Rect src = new Rect();
    private static final Rect dst = new Rect();
    private static final Matrix matrix = new Matrix();
    private static final float[] values = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    private static final Font DEFAULT_FONT = Font.getFont(0);

    private final Canvas canvas;
    private int clipSave = -1;
    private int color = 0xFF000000;
    private Font font;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Replaces the clip; it may reach past the screen and may be empty. */
    public void setClip(int x, int y, int w, int h) {
        if (clipSave >= 0) {
            canvas.restoreToCount(clipSave);
        }
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    /** 0xRRGGBB, drawn opaque. */
    public void setColor(int rgb) {
        color = 0xFF000000 | rgb;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** Dims the clip area with translucent black, so the picture under it stays visible. */
    public void clear() {
        canvas.drawColor(DIM);
    }

    public void drawImage(Texture img, int x, int y, int anchor) {
        int w = img.getWidth();
        int h = img.getHeight();
        canvas.drawBitmap(img.bitmap, alignX(x, w, anchor), alignY(y, h, anchor), bitmapPaint);
    }

    /** Draws the region (sx, sy, w, h) of src turned by a MIDP Sprite transform, anchored at (dx, dy). */
    public void drawRegion(Texture img, int sx, int sy, int w, int h, int transform, int dx, int dy, int anchor) {
        int[] t = TRANSFORMS[transform];
        boolean turned = t[0] == 0;
        int tw = turned ? h : w;
        int th = turned ? w : h;
        values[0] = t[0];
        values[1] = t[1];
        values[2] = t[2] * w + t[3] * h + alignX(dx, tw, anchor);
        values[3] = t[4];
        values[4] = t[5];
        values[5] = t[6] * w + t[7] * h + alignY(dy, th, anchor);
        matrix.setValues(values);
        src.set(sx, sy, sx + w, sy + h);
        dst.set(0, 0, w, h);
        int save = canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(img.bitmap, src, dst, bitmapPaint);
        canvas.restoreToCount(save);
    }

    /** Draws with the current font and colour; every anchor combination is accepted. */
    public void drawString(String s, int x, int y, int anchor) {
        if (font == null) {
            font = DEFAULT_FONT;
        }
        int top = (anchor & 64) != 0 ? y - font.getBaseline() : alignY(y, font.getHeight(), anchor);
        Paint p = font.paint;
        p.setColor(color);
        canvas.drawText(s, alignX(x, font.stringWidth(s), anchor), top + font.getBaseline(), p);
    }

    /** The int and the float are the same line width (whole pixels and the stroke width). */
    public void drawThickLine(int x1, int y1, int x2, int y2, int width, float strokeWidth) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setColor(color);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    private static int alignX(int x, int w, int anchor) {
        if ((anchor & 1) != 0) {
            return x - w / 2;
        }
        return (anchor & 8) != 0 ? x - w : x;
    }

    private static int alignY(int y, int h, int anchor) {
        if ((anchor & 2) != 0) {
            return y - h / 2;
        }
        return (anchor & 32) != 0 ? y - h : y;
    }
}
