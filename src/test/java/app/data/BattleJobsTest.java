/*
 * Plays a new game through Driver's ticks, taps and drags, then reads GameState's static fields to
 * check the battle. The ship helpers turn world positions into screen positions, so they can be
 * compared with the 480 x 800 coordinates that the drags use. One test flies, fires and kills an
 * enemy for score, one pauses (state 6) and opens help (state 16), and one goes through the quit
 * dialog (state 19) back to the menu (state 3).
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.anim.Actor;
import app.anim.Enemy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battle, its pause menu and its quit dialog, played from a new game through AndroidHost. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest extends Driver {

    private static int shipX() {
        // World x less the scroll: after a drag that ends at (260, 550) this returns 260.
        return GameState.player.attrs[8] - GameState.scrollX;
    }

    private static int shipY() {
        return GameState.player.attrs[9] - GameState.scrollY;
    }

    /** An enemy that is up, flying and hurt, or null. */
    private static Actor hurtEnemy() {
        for (Actor actor : GameState.actors) {
            // Flag 4 and attrs[3] of 0 mean up and not dying; life under 100 is taken as hurt.
            if (actor instanceof Enemy && actor.hasFlags(4) && actor.attrs[3] == 0 && actor.attrs[16] < 100) {
                return actor;
            }
        }
        return null;
    }

    @Test
    public void aNewGameFliesTheFirstStageAndItsShotsDestroyAnEnemyForScore() {
        startNewGame();
        assertEquals(0, GameState.currentLevel);
        assertNotNull(GameState.player);

        // The map scrolls by lowering scrollY, so after 30 ticks it must be smaller.
        int scroll = GameState.scrollY;
        tick(30);
        assertTrue("the map scrolls", GameState.scrollY < scroll);

        drag(240, 650, 260, 550);
        assertEquals(260, shipX());
        assertEquals(550, shipY());

        boolean fired = false;
        for (int[] row : GameState.projectiles) {
            // A projectile row whose slot 15 is 0 is taken as a shot from the ship.
            fired |= row != null && row[15] == 0;
        }
        assertTrue("the ship fires", fired);

        Actor enemy = null;
        for (int i = 0; i < 300 && enemy == null; i++) {
            tick(1);
            enemy = hurtEnemy();
        }
        assertNotNull("an enemy is hit", enemy);
        // A hit alone scores nothing; score comes only with the kill.
        assertEquals(0, GameState.battleScore);
        for (int i = 0; i < 100 && enemy.attrs[3] == 0; i++) {
            tick(1);
        }
        assertEquals("the hit enemy is destroyed", 1, enemy.attrs[3]);
        assertEquals(1, GameState.statKills);
        // One kill adds 100 to the score that was 0.
        assertEquals(100, GameState.battleScore);
    }

    @Test
    public void thePauseMenuHoldsTheBattleContinuesItAndOpensHelp() {
        startNewGame();
        tick(20);
        back();
        // Back in the battle opens the pause menu; the next 30 ticks must leave both the scroll
        // and the timeline where they were.
        assertEquals(6, state());
        int scroll = GameState.scrollY;
        int timeline = GameState.timelineTick;
        int x = shipX();
        int y = shipY();
        tick(30);
        assertEquals(scroll, GameState.scrollY);
        assertEquals(timeline, GameState.timelineTick);

        // help, and back from it to the pause menu
        tap(240, 440);
        assertEquals(16, state());
        back();
        assertEquals(6, state());

        // continue: the tick that returns to 5 is the battle's next one
        tap(240, 320);
        assertEquals(5, state());
        assertEquals(timeline + 1, GameState.timelineTick);
        // The ship is also where it was before the pause.
        assertEquals(scroll - 1, GameState.scrollY);
        assertEquals(x, shipX());
        assertEquals(y, shipY());
    }

    @Test
    public void theQuitDialogCancelsToThePauseMenuOrEndsTheBattleToTheMenu() {
        startNewGame();
        back();
        // Back opens the pause menu, (240, 560) opens the quit dialog, (340, 540) cancels it and
        // (140, 540) ends the battle, clearing the player and the actor table.
        tap(240, 560);
        assertEquals(19, state());
        tap(340, 540);
        assertEquals(6, state());

        tap(240, 560);
        assertEquals(19, state());
        tap(140, 540);
        assertEquals(3, state());
        assertNull(GameState.player);
        assertNull(GameState.actors);
    }
}
