/*
 * Drives the game from the splash through the menu's pages with Driver's tap, back and tick, and
 * checks the state number after each step. The settings test reads each switch in memory, then
 * restarts and checks that the saved switches come back. The exit dialog is tried on both its
 * cancel path and its leave path.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.audio.Settings;
import app.audio.SoundManager;
import app.data.GameState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import platform.ui.AndroidHost;

/** The start and the menu's pages, played through AndroidHost. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest extends Driver {

    @Test
    public void theGameStartsOnTheSplashAndMovesToTheMenu() {
        start();
        assertEquals(0, state());
        // Thirty ticks is short of the splash's minimum, so the state must still be 0. tickUntil
        // then allows up to 2000 for state 3, the menu.
        tick(30);
        assertEquals("the splash stays at least 60 ticks", 0, state());
        tickUntil(3, 2000);
    }

    @Test
    public void eachMenuButtonOpensItsPageAndBackReturns() {
        startToMenu();
        // Each page is left either by back() or by a tap on that page's own return button, and
        // both ways must land on state 3.
        tap(240, 446);
        assertEquals(16, state());
        back();
        assertEquals(3, state());
        tap(240, 536);
        assertEquals(15, state());
        tap(240, 726);
        assertEquals(3, state());
        tap(240, 626);
        assertEquals(17, state());
        tap(240, 646);
        assertEquals(3, state());
    }

    @Test
    public void settingsToggleTheirSwitches() {
        startToMenu();
        tap(240, 626);
        // The switches sit 100 pixels apart at x 360. The fifth tap turns music back on, so the
        // restart must bring back music on and sound off together.
        tap(360, 252);
        assertFalse(SoundManager.getInstance().musicEnabled);
        assertFalse(GameState.musicEnabled);
        tap(360, 352);
        assertFalse(SoundManager.getInstance().soundEnabled);
        tap(360, 452);
        assertFalse(Settings.getInstance().vibrationEnabled);
        tap(360, 552);
        assertTrue(GameState.tipsEnabled);
        tap(360, 252);
        assertTrue(SoundManager.getInstance().musicEnabled);
        back();
        assertEquals(3, state());

        // a new process starts from the defaults; the saved switches come back as they were left
        GameState.soundEnabled = true;
        restart();
        tickUntil(3, 2000);
        assertTrue(SoundManager.getInstance().musicEnabled);
        assertFalse(SoundManager.getInstance().soundEnabled);
    }

    @Test
    public void theExitDialogCancelsToTheMenuOrLeavesTheGame() {
        startToMenu();
        // On the menu, back opens the exit dialog (state 18) instead of leaving. Its right button
        // returns to the menu, and its left one finishes the host activity.
        back();
        assertEquals(18, state());
        tap(340, 540);
        assertEquals(3, state());
        tap(240, 716);
        assertEquals(18, state());
        tap(140, 540);
        assertTrue(AndroidHost.instance.isFinishing());
    }
}
