/*
 * Draws onto a 480 by 800 bitmap through Graphics and measures the painted pixels with inkBounds,
 * to check where anchors place images and text.
 */
package platform.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
    private final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    private final Graphics g = new Graphics(new Canvas(screen));

    @Test
    public void imageAnchorsPlaceTheImageAroundThePoint() {
        Bitmap red = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        Texture image = new Texture(red);

        // Traced for the 10 by 20 image: anchor 3 centres it, giving 95..104 and 90..109. Anchor
        // 40 puts its bottom-right on the point, giving 290..299 and 280..299. Anchor 0 puts its
        // top-left there, giving 50..59 and 600..619.
        g.drawImage(image, 100, 100, 3);
        g.drawImage(image, 300, 300, 40);
        g.drawImage(image, 50, 600, 0);

        // Each area holds one image only, so each box belongs to one anchor.
        assertArrayEquals(new int[] { 95, 90, 104, 109 }, inkBounds(0, 0, 200, 200));
        assertArrayEquals(new int[] { 290, 280, 299, 299 }, inkBounds(200, 200, 400, 400));
        assertArrayEquals(new int[] { 50, 600, 59, 619 }, inkBounds(0, 500, 200, 700));
    }

    @Test
    public void centredStringIsCentredOnThePoint() {
        g.setColor(0xFFFFFF);
        g.drawString("HHHH", 240, 400, 3);

        int[] box = inkBounds(0, 0, 480, 800);
        // The middle of the ink must lie within 2 pixels of the point on each axis.
        assertTrue(Math.abs((box[0] + box[2]) / 2 - 240) <= 2);
        assertTrue(Math.abs((box[1] + box[3]) / 2 - 400) <= 2);
    }

    /** Left, top, right, bottom of the painted pixels inside the given area. */
    private int[] inkBounds(int left, int top, int right, int bottom) {
        // Minimums start at the far edges and maximums at -1, so an area with no ink returns
        // {right, bottom, -1, -1}. Any pixel other than 0 (fully transparent) counts as ink.
        int[] box = { right, bottom, -1, -1 };
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (screen.getPixel(x, y) != 0) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }
}
