/*
 * Main menu for state 3. init builds the sprites from layout group 0, plays sound 0 and loads the
 * background once, and paint draws them. Presses and releases only set the highlight frame: 1 on
 * the button under the pointer and 0 on the rest. The navigation itself happens in onPointerMove,
 * which resets most frames and then sends control to the start, help, about, exit or settings
 * target whose bounds contain the point.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.audio.SoundManager;
import app.input.KeyInput;
import com.lannonia.AnimSprite;
import platform.ui.Graphics;
import platform.ui.Texture;

public final class MenuScene implements Scene {
   Texture menuImage;
   AnimSprite menuButton1;
   AnimSprite menuButton2;
   AnimSprite menuButton3;
   AnimSprite menuButton4;
   AnimSprite startButton;
   AnimSprite helpButton;
   AnimSprite aboutButton;
   AnimSprite menuButton10;
   AnimSprite settingsButton;
   AnimSprite exitButton;

   @Override
   public final void paint(Graphics g) {
      if (GameState.currentState == 3) {
         // Sound 23 is requested on every paint while menuButton2's drawer reports state 1, not
         // just once.
         if (this.menuButton2.drawer.getState() == 1) {
            SoundManager.getInstance().play(23);
         }

         if (this.menuImage != null) {
            g.drawImage(this.menuImage, 0, 0, 0);
         }

         this.menuButton1.paint(g);
         this.menuButton2.paint(g);
         this.menuButton3.paint(g);
         this.menuButton4.paint(g);
         this.startButton.paint(g);
         this.helpButton.paint(g);
         this.aboutButton.paint(g);
         this.exitButton.paint(g);
         this.settingsButton.paint(g);
      }

   }

   @Override
   public final void init() {
      this.menuButton1 = new AnimSprite(0, 1);
      this.menuButton2 = new AnimSprite(0, 2);
      // menuButton2 to menuButton4 get play mode 8, while the clickable buttons start at frame 0,
      // the frame used when they are not under the pointer.
      this.menuButton2.setPlayMode(8);
      this.menuButton3 = new AnimSprite(0, 3);
      this.menuButton3.setPlayMode(8);
      this.menuButton4 = new AnimSprite(0, 4);
      this.menuButton4.setPlayMode(8);
      this.startButton = new AnimSprite(0, 5);
      this.startButton.setFrame(0);
      this.helpButton = new AnimSprite(0, 8);
      this.helpButton.setFrame(0);
      this.aboutButton = new AnimSprite(0, 7);
      this.aboutButton.setFrame(0);
      this.exitButton = new AnimSprite(0, 6);
      this.exitButton.setFrame(0);
      this.menuButton10 = new AnimSprite(0, 10);
      this.menuButton10.setFrame(0);
      this.settingsButton = new AnimSprite(0, 9);
      this.settingsButton.setFrame(0);
      SoundManager.getInstance().play(0);
      // The background is loaded only when it is absent; destroy releases and nulls it, so each
      // run after a destroy loads it again.
      if (this.menuImage == null) {
         this.menuImage = GameUtils.loadImage("menu");
      }

      // Resets the stage map selection each time the menu opens.
      StageMapScreen.selected = 0;
   }

   @Override
   public final void onPointerDown(int x, int y) {
      // Each button is tested on its own, so in the same call every button that does not contain
      // the point is switched back to frame 0.
      if (this.startButton.bounds.contains(x, y)) {
         this.startButton.setFrame(1);
      } else {
         this.startButton.setFrame(0);
      }

      if (this.helpButton.bounds.contains(x, y)) {
         this.helpButton.setFrame(1);
      } else {
         this.helpButton.setFrame(0);
      }

      if (this.aboutButton.bounds.contains(x, y)) {
         this.aboutButton.setFrame(1);
      } else {
         this.aboutButton.setFrame(0);
      }

      if (this.exitButton.bounds.contains(x, y)) {
         this.exitButton.setFrame(1);
      } else {
         this.exitButton.setFrame(0);
      }

      if (this.menuButton10.bounds.contains(x, y)) {
         this.menuButton10.setFrame(1);
      } else {
         this.menuButton10.setFrame(0);
      }

      if (this.settingsButton.bounds.contains(x, y)) {
         this.settingsButton.setFrame(1);
      } else {
         this.settingsButton.setFrame(0);
      }

   }

   @Override
   public final void destroy() {
      // destroy calls release on every sprite without null checks, so it expects init to have run
      // first.
      this.menuButton1.release();
      this.menuButton2.release();
      this.menuButton3.release();
      this.menuButton4.release();
      this.startButton.release();
      this.helpButton.release();
      this.aboutButton.release();
      this.menuButton10.release();
      this.exitButton.release();
      this.settingsButton.release();
      this.menuButton1 = null;
      this.menuButton2 = null;
      this.menuButton3 = null;
      this.menuButton4 = null;
      this.startButton = null;
      this.helpButton = null;
      this.aboutButton = null;
      this.menuButton10 = null;
      this.exitButton = null;
      this.settingsButton = null;
      if (this.menuImage != null) {
         this.menuImage.release();
         this.menuImage = null;
      }

   }

   @Override
   public final void onPointerMove(int x, int y) {
      // exitButton is not reset here; only the press and release handlers change its frame.
      this.startButton.setFrame(0);
      this.helpButton.setFrame(0);
      this.aboutButton.setFrame(0);
      this.menuButton10.setFrame(0);
      this.settingsButton.setFrame(0);
      // As in the press handler, the tests are independent, so overlapping bounds would fire each
      // matching action in order.
      if (this.startButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         // If there is a game to continue, state 21 follows with returnState 0. Otherwise a fresh
         // game is set up at stage 0 and level 0 with no pending level (-1), and state 4 follows
         // with returnState 6.
         if (GameState.canContinue) {
            GameState.returnState = 0;
            GameState.changeState(21);
         } else {
            GameState.returnState = 6;
            GameState.stage = 0;
            GameState.currentLevel = 0;
            GameState.pendingLevel = -1;
            GameState.changeState(4);
         }
      }

      // Sets HelpScene.target to 0 so that HelpScene returns to state 3, this menu.
      if (this.helpButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         HelpScene.target = 0;
         GameState.changeState(16);
      }

      if (this.aboutButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(15);
      }

      if (this.exitButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(18);
      }

      if (this.menuButton10.bounds.contains(x, y)) {
      }

      if (this.settingsButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(17);
      }

   }

   @Override
   public final void onAction() {
      // The back key leads to the same state 18 as exitButton.
      if (KeyInput.isPressed(GameState.BACK)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(18);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
      // Releases mirror presses: the button under the point is set to frame 1 and the others to 0.
      if (this.startButton.bounds.contains(x, y)) {
         this.startButton.setFrame(1);
      } else {
         this.startButton.setFrame(0);
      }

      if (this.helpButton.bounds.contains(x, y)) {
         this.helpButton.setFrame(1);
      } else {
         this.helpButton.setFrame(0);
      }

      if (this.aboutButton.bounds.contains(x, y)) {
         this.aboutButton.setFrame(1);
      } else {
         this.aboutButton.setFrame(0);
      }

      if (this.settingsButton.bounds.contains(x, y)) {
         this.settingsButton.setFrame(1);
      } else {
         this.settingsButton.setFrame(0);
      }

      if (this.exitButton.bounds.contains(x, y)) {
         this.exitButton.setFrame(1);
      } else {
         this.exitButton.setFrame(0);
      }

      if (this.menuButton10.bounds.contains(x, y)) {
         this.menuButton10.setFrame(1);
      } else {
         this.menuButton10.setFrame(0);
      }

   }
}
