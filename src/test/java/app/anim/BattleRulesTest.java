/*
 * Unit tests that write the battle's static fields in GameState by hand and call actor and
 * GameState methods directly, without starting the game loop. Before each test the level is reset,
 * the actor table gets four empty slots, twelve event states are set to -1 and the view is placed
 * at x 0, y 1000. Each test then builds an actor from a hand-made short record through
 * initFromTemplate and checks the fields that its isDone or onEvent changes. The last test calls
 * GameState.checkCondition on its own.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.GameState;
import app.data2.GameData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the battle rests on: track keys, hits and kills, the wait script and the branch
 * conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

    @Before
    public void clearBattle() {
        // The fields are static, so each test sets every value it depends on here instead of
        // taking whatever an earlier test left.
        GameState.resetLevel();
        GameState.actors = new Actor[4];
        // Twelve slots, so event ids 0 to 11; the tests read -1 as a state that nothing has set
        // yet, and 0 as the state an enemy's track sets when it comes up.
        GameState.eventStates = new short[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        GameState.scrollX = 0;
        // Track positions are added to this view top, so a key at y 50 puts the enemy at 1050.
        GameState.scrollY = 1000;
    }

    /** A record of class 1 (enemy) with the given id, life, score and track, at x, y. */
    private static Enemy enemy(int id, int life, int score, int track, int x, int y) {
        // Slots the helper does not set stay 0.
        short[] record = new short[21];
        record[0] = 1;
        record[1] = (short) id;
        record[5] = -1;
        record[6] = -1;
        record[8] = (short) x;
        record[9] = (short) y;
        record[16] = (short) life;
        record[17] = (short) score;
        record[18] = -1;
        record[19] = -1;
        record[20] = (short) track;
        Enemy enemy = new Enemy();
        // The tests later read the life at attrs[16] and the position at attrs[8] and attrs[9].
        enemy.initFromTemplate(record);
        return enemy;
    }

    @Test
    public void aTrackKeyIsAppliedAtItsTime() {
        // One track from the scene's key arrays: {time, action | flags << 8, x, y} per key; the
        // second key moves on to (300, 250), the third ends the track.
        GameData.keyArrayIndex = 0;
        // Twelve ints are three keys of four, at times 10, 20 and 30; 0x800 in the third key's
        // action word is flag 8 shifted left by 8.
        GameData.keyArrays = new int[][] {{10, 0, 100, 50, 20, 0, 300, 250, 30, 0x800, 300, 250}};
        GameState.applySceneTiles(new short[][] {{}, {}, {}, {0, 1000, 1, 1}});
        Enemy enemy = enemy(10, 50, 100, 0, 0, 0);

        // At tick 27 the enemy is not up yet: flag 4 is clear and the state of its event (id 10,
        // from record[1]) is still -1.
        GameState.timelineTick = 27;
        GameState.timelinePos = 9;
        enemy.isDone();
        assertFalse(enemy.hasFlags(4));
        assertEquals(-1, GameState.eventStates[10]);

        // At tick 30 the enemy comes up, its event state turns 0, and it stands at (100, 50) on
        // the screen, that is x 100, y 1050.
        GameState.timelineTick = 30;
        GameState.timelinePos = 10;
        enemy.isDone();
        assertTrue(enemy.hasFlags(4));
        assertEquals(0, GameState.eventStates[10]);
        // Track positions are on the screen: y 50 is 50 below the view's top at 1000.
        assertEquals(100, enemy.attrs[8]);
        assertEquals(1050, enemy.attrs[9]);
    }

    @Test
    public void aHitLowersTheLifeAndAKillScores() {
        // Track -1 gives no track, so the enemy keeps the given position; isDone is called once
        // before the hits, as a battle tick would call it.
        Enemy enemy = enemy(10, 50, 300, -1, 240, 1100);
        enemy.isDone();

        // Life 50 less 20 leaves 30, still alive, so nothing is scored.
        enemy.onEvent(20);
        assertEquals(30, enemy.attrs[16]);
        assertEquals(0, GameState.battleScore);

        // 40 is more than the 30 left: attrs[3] turns 1, the record's score of 300 is added and
        // one kill is counted.
        enemy.onEvent(40);
        assertEquals(1, enemy.attrs[3]);
        assertEquals(300, GameState.battleScore);
        assertEquals(1, GameState.statKills);

        // A dying enemy takes no more hits and scores once.
        enemy.onEvent(40);
        assertEquals(300, GameState.battleScore);
    }

    @Test
    public void aWaitScriptHoldsTheScrollUntilItsEventsEnd() {
        // A class-2 record with id 1; record[19] is 10, and eventStates[10] is the state the test
        // changes to release the wait.
        short[] record = new short[25];
        record[0] = 2;
        record[1] = 1;
        record[6] = -1;
        record[9] = 500;
        record[15] = 0;
        record[17] = 1;
        record[19] = 10;
        record[20] = record[21] = record[22] = record[23] = -1;
        record[24] = 1;
        WaitActor wait = new WaitActor();
        wait.initFromTemplate(record);
        GameState.eventStates[10] = 0;
        // Set to 1 so the test can see the wait hold it at 0 and then put it back.
        GameState.scrollDistance = 1;

        // 499 is one below record[9]'s 500.
        GameState.scrollY = 499;
        assertFalse(wait.isDone());
        assertEquals(0, GameState.scrollDistance);
        // A second call still holds the scroll, so the hold is not a one-time step.
        assertFalse(wait.isDone());
        assertEquals(0, GameState.scrollDistance);

        // At -2 the wait ends: the scroll comes back to 1, the actor's slot is emptied and its own
        // event state, eventStates[1], becomes -2.
        GameState.eventStates[10] = -2;
        assertTrue(wait.isDone());
        assertEquals(1, GameState.scrollDistance);
        assertNull(GameState.actors[wait.index]);
        assertEquals(-2, GameState.eventStates[1]);
    }

    @Test
    public void checkConditionKnowsItsOperators() {
        // Each operator is tried on one pair that holds and one that fails: 0 holds for 1 against
        // 2, 1 for 2 but not 3, 2 and 3 for 2 but not 1, 4 for 3 but not 2, 5 for 1 but not 2, and
        // 6 fails for 2.
        assertTrue(GameState.checkCondition(1, (short) 0, (short) 2));
        assertFalse(GameState.checkCondition(2, (short) 0, (short) 2));
        assertTrue(GameState.checkCondition(2, (short) 1, (short) 2));
        assertFalse(GameState.checkCondition(3, (short) 1, (short) 2));
        assertTrue(GameState.checkCondition(2, (short) 2, (short) 2));
        assertFalse(GameState.checkCondition(1, (short) 2, (short) 2));
        assertTrue(GameState.checkCondition(2, (short) 3, (short) 2));
        assertFalse(GameState.checkCondition(1, (short) 3, (short) 2));
        assertTrue(GameState.checkCondition(3, (short) 4, (short) 2));
        assertFalse(GameState.checkCondition(2, (short) 4, (short) 2));
        assertTrue(GameState.checkCondition(1, (short) 5, (short) 2));
        assertFalse(GameState.checkCondition(2, (short) 5, (short) 2));
        assertFalse(GameState.checkCondition(2, (short) 6, (short) 2));
    }
}
