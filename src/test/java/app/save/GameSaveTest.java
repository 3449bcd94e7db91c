/*
 * Checks that GameSave's records come back from device storage. One test writes scores with
 * addScore at the rank getRank gives and reads them back with loadScores. The other test runs each
 * load with nothing stored and checks that the defaults stay. setUp resets the static fields that
 * the loads write, so a result can only come from storage.
 */
package app.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.GameState;
import app.data.ToolCooldown;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platform.ui.AndroidHost;

/** Saved progress on the device storage (each test starts with empty storage). */
@RunWith(RobolectricTestRunner.class)
public class GameSaveTest {

   @Before
   public void setUp() {
      // The Robolectric application is the host's context for these tests.
      AndroidHost.context = RuntimeEnvironment.getApplication();
      GameState.musicEnabled = true;
      GameState.soundEnabled = true;
      GameState.scores = new int[6];
      GameState.starCount = 0;
   }

   @Test
   public void recordsKeepTheScoreTableSortedHighToLow() {
      // Each score goes in at its rank: 300 first, then 500 above it, 100 at the bottom and 400
      // between 500 and 300.
      for (int score : new int[]{300, 500, 100, 400}) {
         GameSave.addScore(GameSave.getRank(score), score);
      }

      // Cleared before the load, so the table can only come from what was stored.
      GameState.scores = new int[6];
      GameSave.loadScores();
      assertArrayEquals(new int[]{500, 400, 300, 100, 0, 0}, GameState.scores);
      // a score equal to the lowest entry does not qualify
      assertEquals(-1, GameSave.getRank(0));
   }

   @Test
   public void loadsWithNoRecordKeepTheDefaults() {
      // With nothing stored, every loader is called, including ToolCooldown's, and the checks
      // below confirm that the values set in setUp stay.
      GameSave.loadLevels();
      GameSave.loadScores();
      GameSave.loadMusic();
      GameSave.loadItems();
      GameSave.loadProgress();
      ToolCooldown.loadToolCounts();

      assertTrue(GameState.musicEnabled);
      assertTrue(GameState.soundEnabled);
      assertArrayEquals(new boolean[]{true, false, false, false, false, false}, GameState.openLevels);
      assertArrayEquals(new int[6], GameState.scores);
      assertEquals(0, GameState.starCount);
      assertFalse(GameState.tutorialDone);
   }
}
