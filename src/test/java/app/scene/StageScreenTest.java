/*
 * Checks the hangar's fire-tab upgrades: a tier is bought only when materials and stars cover its
 * cost, and level 3 is the top. setUp keeps the static materials, stars and fire levels, gives
 * fresh fire levels, marks the tutorial done with aircraft 0, then opens the hangar on tab 1.
 * tearDown restores those statics, clears the tutorial flag and stops the driver.
 */
package app.scene;

import static org.junit.Assert.assertEquals;

import app.Driver;
import app.data.GameState;
import com.lannonia.BaseSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hangar's upgrade rules. */
@RunWith(RobolectricTestRunner.class)
public class StageScreenTest {
    private final Driver driver = new Driver();
    private int[] materials;
    private int stars;
    private int[] fireLevels;
    private StageScreen hangar;

    @Before
    public void setUp() {
        driver.startToMenu();
        materials = GameState.materials;
        stars = GameState.starCount;
        fireLevels = GameState.fireLevels;
        // A new array takes the upgrades, so the kept one is restored untouched.
        GameState.fireLevels = new int[4];
        GameState.tutorialDone = true;
        GameState.selectedUnit = 0;
        hangar = new StageScreen();
        hangar.init();
        // Tab 1 is fire, so actionButtons are its tiers and materials[1] is the material they
        // spend.
        tap(hangar.tabButtons[1]);
    }

    @After
    public void tearDown() {
        driver.stop();
        GameState.materials = materials;
        GameState.starCount = stars;
        GameState.fireLevels = fireLevels;
        GameState.tutorialDone = false;
    }

    @Test
    public void aTierTakesItsCostOnlyWhenThereIsEnough() {
        GameState.materials = new int[]{0, 45, 0};
        GameState.starCount = 4500;

        // Tiers 1 and 2 take 40 material and 4000 stars, from 45 and 4500 down to 5 and 500. With
        // tier 1 at 10 and 1000, tier 2 costs 30 and 3000.
        tap(hangar.actionButtons[0]);
        tap(hangar.actionButtons[1]);
        assertEquals(2, GameState.fireLevels[0]);
        assertEquals(5, GameState.materials[1]);
        assertEquals(500, GameState.starCount);

        // tier 3 costs 50 and 5000: not enough, nothing changes
        tap(hangar.actionButtons[2]);
        assertEquals(2, GameState.fireLevels[0]);
        assertEquals(5, GameState.materials[1]);
        assertEquals(500, GameState.starCount);
    }

    @Test
    public void tierThreeIsTheCap() {
        GameState.materials = new int[]{0, 500, 0};
        GameState.starCount = 50000;
        GameState.fireLevels[0] = 2;

        // From level 2, tier 3 takes 50 material and 5000 stars: 500 falls to 450, and 50000 to
        // 45000.
        tap(hangar.actionButtons[2]);
        assertEquals(3, GameState.fireLevels[0]);
        assertEquals(450, GameState.materials[1]);
        // At level 3, taps on any tier change neither the level nor the stock.
        tap(hangar.actionButtons[0]);
        tap(hangar.actionButtons[1]);
        tap(hangar.actionButtons[2]);
        assertEquals(3, GameState.fireLevels[0]);
        assertEquals(450, GameState.materials[1]);
        assertEquals(45000, GameState.starCount);
    }

    /**
     * The hangar is driven through onPointerMove, not a pointer-down, at the sprite's bounds
     * centre.
     */
    private void tap(BaseSprite sprite) {
        hangar.onPointerMove(sprite.bounds.getCenterX(), sprite.bounds.getCenterY());
    }
}
