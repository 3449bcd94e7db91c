package platform.ui;

import android.graphics.Paint;

/**
 * A text size and typeface, backed by an android.graphics.Paint. getFont takes the MIDP size
 * codes (0 medium, 8 small, 16 large). Height and baseline follow from the text size in the
 * default typeface's proportions, so they are the same on hosts whose Paint reports no real
 * metrics (Robolectric's legacy graphics).
 */
public class Font {
    /** Text size of the medium (default) font on the 480 x 800 screen. */
    protected static final int DEFAULT_SIZE = 20;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int ascent;

    protected Font(int size) {
        paint.setTextSize(size);
        height = size * 7 / 6;
        ascent = size * 14 / 15;
    }

    public static Font getFont(int size) {
        if (size == 8) {
            return new Font(DEFAULT_SIZE - 4);
        }
        return new Font(size == 16 ? DEFAULT_SIZE + 6 : DEFAULT_SIZE);
    }

    public int getHeight() {
        return height;
    }

    public int stringWidth(String s) {
        return Math.round(paint.measureText(s));
    }

    public int charWidth(char c) {
        return Math.round(paint.measureText(String.valueOf(c)));
    }

    /** Distance from the top of a line to its baseline. */
    public int getBaseline() {
        return ascent;
    }
}
