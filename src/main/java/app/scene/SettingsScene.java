/*
 * Settings screen for state 17, with toggles for music, sound, vibration and tips and a confirm
 * button that returns to state 3. The music and sound toggles write SoundManager, mirror the new
 * value into GameState and call GameSave.save. The vibration and tips toggles change only Settings
 * or GameState and the button frame, with frame 0 for on and 1 for off. The confirm button is
 * drawn only while confirmed is set; press and release set it, and pointer move clears it.
 */
package app.scene;

import app.data.GameState;
import app.audio.Settings;
import app.audio.SoundManager;
import app.input.KeyInput;
import app.save.GameSave;
import com.lannonia.AnimSprite;
import platform.ui.Graphics;

public final class SettingsScene implements Scene {
   AnimSprite itemButton;
   AnimSprite musicButton;
   AnimSprite soundButton;
   AnimSprite vibrationButton;
   AnimSprite tipButton;
   AnimSprite confirmButton;
   boolean confirmed;

   @Override
   public final void paint(Graphics g) {
      if (GameState.currentState == 17) {
         this.itemButton.paint(g);
         // The music and sound sprites are drawn only while that output is off; nothing is drawn
         // for them while it is on.
         if (!SoundManager.getInstance().musicEnabled) {
            this.musicButton.paint(g);
         }

         if (!SoundManager.getInstance().soundEnabled) {
            this.soundButton.paint(g);
         }

         if (this.confirmed) {
            this.confirmButton.paint(g);
         }

         this.vibrationButton.paint(g);
         this.tipButton.paint(g);
      }

   }

   @Override
   public final void init() {
      this.itemButton = new AnimSprite(11, 1);
      this.musicButton = new AnimSprite(11, 2);
      this.soundButton = new AnimSprite(11, 3);
      this.vibrationButton = new AnimSprite(11, 4);
      this.tipButton = new AnimSprite(11, 5);
      this.confirmButton = new AnimSprite(11, 6);
      this.confirmed = false;
      // The frames are matched to the current flags on each init; LoadingScene step 99 sets
      // tipsEnabled to false on every load.
      if (Settings.getInstance().vibrationEnabled) {
         this.vibrationButton.setFrame(0);
      } else {
         this.vibrationButton.setFrame(1);
      }

      if (GameState.tipsEnabled) {
         this.tipButton.setFrame(0);
      } else {
         this.tipButton.setFrame(1);
      }

      KeyInput.reset();
   }

   @Override
   public final void onPointerDown(int x, int y) {
      if (this.confirmButton.bounds.contains(x, y)) {
         this.confirmed = true;
      }

      if (this.musicButton.bounds.contains(x, y)) {
         if (SoundManager.getInstance().musicEnabled) {
            SoundManager.getInstance().musicEnabled = false;
            SoundManager.getInstance().stopMusic();
            GameState.musicEnabled = false;
            GameSave.save();
         } else {
            SoundManager.getInstance().musicEnabled = true;
            // Turning music on also starts it and turning it off stops it, so the switch takes
            // effect at once.
            SoundManager.getInstance().startMusic();
            GameState.musicEnabled = true;
            GameSave.save();
         }
      }

      if (this.soundButton.bounds.contains(x, y)) {
         if (SoundManager.getInstance().soundEnabled) {
            SoundManager.getInstance().soundEnabled = false;
            GameState.soundEnabled = false;
            GameSave.save();
         } else {
            SoundManager.getInstance().soundEnabled = true;
            // Sound 11 is played right after sound is enabled, so the click is heard only when
            // sound is being turned on.
            SoundManager.getInstance().play(11);
            GameState.soundEnabled = true;
            GameSave.save();
         }
      }

      if (this.vibrationButton.bounds.contains(x, y)) {
         if (Settings.getInstance().vibrationEnabled) {
            Settings.getInstance().vibrationEnabled = false;
            this.vibrationButton.setFrame(1);
         } else {
            Settings.getInstance().vibrationEnabled = true;
            this.vibrationButton.setFrame(0);
         }
      }

      if (this.tipButton.bounds.contains(x, y)) {
         if (GameState.tipsEnabled) {
            GameState.tipsEnabled = false;
            this.tipButton.setFrame(1);
         } else {
            GameState.tipsEnabled = true;
            this.tipButton.setFrame(0);
         }
      }

   }

   @Override
   public final void destroy() {
   }

   @Override
   public final void onPointerMove(int x, int y) {
      // The move handler both clears the pressed look and performs the return to state 3 when the
      // point is inside the confirm button.
      this.confirmed = false;
      if (this.confirmButton.bounds.contains(x, y)) {
         GameState.changeState(3);
      }

   }

   @Override
   public final void onAction() {
      // The back key also returns to state 3.
      if (KeyInput.isPressed(GameState.BACK)) {
         GameState.changeState(3);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
      if (this.confirmButton.bounds.contains(x, y)) {
         this.confirmed = true;
      }

   }
}
