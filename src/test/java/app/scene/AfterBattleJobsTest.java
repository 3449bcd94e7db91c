package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.Driver;
import app.anim.Actor;
import app.anim.Enemy;
import app.data.GameState;
import app.data.Session;
import app.save.GameSave;
import com.lannonia.SpriteLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The ends of a battle, played from a new game through AndroidHost: defeat and its result screen,
 * the level clear and name entry. Every kill of a first game ranks, so each end passes name entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterBattleJobsTest extends Driver {

    @Before
    public void firstStart() {
        // Storage is new for each test, but the progress statics outlive a test in this JVM.
        GameState.studyOver = false;
        GameState.scores = new int[6];
        GameState.openLevels = new boolean[] {true, false, false, false, false, false};
    }

    /** The ship, left one hit point, flies into the first wave and waits for the revive offer. */
    private void loseTheShip() {
        GameState.player.attrs[18] = 1;
        drag(240, 650, 240, 40);
        for (int i = 0; i < 300 && Session.getInstance().state != 4; i++) {
            tick(1);
        }
        assertEquals("the revive is offered in the battle", 5, state());
        assertEquals(4, Session.getInstance().state);
    }

    /**
     * Plays the stage to its end; each enemy that comes up is finished off through its own damage
     * path (Enemy.onEvent).
     */
    private void clearStage() {
        for (int i = 0; i < 2000 && state() == 5 && !Session.active; i++) {
            tick(1);
            if (GameState.actors != null) {
                for (Actor actor : GameState.actors) {
                    if (actor instanceof Enemy && actor.hasFlags(4)) {
                        actor.onEvent(actor.attrs[16]);
                    }
                }
            }
        }
    }

    /** Taps key id of name entry's keyboard (ten keys a row). */
    private void typeKey(int id) {
        short[] keys = SpriteLayout.getBounds(7, 5);
        tap(keys[0] + (keys[2] + 4) * (id % 10) + keys[2] / 2, keys[1] + (keys[3] + 7) * (id / 10) + keys[3] / 2);
    }

    @Test
    public void aLostShipGetsAnUnpaidReviveOfferThenTheResultScreenRetriesOrGoesToTheMap() {
        startNewGame();
        loseTheShip();
        // the offer comes back unpaid: no revive, the battle ends
        tickUntil(22, 2);
        assertTrue(GameState.player.hasFlags(1024));
        // name entry's back leads on to the defeat's result screen
        back();
        assertEquals(7, state());

        // Retry: the stage from its start
        tap(90, 630);
        assertEquals(5, state());
        assertEquals(0, GameState.currentLevel);
        assertEquals(0, GameState.battleScore);
        assertEquals(GameState.player.attrs[19], GameState.player.attrs[18]);

        loseTheShip();
        tickUntil(22, 2);
        back();
        assertEquals(7, state());
        tap(390, 630);
        assertEquals(21, state());
    }

    @Test
    public void aClearRewardsOpensTheNextStageAndOffersNextRetryAndMenu() {
        startNewGame();
        int stars = GameState.starCount;
        int material = GameState.materials[0];
        clearStage();
        assertTrue("the first stage's clear offers the activation", Session.active);
        assertEquals(5, state());
        // ACTIVATE: the purchase answers unpaid and the clear goes on
        tap(150, 485);
        assertEquals(22, state());
        back();
        assertEquals(8, state());
        assertEquals("no hit taken: the best grade", 0, GameState.difficulty);
        assertEquals(stars + 500, GameState.starCount);
        assertEquals(material + 5, GameState.materials[0]);
        for (int i = 0; i < 100 && !GameState.openLevels[1]; i++) {
            tick(1);
        }
        assertEquals("下一关已经开启", ShadowToast.getTextOfLatestToast());
        GameState.openLevels[1] = false;
        GameSave.loadLevels();
        assertTrue(GameState.openLevels[1]);

        // Next: stage 1
        tap(240, 630);
        assertEquals(4, state());
        assertEquals(1, GameState.currentLevel);
        tickUntil(5, 500);
        clearStage();
        tickUntil(22, 5);
        back();
        assertEquals(8, state());

        // Retry: stage 1 again
        tap(90, 630);
        assertEquals(5, state());
        assertEquals(1, GameState.currentLevel);
        assertEquals(0, GameState.battleScore);
        clearStage();
        tickUntil(22, 5);
        back();

        // Menu: the map, at the stage after this one
        tap(390, 630);
        assertEquals(21, state());
        assertEquals(2, StageMapScreen.selected);
    }

    @Test
    public void aRankingScoreAsksForANameRefusesAnEmptyOneAndKeepsTheRecord() {
        startNewGame();
        clearStage();
        // CLOSE: the activation is declined and the clear goes on
        tap(330, 485);
        tickUntil(22, 5);
        int score = GameState.statScore;
        assertTrue(score > 0);

        tap(140, 720);
        assertEquals(22, state());
        assertEquals("请输入姓名再确定", ShadowToast.getTextOfLatestToast());

        typeKey(20);
        typeKey(31);
        typeKey(12);
        tap(140, 720);
        assertEquals(8, state());
        assertEquals("ace", GameState.playerName);
        GameState.scores = new int[6];
        GameSave.loadScores();
        assertEquals(score, GameState.scores[0]);
    }
}
