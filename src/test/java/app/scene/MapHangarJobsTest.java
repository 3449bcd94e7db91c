package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.data.GameState;
import app.data.Session;
import app.save.GameSave;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import platform.ui.AndroidHost;

/**
 * The stage map, aircraft select, hangar and their purchase dialogs, played through AndroidHost by
 * a player whose first battle is over (so the menu's Start opens the map).
 */
@RunWith(RobolectricTestRunner.class)
public class MapHangarJobsTest extends Driver {

    @Before
    public void setUp() {
        // Each test starts with empty storage, but the tables in memory carry over from the last test:
        // put them back as a fresh process has them, then write the save the first battle leaves.
        AndroidHost.context = RuntimeEnvironment.getApplication();
        GameState.openLevels = new boolean[]{true, false, false, false, false, false};
        GameState.materials = new int[]{20, 20, 20};
        GameState.starCount = 2000;
        GameState.fireLevels = new int[4];
        GameState.selectedUnit = 0;
        StageMapScreen.selected = 0;
        GameState.studyOver = true;
        GameState.tutorialDone = true;
        GameSave.saveStudyOver();
    }

    @After
    public void tearDown() {
        stop();
        // a dialog left open would hold the next test's loading
        Session.active = false;
        Session.bonusPurchased = false;
    }

    /** Menu, Start: the stage map. */
    private void startToMap() {
        startToMenu();
        tap(240, 356);
        assertEquals(21, state());
    }

    @Test
    public void theMapPlaysStageZeroAndBackReturnsToTheMenu() {
        startToMap();
        back();
        assertEquals(3, state());

        tap(240, 356);
        assertEquals(21, state());
        // Play
        tap(360, 735);
        assertEquals(20, state());
        assertEquals(0, GameState.currentLevel);
    }

    @Test
    public void aLockedStagesPlayAsksForActivationWhichComesBackUnpaid() {
        // stage 1 won, but the game not activated
        GameState.openLevels[1] = true;
        GameSave.saveLevels();
        startToMap();
        // stage 1's icon, then Play
        tap(200, 340);
        assertEquals(1, StageMapScreen.selected);

        tap(360, 735);
        assertTrue(Session.active);
        // CLOSE
        tap(330, 485);
        assertFalse(Session.active);
        assertEquals(21, state());

        tap(360, 735);
        assertTrue(Session.active);
        // ACTIVATE: the billing answers unpaid and the dialog closes
        tap(150, 485);
        assertFalse(Session.active);
        assertFalse(Session.bonusPurchased);
        assertFalse(Session.unlockedLevels[1]);
        assertEquals(21, state());
        tap(360, 735);
        assertTrue("the stage is still locked", Session.active);
    }

    @Test
    public void aircraftSelectBrowsesRefusesALockedAircraftAndStartsTheHangar() {
        startToMap();
        tap(360, 735);
        back();
        assertEquals(21, state());
        tap(360, 735);
        assertEquals(20, state());

        // next, then Start: aircraft 1 is locked
        tap(422, 238);
        tap(360, 743);
        assertEquals(20, state());
        assertEquals("需正版激活后才能开启", ShadowToast.getTextOfLatestToast());

        // previous, then Start: aircraft 0 starts
        tap(58, 238);
        tap(360, 743);
        assertEquals(23, state());
        assertEquals(0, GameState.selectedUnit);
    }

    /** Menu, map's Play, aircraft select's Start (aircraft 0): the hangar. */
    private void startToHangar() {
        startToMap();
        tap(360, 735);
        tap(360, 743);
        assertEquals(23, state());
    }

    @Test
    public void aHangarUpgradeSpendsMaterialsAndStarsThenFightEntersTheBattle() {
        startToHangar();
        // the fire tab, then its tier 1 (10 fire material, 1000 stars)
        tap(180, 349);
        tap(404, 470);
        assertEquals(1, GameState.fireLevels[0]);
        assertArrayEquals(new int[]{20, 10, 20}, GameState.materials);
        assertEquals(1000, GameState.starCount);

        // Fight
        tap(360, 745);
        assertEquals(4, state());
    }

    @Test
    public void aMaterialPackComesBackUnpaidAndAddsNothing() {
        // activated, but short of fire material for tier 1
        Session.bonusPurchased = true;
        GameState.materials = new int[]{20, 5, 20};
        GameState.saveStars();
        startToHangar();
        tap(180, 349);
        tap(404, 470);
        assertEquals("当前合成的火控材料数量不足", ShadowToast.getTextOfLatestToast());
        tick(31);
        assertTrue("the pack picker shows", Session.active);
        assertEquals(5, Session.getInstance().state);

        // BUY on the first pack
        tap(398, 235);
        assertFalse(Session.active);
        assertEquals(0, Session.getInstance().state);
        assertArrayEquals(new int[]{20, 5, 20}, GameState.materials);
        assertEquals(2000, GameState.starCount);
        assertEquals(0, GameState.fireLevels[0]);
        assertEquals(23, state());
    }

    @Test
    public void anUpgradeAndTheOpenLevelsSurviveARestart() {
        GameState.openLevels[1] = true;
        GameSave.saveLevels();
        startToHangar();
        tap(180, 349);
        tap(404, 470);
        assertEquals(1, GameState.fireLevels[0]);

        // a new process starts from the defaults
        GameState.fireLevels = new int[4];
        GameState.materials = new int[]{20, 20, 20};
        GameState.starCount = 2000;
        GameState.openLevels = new boolean[]{true, false, false, false, false, false};
        restart();
        tickUntil(3, 2000);
        assertEquals(1, GameState.fireLevels[0]);
        assertArrayEquals(new int[]{20, 10, 20}, GameState.materials);
        assertEquals(1000, GameState.starCount);
        tap(240, 356);
        // stage 1's icon on the map
        tap(200, 340);
        assertEquals("stage 1 is still open", 1, StageMapScreen.selected);
    }
}
