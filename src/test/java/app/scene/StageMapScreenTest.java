/*
 * Builds a StageMapScreen on a game started to the menu by its own Driver, and sends pointer-down
 * events to the centres of its sprites. setUp keeps GameState.openLevels, and tearDown restores it
 * and resets the static selection, since both outlive the test otherwise.
 */
package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.Driver;
import app.data.GameState;
import com.lannonia.BaseSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stage map's rules. */
@RunWith(RobolectricTestRunner.class)
public class StageMapScreenTest {
    /**
     * Held as a field rather than extended. Its stop in tearDown ends the run that setUp started.
     */
    private final Driver driver = new Driver();
    private boolean[] openLevels;
    private StageMapScreen map;

    @Before
    public void setUp() {
        driver.startToMenu();
        openLevels = GameState.openLevels;
        map = new StageMapScreen();
    }

    @After
    public void tearDown() {
        driver.stop();
        GameState.openLevels = openLevels;
        StageMapScreen.selected = 0;
    }

    @Test
    public void aLockedStageIgnoresTaps() {
        // Stage 1 is locked and stage 2 open, so only the second tap may move the selection.
        GameState.openLevels = new boolean[]{true, false, true, false, false, false};
        StageMapScreen.selected = 0;
        map.init();

        tap(map.stageIndicatorTags[1]);
        assertEquals(0, StageMapScreen.selected);
        tap(map.stageIndicatorTags[2]);
        assertEquals(2, StageMapScreen.selected);
    }

    @Test
    public void theStarsShowTheStagesThreshold() {
        GameState.openLevels = new boolean[]{true, true, true, true, false, false};
        // stage 2's threshold 35: three full stars, a partial one, an empty one
        StageMapScreen.selected = 2;
        map.init();
        // Each star's frame is read from its drawer, so the check sees what would be painted.
        assertArrayEquals(new int[]{0, 0, 0, 1, 2}, starFrames());

        // stage 3's threshold 40: four full stars and no partial one
        tap(map.stageIndicatorTags[3]);
        assertArrayEquals(new int[]{0, 0, 0, 0, 2}, starFrames());
    }

    /**
     * Collects each star sprite's current frame, in order.
     */
    private int[] starFrames() {
        int[] frames = new int[map.stars.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = map.stars[i].drawer.currentFrame();
        }
        return frames;
    }

    /**
     * Taps the sprite's bounds centre, so the test follows the layout instead of fixed points.
     */
    private void tap(BaseSprite sprite) {
        map.onPointerDown(sprite.bounds.getCenterX(), sprite.bounds.getCenterY());
    }
}
