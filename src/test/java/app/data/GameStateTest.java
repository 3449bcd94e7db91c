/*
 * Checks the order in which GameState changes scenes: changeState only records the request, and
 * the next tick destroys the old scene and then inits the new one. Two Recorder scenes are put
 * into scene slots 15 and 16 once the menu is up, and each appends its calls to a shared log that
 * the test compares as a string.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import app.Driver;
import app.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import platform.ui.Graphics;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest extends Driver {
    /**
     * Both Recorders append here, so the string shows the order of their calls.
     */
    final StringBuilder log = new StringBuilder();

    @Test
    public void aStateChangeDestroysTheOldSceneThenInitsTheNewOneAtTheNextTick() {
        startToMenu();
        // Slots 15 and 16 are replaced only after the menu is reached, so the game's own start is
        // not recorded.
        GameState.scenes[15] = new Recorder("a");
        GameState.scenes[16] = new Recorder("b");
        GameState.changeState(15);
        tick(1);
        // Called between ticks, so nothing is logged until the next tick.
        GameState.changeState(16);
        assertEquals("the asking handler finishes with its scene", "a.init ", log.toString());
        tick(1);
        assertEquals("a.init a.destroy b.init ", log.toString());
        assertEquals(16, state());
    }

    class Recorder implements Scene {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        public void init() {
            log.append(name).append(".init ");
        }

        public void destroy() {
            log.append(name).append(".destroy ");
        }

        public void paint(Graphics g) {
        }

        public void onPointerDown(int x, int y) {
        }

        public void onPointerMove(int x, int y) {
        }

        public void onAction() {
        }

        public void onPointerUp(int x, int y) {
        }
    }
}
