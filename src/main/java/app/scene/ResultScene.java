/*
 * Shows the stats screen for state 7, built from the same sprite ids as the level-select results
 * but with no rewards and no next button. The retry button restarts the current level. The menu
 * button goes to state 21 and starts the scene. Both act in onPointerMove, while down and up only
 * set delays. The back key also goes to state 21 but does not call startScene.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.data2.GameData;
import app.input.KeyInput;
import app.audio.SoundManager;
import platform.ui.Graphics;
import platform.ui.Texture;
import com.lannonia.AnimSprite;
import com.lannonia.TextSprite;

public final class ResultScene implements Scene {
   Texture backgroundImage;
   AnimSprite panelSprite;
   AnimSprite retryButton;
   AnimSprite menuButton;
   TextSprite[] scoreLabels;
   Texture settlementImage;
   AnimSprite replayButton;

   @Override
   public final void paint(Graphics g) {
      if(GameState.currentState == 7) {
         g.drawImage(this.backgroundImage, 240, 400, 3);
         this.panelSprite.paint(g);
         this.retryButton.paint(g);
         this.menuButton.paint(g);

         for(int i = 0; i < this.scoreLabels.length; ++i) {
            this.scoreLabels[i].paint(g);
         }

         this.replayButton.paint(g);
      }
   }

   @Override
   public final void init() {
      // The background is loaded once and kept until destroy releases it. The settlement texture
      // is loaded again on every init, and destroy releases it too.
      if(this.backgroundImage == null) {
         this.backgroundImage = GameUtils.loadImage("bg");
      }

      this.panelSprite = new AnimSprite(8, 2);
      this.retryButton = new AnimSprite(8, 3);
      this.retryButton.setDelay(0);
      this.menuButton = new AnimSprite(8, 5);
      this.menuButton.setDelay(0);
      this.settlementImage = GameUtils.loadImage("jiesuan");
      // Labels 0 to 5 use sprite ids 6, 7, 11, 10, 9, 8 for kills, deaths, hits, combo, time and
      // score.
      this.scoreLabels = new TextSprite[6];
      this.scoreLabels[0] = new TextSprite(8, 6);
      this.scoreLabels[1] = new TextSprite(8, 7);
      this.scoreLabels[2] = new TextSprite(8, 11);
      this.scoreLabels[3] = new TextSprite(8, 10);
      this.scoreLabels[4] = new TextSprite(8, 9);
      this.scoreLabels[5] = new TextSprite(8, 8);

      for(int i = 0; i < this.scoreLabels.length; ++i) {
         this.scoreLabels[i].font = this.settlementImage;
         this.scoreLabels[i].setOffset(23, 28);
      }

      this.scoreLabels[0].text = String.valueOf(GameState.statKills);
      this.scoreLabels[1].text = String.valueOf(GameState.statDeaths);
      this.scoreLabels[2].text = String.valueOf(GameState.statHits);
      this.scoreLabels[3].text = String.valueOf(GameState.statCombo);
      this.scoreLabels[4].text = String.valueOf(GameState.statTime);
      this.scoreLabels[5].text = String.valueOf(GameState.statScore);
      this.replayButton = new AnimSprite(8, 12);
      // The replay sprite's delay is the difficulty value itself.
      this.replayButton.setDelay(GameState.difficulty);
      GameState.needsRefresh = false;
      KeyInput.reset();
   }

   @Override
   public final void onPointerDown(int x, int y) {
      // Only one button gets the pressed delay per press, with retry checked first.
      if(this.retryButton.bounds.contains(x, y)) {
         this.retryButton.setDelay(1);
      } else if(this.menuButton.bounds.contains(x, y)) {
         this.menuButton.setDelay(1);
      }

   }

   @Override
   public final void destroy() {
      if(this.backgroundImage != null) {
         this.backgroundImage.release();
         this.backgroundImage = null;
      }

      if(this.settlementImage != null) {
         this.settlementImage.release();
         this.settlementImage = null;
      }

   }

   @Override
   public final void onPointerMove(int x, int y) {
      if(this.retryButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         int level = GameState.currentLevel;
         // Retry resets the level, loads the scene for currentLevel, then restarts it.
         GameState.resetLevel();
         GameData.loadScene(GameState.currentLevel);
         GameState.restartLevel();
      } else if(this.menuButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(21);
         GameState.endGame();
         GameState.startScene();
         // Sound 0 plays after the switch to state 21 on this path; the back-key path plays only
         // sound 11.
         SoundManager.getInstance().play(0);
      }

   }

   @Override
   public final void onAction() {
      if(KeyInput.isPressed(GameState.BACK)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(21);
         GameState.endGame();
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
      // On release each button keeps delay 1 only while the point is inside it, so sliding off
      // clears it.
      if(this.retryButton.bounds.contains(x, y)) {
         this.retryButton.setDelay(1);
      } else {
         this.retryButton.setDelay(0);
      }

      if(this.menuButton.bounds.contains(x, y)) {
         this.menuButton.setDelay(1);
      } else {
         this.menuButton.setDelay(0);
      }

   }
}
