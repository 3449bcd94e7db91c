/*
 * Loads the layouts and sprites as loading step 1 does. It then checks that getBounds hands out a
 * copy of a layout box, and how an AnimSprite's setFrame, setDelay and start decide the frame it
 * paints.
 */
package com.lannonia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platform.ui.AndroidHost;
import platform.ui.Graphics;

@RunWith(RobolectricTestRunner.class)
public class SpriteLayoutTest {

    @Before
    public void setUp() {
        AndroidHost.context = RuntimeEnvironment.getApplication();
        // what loading step 1 does
        SpriteLayout.loadLayouts();
        SpriteLayout.loadSprites();
    }

    @Test
    public void anItemsBoundsAreItsLayoutBoxAsACopy() {
        // Writing into the returned array must leave item 5 of layout 0 at {120, 320, 240, 72}.
        short[] start = SpriteLayout.getBounds(0, 5);
        start[0] = 0;

        assertArrayEquals(new short[] {120, 320, 240, 72}, SpriteLayout.getBounds(0, 5));
    }

    @Test
    public void aButtonShowsTheFrameItIsGivenUntilItIsStarted() {
        Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        AnimSprite button = new AnimSprite(0, 5);

        // The given frame holds through two paints, and the sprite still reports running.
        button.setFrame(1);
        button.paint(g);
        button.paint(g);
        assertEquals(1, button.drawer.currentFrame());
        assertTrue(button.isRunning());

        // With the delay at 0, a single paint shows frame 0.
        button.setDelay(0);
        button.paint(g);
        assertEquals(0, button.drawer.currentFrame());

        // start lets the frames cycle again
        button.start();
        // After start, one paint moves on to frame 1 and running turns false.
        button.paint(g);
        assertFalse(button.isRunning());
        assertEquals(1, button.drawer.currentFrame());
    }
}
