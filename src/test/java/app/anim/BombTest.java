package app.anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.data.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bomb from the ship's tool menu, in the first stage of a new game. */
@RunWith(RobolectricTestRunner.class)
public class BombTest extends Driver {

    @Test
    public void afterABombTheBeamStillFindsTheEnemyAboveTheShip() {
        startNewGame();
        tick(100);
        // a tap on the ship opens its tools; the fourth is the bomb
        tap(240, 650);
        int[] bomb = GameState.menuButtons[3];
        tap(bomb[0] + bomb[2] / 2, bomb[1] + bomb[3] / 2);
        assertTrue(Hero.falling);
        for (int i = 0; i < 100 && Hero.falling; i++) {
            tick(1);
        }
        assertFalse(Hero.falling);

        // the next enemy comes down at x 420 and stops at y 200; the ship goes under it
        tick(60);
        drag(240, 650, 420, 650);
        Hero hero = (Hero) GameState.player;
        boolean found = false;
        for (int i = 0; i < 20 && !found; i++) {
            tick(1);
            found = hero.hitCount > 0;
        }
        assertTrue("the beam finds the enemy", found);
    }
}
