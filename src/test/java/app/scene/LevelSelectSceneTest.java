/*
 * Checks the level-clear screen, entered through GameState.changeState(8). Grades 1 and 2 must
 * each grant a material and star reward that GameSave.loadItems reads back from storage. Clearing
 * a stage whose next stage is already open must show no toast. setUp reaches the menu through
 * Driver.startToMenu, then sets the current level to 0 with only stage 0 open, so both tests start
 * from the same tables.
 */
package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
        // grade 0: AfterBattleJobsTest.aClearRewardsOpensTheNextStageAndOffersNextRetryAndMenu
        int[] items = {5, 2, 1};
        // Indexed by grade, as items is. Grade 2, for example, expects one of each material and
        // 100 stars.
        int[] stars = {500, 200, 100};
        for (int grade = 1; grade < 3; grade++) {
            // Zeroed for each grade, so the reward checked is that grade's alone and not added to
            // the last one's.
            GameState.materials = new int[3];
            GameState.starCount = 0;
            GameState.difficulty = grade;
            GameState.changeState(8);
            tick(1);

            // what a restart reads back
            GameState.materials = new int[3];
            // Memory is zeroed before loadItems, so the asserted values can only come from what
            // the clear wrote to storage.
            GameState.starCount = 0;
            GameSave.loadItems();
            assertArrayEquals(new int[]{items[grade], items[grade], items[grade]}, GameState.materials);
            assertEquals(stars[grade], GameState.starCount);
        }
    }

    @Test
    public void aSecondClearOfAStageAnnouncesNothing() {
        // the first clear, which opens the next stage: AfterBattleJobsTest
        GameState.openLevels[1] = true;
        GameState.changeState(8);
        tick(1);
        // Ten ticks spaced by short sleeps give any timed announcement time to appear before the
        // toast count is read.
        for (int i = 0; i < 10; i++) {
            sleepAndTick();
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Sleeps 5 ms, then ticks once. An interrupt during the sleep sets the thread's interrupt flag
     * again rather than dropping it, and the tick still runs.
     */
    void sleepAndTick() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        tick(1);
    }
}
