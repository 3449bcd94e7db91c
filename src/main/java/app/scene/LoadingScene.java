/*
 * Shows a logo while a LoadingThread walks a numbered sequence of load steps, then moves to state
 * 3 once loading has finished and enough ticks have passed. init resets the counters, loads both
 * logos and starts the thread. Each advanceLoad call on that thread increments the volatile
 * loadStep and runs whatever work is tied to the new value. onAction runs on the game loop and
 * counts ticks in timer, and paint uses the same timer to pick between the two logos, so leaving
 * needs both the loading progress and the elapsed time.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.data.Session;
import app.data.ToolCooldown;
import app.anim.MapData;
import app.anim.MathUtil;
import app.audio.SoundManager;
import app.data2.GameData;
import app.graphics.Palette;
import app.save.GameSave;
import com.anim.core.AnimationSet;
import com.engine.anim.core.AnimData;
import com.lannonia.SpriteLayout;
import platform.ui.Graphics;
import platform.ui.ScreenInfo;
import platform.ui.Texture;

import java.io.DataInputStream;

public final class LoadingScene implements Scene {
   public static Texture logoImage;
   public static Texture logoImageAlt;
   public static int timer;
   public static Texture cachedImage;
   /**
    * Volatile because the loading thread writes it while onAction reads it on the game loop; any
    * value of 100 or more means loading is done.
    */
   static volatile int loadStep;
   private int frame;

   /**
    * Each call increments loadStep first, so the first call after init runs step 1, and values
    * with no branch do nothing. Step 9 jumps to 28 and step 30 jumps to 88, so only steps 1 to 7,
    * 9, 90 and 99 do work, and loadStep reaches 100 after 23 calls.
    */
   public static void advanceLoad() {
      if (++loadStep == 1) {
         SpriteLayout.loadLayouts();
         SpriteLayout.loadSprites();
         Session.getInstance().update();
      } else if (loadStep == 2) {
         GameState.animations = new AnimationSet();
         GameState.animSystem.attach(GameState.animations);
         GameData.loadConfig();
      } else if (loadStep == 3) {
         try {
            // Sections are read back to back, each with readShort counts and no offsets, so any
            // change to the field count or order here shifts every later read.
            DataInputStream stream = GameUtils.openStream("flyer.bin");
            int setCount = stream.readShort();
            short[][][] tileSets = new short[setCount][][];

            for(int set = 0; set < setCount; ++set) {
               int count = stream.readShort();
               short[][] entries = new short[count][];

               for(int entry = 0; entry < count; ++entry) {
                  entries[entry] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
               }

               tileSets[set] = entries;
            }

            MapData.tileSets = tileSets;
            int attributeSetCount = stream.readShort();
            short[][][] attributes = new short[attributeSetCount][][];

            for(int set = 0; set < attributeSetCount; ++set) {
               int count = stream.readShort();
               short[][] entries = new short[count][];

               for(int entry = 0; entry < count; ++entry) {
                  short[] values = new short[14];
                  values[0] = stream.readShort();
                  values[1] = stream.readShort();
                  values[2] = stream.readShort();
                  values[3] = stream.readShort();
                  values[4] = stream.readShort();
                  if (values[4] < 0) {
                     // Negative angles gain 360 before the 256-step conversion below, which also
                     // reverses direction. For example, -90 becomes 270, then 256 - 270*256/360 =
                     // 256 - 192 = 64; 0 becomes 256 and 90 becomes 192.
                     values[4] = (short)(values[4] + 360);
                  }

                  // degrees to a 256-step angle
                  values[4] = (short)(256 - values[4] * 256 / 360);
                  values[5] = stream.readShort();
                  values[6] = stream.readShort();
                  values[7] = stream.readShort();
                  values[8] = stream.readShort();
                  values[9] = stream.readShort();
                  values[10] = stream.readShort();
                  values[11] = stream.readShort();
                  values[12] = stream.readShort();
                  values[13] = stream.readShort();
                  entries[entry] = values;
               }

               attributes[set] = entries;
            }

            MapData.tileAttributes = attributes;
            int flagSetCount = stream.readShort();
            short[][][] flags = new short[flagSetCount][][];

            for(int set = 0; set < flagSetCount; ++set) {
               int count = stream.readShort();
               short[][] entries = new short[count][];

               for(int entry = 0; entry < count; ++entry) {
                  entries[entry] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
               }

               flags[set] = entries;
            }

            MapData.tileFlags = flags;
            int lookupCount = stream.readShort();
            short[][] lookup = new short[lookupCount][];

            for(int index = 0; index < lookupCount; ++index) {
               // The stored count is doubled, so a count of 3 gives 6 values, each a signed byte
               // widened to short. A count of 0 leaves lookup[index] null, because the array is
               // stored only inside the inner loop.
               int length = stream.readShort() << 1;
               short[] values = new short[length];

               for(int pos = 0; pos < length; ++pos) {
                  values[pos] = stream.readByte();
                  lookup[index] = values;
               }
            }

            MapData.tileLookup = lookup;
            int extraSetCount = stream.readShort();
            short[][][] extras = new short[extraSetCount][][];

            for(int set = 0; set < extraSetCount; ++set) {
               int count = stream.readShort();
               short[][] entries = new short[count][];

               for(int entry = 0; entry < count; ++entry) {
                  entries[entry] = new short[]{stream.readShort(), stream.readShort(), stream.readShort()};
               }

               extras[set] = entries;
            }

            MapData.tileExtras = extras;
            stream.close();
         } catch (Exception e) {
            // A read failure is printed and loading goes on to step 4. Sections assigned before
            // the failure keep their new arrays, and the later MapData fields keep their earlier
            // values.
            e.printStackTrace();
         }
      } else if (loadStep == 4) {
         GameState.prepareData();
      } else if (loadStep == 5) {
         GameData.loadChoices();
      } else if (loadStep == 6) {
         GameData.loadEffects();
      } else if (loadStep == 7) {
         GameData.loadScene(0);
      } else if (loadStep == 8) {
         // nothing to load in this step
      } else if (loadStep == 9) {
         AnimData.load("animation.bin", GameState.animSource, GameData.scriptIds, GameData.scripts);
         AnimData.link(GameData.scripts);
         // skip ahead over the unused steps
         loadStep = 28;
      } else if (loadStep == 30) {
         loadStep = 88;
      } else if (loadStep == 90) {
         GameSave.loadLevels();
         GameSave.loadScores();
         GameSave.loadMusic();
         GameSave.loadItems();
         GameSave.loadProgress();
         GameState.initSession();
         GameState.initCounters();
         GameState.initFlags();
         ToolCooldown.loadToolCounts();
         GameState.initProgress();
         Session.getInstance().update();
      } else if (loadStep == 99) {
         // The music and sound switches that step 90 loaded are copied into SoundManager.
         GameState.tipsEnabled = false;
         if (GameState.musicEnabled) {
            SoundManager.getInstance().musicEnabled = true;
         } else {
            SoundManager.getInstance().musicEnabled = false;
         }

         if (GameState.soundEnabled) {
            SoundManager.getInstance().soundEnabled = true;
         } else {
            SoundManager.getInstance().soundEnabled = false;
         }
      }

   }

   @Override
   public final void paint(Graphics g) {
      // For the first 40 ticks of timer the scaled first logo is drawn; after that the screen is
      // cleared with another value and logoImageAlt is drawn unscaled.
      if (timer > 40) {
         GameState.clearScreen(g, 0);
         g.drawImage(logoImageAlt, 240, 400, 3);
      } else {
         GameState.clearScreen(g, 16777215);
         if (cachedImage == null) {
            // The scaled copy is made once, on the first paint, and kept in a static field;
            // destroy does not clear it, so a later run of this scene reuses it.
            cachedImage = logoImage.scale(ScreenInfo.getInstance().width, ScreenInfo.getInstance().height);
         }

         if (cachedImage != null) {
            g.drawImage(cachedImage, 240, 400, 3);
         }
      }

   }

   @Override
   public final void init() {
      // loadStep is reset before the thread is started, so the thread always begins at step 1.
      loadStep = 0;
      this.frame = 0;
      timer = 0;
      logoImage = MathUtil.loadImage("logo");
      logoImageAlt = MathUtil.loadImage("logo1");
      (new LoadingThread(this)).start();
   }

   @Override
   public final void onPointerDown(int x, int y) {
   }

   @Override
   public final void destroy() {
      logoImage = null;
      logoImageAlt = null;
   }

   @Override
   public final void onPointerMove(int x, int y) {
   }

   @Override
   public final void onAction() {
      ++timer;
      ++this.frame;
      if (this.frame > Palette.levelTable.length - 1) {
         this.frame = "\u6b63\u5728\u52a0\u8f7d...".length();
      }

      // The scene leaves for state 3 on the first tick where timer has passed 60 and the loading
      // thread has also reached step 100; neither condition alone is enough.
      if (timer > 60 && loadStep >= 100) {
         GameState.changeState(3);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
   }
}
