/*
 * Persists game progress in named single-record stores through the SaveStore singleton, copying
 * values between those records and static GameState arrays and flags. Each save opens a write
 * buffer, appends ints and booleans in a fixed order and commits. Each load checks hasRecord
 * first, then reads the same fields in the same order, so a missing record leaves GameState
 * untouched. The score methods keep a six-entry table ordered from highest down: getRank finds a
 * slot and addScore inserts into it.
 */
package app.save;

import app.data.GameState;

public final class GameSave {
   public static byte[][] byteTable = new byte[1][26];
   public static boolean[] flags = new boolean[1];

   // Returns the table position the score would take, or -1 if it does not qualify.
   public static int getRank(int score) {
      // The stored table is reloaded before comparing; with no record, the in-memory table is used
      // as it stands.
      loadScores();

      for(int i = 0; i < 6; ++i) {
         // The comparison is strict, so a score equal to an entry does not pass it. With scores
         // 900, 800, 700, 600, 500, 400, a score of 750 gets rank 2 and a score of 400 gets -1.
         if(score > GameState.scores[i]) {
            return i;
         }
      }

      return -1;
   }

   public static void loadScores() {
      SaveStore store = SaveStore.getInstance();
      if(SaveStore.hasRecord("LeiDian_Score")) {
         store.openRead("LeiDian_Score");

         // The record holds six ints, highest first, in the order addScore writes them.
         for(int i = 0; i < 6; ++i) {
            GameState.scores[i] = store.readInt();
         }

         store.closeRead();
      }
   }

   /**
    * Expects a rank in 0..5, as getRank returns when it is not -1. Entries from rank onward move
    * down one place and the last drops off: with the table above, addScore(2, 750) gives 900, 800,
    * 750, 700, 600, 500, and the whole table is rewritten.
    */
   public static void addScore(int rank, int score) {
      for(int i = 5; i > rank; --i) {
         GameState.scores[i] = GameState.scores[i - 1];
      }

      GameState.scores[rank] = score;
      SaveStore store = SaveStore.getInstance();
      store.openWrite("LeiDian_Score");

      for(int i = 0; i < 6; ++i) {
         store.writeInt(GameState.scores[i]);
      }

      store.commitWrite();
   }

   /** Saves the music and sound switches and the tutorial flags. */
   public static void save() {
      saveMusic();
      saveStudyOver();
   }

   /**
    * Reads the tutorial and strength records; the music switches are loaded only by loadMusic.
    */
   public static void loadProgress() {
      loadStudyOver();
      loadStudyStrength();
   }

   /** Reads back what GameState.saveUpgrades and saveStars write. */
   public static void loadItems() {
      SaveStore store = SaveStore.getInstance();
      if(SaveStore.hasRecord("save_Upgrades")) {
         store.openRead("save_Upgrades");

         // The record holds four groups of three ints (fire, armor and bomb level per index),
         // twelve ints in all.
         for(int i = 0; i < 4; ++i) {
            GameState.fireLevels[i] = store.readInt();
            GameState.armorLevels[i] = store.readInt();
            GameState.bombLevel[i] = store.readInt();
         }

         store.closeRead();
      }

      if(SaveStore.hasRecord("save_Stars")) {
         store.openRead("save_Stars");
         // The record holds the star count, then three material counts.
         GameState.starCount = store.readInt();

         for(int i = 0; i < 3; ++i) {
            GameState.materials[i] = store.readInt();
         }

         store.closeRead();
      }
   }

   public static void loadLevels() {
      SaveStore store = SaveStore.getInstance();
      if(SaveStore.hasRecord("LeiDian_OpenLevel")) {
         store.openRead("LeiDian_OpenLevel");

         // Counts come from the current array lengths, so the record reads correctly only while
         // both arrays keep the lengths they had when saveLevels wrote it.
         for(int i = 0; i < GameState.openLevels.length; ++i) {
            GameState.openLevels[i] = store.readBoolean();
         }

         for(int i = 0; i < GameState.highScores.length; ++i) {
            GameState.highScores[i] = store.readInt();
         }

         store.closeRead();
      }
   }

   public static void saveLevels() {
      SaveStore store = SaveStore.getInstance();
      store.openWrite("LeiDian_OpenLevel");

      for(int i = 0; i < GameState.openLevels.length; ++i) {
         store.writeBoolean(GameState.openLevels[i]);
      }

      for(int i = 0; i < GameState.highScores.length; ++i) {
         store.writeInt(GameState.highScores[i]);
      }

      store.commitWrite();
   }

   public static void saveStudyOver() {
      SaveStore store = SaveStore.getInstance();
      store.openWrite("LeiDian_studyOver");
      store.writeBoolean(GameState.studyOver);
      store.writeBoolean(GameState.tutorialDone);
      store.commitWrite();
   }

   public static void loadStudyOver() {
      SaveStore store = SaveStore.getInstance();
      if(SaveStore.hasRecord("LeiDian_studyOver")) {
         store.openRead("LeiDian_studyOver");
         GameState.studyOver = store.readBoolean();
         GameState.tutorialDone = store.readBoolean();
         store.closeRead();
      }

   }

   public static void saveMusic() {
      SaveStore store = SaveStore.getInstance();
      store.openWrite("LeiDian_MusicOpen");
      store.writeBoolean(GameState.musicEnabled);
      store.writeBoolean(GameState.soundEnabled);
      store.commitWrite();
   }

   public static void loadMusic() {
      SaveStore store = SaveStore.getInstance();
      if(SaveStore.hasRecord("LeiDian_MusicOpen")) {
         store.openRead("LeiDian_MusicOpen");
         GameState.musicEnabled = store.readBoolean();
         GameState.soundEnabled = store.readBoolean();
         store.closeRead();
      }

   }

   public static void saveStudyStrength() {
      SaveStore store = SaveStore.getInstance();
      store.openWrite("LeiDian_StudyStrength");
      store.writeBoolean(GameState.strengthFlag);
      store.writeBoolean(GameState.strengthDone);
      store.commitWrite();
   }

   public static void loadStudyStrength() {
      SaveStore store = SaveStore.getInstance();
      if(SaveStore.hasRecord("LeiDian_StudyStrength")) {
         store.openRead("LeiDian_StudyStrength");
         GameState.strengthFlag = store.readBoolean();
         GameState.strengthDone = store.readBoolean();
         store.closeRead();
      }

      // Whatever the record held, strengthDone ends true after every load; only strengthFlag keeps
      // the stored value.
      GameState.strengthDone = true;
   }
}
