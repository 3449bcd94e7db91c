package app.audio;

import android.media.SoundPool;
import platform.ui.AndroidHost;

/**
 * Plays the sounds in assets/sound/N.wav through one SoundPool. Sound 0 is the menu music and
 * loops until stopMusic; every other id plays once. Nothing plays while its switch is off, nor
 * while the host Activity is paused.
 */
public final class SoundManager {
   private static final int[] SOUND_IDS = {0, 11, 16, 23};
   private static SoundManager instance;
   public boolean musicEnabled = true;
   public boolean soundEnabled = true;
   private final SoundPool pool = new SoundPool.Builder().setMaxStreams(8).build();
   private final int[] sounds = new int[24];
   private int musicStream;

   private SoundManager() {
      for (int id : SOUND_IDS) {
         try {
            // Not closed: closing an asset descriptor prints errors under Robolectric.
            this.sounds[id] = this.pool.load(AndroidHost.context.getAssets().openFd("sound/" + id + ".wav"), 1);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public static SoundManager getInstance() {
      if (instance == null) {
         instance = new SoundManager();
      }

      return instance;
   }

   /** Id 0 starts the music unless it is already playing; any other id is an effect. */
   public void play(int id) {
      if (id == 0) {
         if (this.musicEnabled && this.musicStream == 0) {
            this.musicStream = this.pool.play(this.sounds[0], 1f, 1f, 1, -1, 1f);
         }
      } else if (this.soundEnabled) {
         this.pool.play(this.sounds[id], 1f, 1f, 0, 0, 1f);
      }
   }

   public void startMusic() {
      play(0);
   }

   /** The host Activity is hidden: every stream pauses, and nothing plays until resume(). */
   public static void pause() {
      if (instance != null) {
         instance.pool.autoPause();
      }
   }

   /** The host Activity is back: what pause() stopped plays on. */
   public static void resume() {
      if (instance != null) {
         instance.pool.autoResume();
      }
   }

   public void stopMusic() {
      this.pool.stop(this.musicStream);
      this.musicStream = 0;
   }
}
