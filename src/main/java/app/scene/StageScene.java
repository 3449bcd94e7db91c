/*
 * Runs the state-6 menu over the game backdrop, with a header, a panel button and two buttons
 * leading to states 16 and 19. Presses and releases set each button's delay to 1 inside its bounds
 * and 0 outside. A move resets all three to 0, then triggers every button whose bounds hold the
 * point.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.input.KeyInput;
import app.audio.SoundManager;
import com.lannonia.AnimSprite;
import platform.ui.Graphics;

public final class StageScene implements Scene {
   AnimSprite headerSprite;
   AnimSprite panelSprite;
   AnimSprite homeButton;
   AnimSprite menuButton;

   @Override
   public final void paint(Graphics g) {
      if(GameState.currentState == 6) {
         // The backdrop is painted, clearScreen runs over it, and only then are the menu sprites
         // drawn.
         GameState.backdrop.paint(g);
         GameUtils.clearScreen(g);
         this.headerSprite.paint(g);
         this.panelSprite.paint(g);
         this.homeButton.paint(g);
         this.menuButton.paint(g);
      }
   }

   @Override
   public final void init() {
      this.headerSprite = new AnimSprite(2, 1);
      this.panelSprite = new AnimSprite(2, 2);
      this.panelSprite.setDelay(0);
      this.homeButton = new AnimSprite(2, 4);
      this.homeButton.setDelay(0);
      this.menuButton = new AnimSprite(2, 3);
      this.menuButton.setDelay(0);
   }

   @Override
   public final void onPointerDown(int x, int y) {
      if(this.panelSprite.bounds.contains(x, y)) {
         this.panelSprite.setDelay(1);
      } else {
         this.panelSprite.setDelay(0);
      }

      if(this.homeButton.bounds.contains(x, y)) {
         this.homeButton.setDelay(1);
      } else {
         this.homeButton.setDelay(0);
      }

      if(this.menuButton.bounds.contains(x, y)) {
         this.menuButton.setDelay(1);
      } else {
         this.menuButton.setDelay(0);
      }

   }

   @Override
   public final void destroy() {
   }

   @Override
   public final void onPointerMove(int x, int y) {
      this.panelSprite.setDelay(0);
      this.homeButton.setDelay(0);
      this.menuButton.setDelay(0);
      // The checks are separate ifs, so where bounds overlap, more than one state change runs, in
      // this order.
      if(this.panelSprite.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(5);
      }

      if(this.homeButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         // HelpScene.target is set to 1 before the switch to state 16.
         HelpScene.target = 1;
         GameState.changeState(16);
      }

      if(this.menuButton.bounds.contains(x, y)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(19);
      }

   }

   @Override
   public final void onAction() {
      // The back key matches the panel: sound 11, then scene 5.
      if(KeyInput.isPressed(GameState.BACK)) {
         SoundManager.getInstance().play(11);
         GameState.changeState(5);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
      if(this.panelSprite.bounds.contains(x, y)) {
         this.panelSprite.setDelay(1);
      } else {
         this.panelSprite.setDelay(0);
      }

      if(this.homeButton.bounds.contains(x, y)) {
         this.homeButton.setDelay(1);
      } else {
         this.homeButton.setDelay(0);
      }

      if(this.menuButton.bounds.contains(x, y)) {
         this.menuButton.setDelay(1);
      } else {
         this.menuButton.setDelay(0);
      }

   }
}
