package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.data.GameState;
import app.save.GameSave;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The level-clear screen's rules (each test starts with empty storage). */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectSceneTest extends Driver {

    @Before
    public void setUp() {
        startToMenu();
        GameState.currentLevel = 0;
        GameState.openLevels = new boolean[]{true, false, false, false, false, false};
    }

    @Test
    public void theRewardFollowsTheGradeAndIsKept() {
        int[] items = {5, 2, 1};
        int[] stars = {500, 200, 100};
        for (int grade = 0; grade < 3; grade++) {
            GameState.materials = new int[3];
            GameState.starCount = 0;
            GameState.difficulty = grade;
            GameState.changeState(8);
            tick(1);

            // what a restart reads back
            GameState.materials = new int[3];
            GameState.starCount = 0;
            GameSave.loadItems();
            assertArrayEquals(new int[]{items[grade], items[grade], items[grade]}, GameState.materials);
            assertEquals(stars[grade], GameState.starCount);
        }
    }

    @Test
    public void theNextStageOpensOnceAndIsSaved() {
        GameState.changeState(8);
        tick(1);
        for (int i = 0; i < 100 && !GameState.openLevels[1]; i++) {
            sleepAndTick();
        }
        assertEquals("下一关已经开启", ShadowToast.getTextOfLatestToast());

        GameState.openLevels[1] = false;
        GameSave.loadLevels();
        assertTrue(GameState.openLevels[1]);

        // a second clear of the same stage announces nothing
        GameState.changeState(8);
        tick(1);
        for (int i = 0; i < 10; i++) {
            sleepAndTick();
        }
        assertEquals(1, ShadowToast.shownToastCount());
    }

    void sleepAndTick() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        tick(1);
    }
}
