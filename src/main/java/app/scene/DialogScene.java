/*
 * Runs a two-choice dialog shown while the game is in state 19. init builds four sprites from
 * layout group 5, paint draws them, and a pointer press or the back key picks where control goes
 * next. Pointer handling tests only the bounds of the cancel and confirm sprites, so the close and
 * action sprites are drawn but never hit-tested. The finished flag is set on confirm and cleared
 * by init, and it is what stops painting. destroy releases each sprite and nulls it, so a second
 * destroy skips the sprites already cleared.
 */
package app.scene;

import app.data.GameState;
import app.input.KeyInput;
import com.lannonia.AnimSprite;
import platform.ui.Graphics;

/**
 * Dialog for state 19. Cancel and the back key go to state 6. Confirm clears dialogActive, changes
 * to state 3 and ends the game.
 */
public final class DialogScene implements Scene {
   AnimSprite closeButton;
   AnimSprite actionButton;
   AnimSprite cancelButton;
   AnimSprite confirmButton;
   boolean finished = false;

   @Override
   public final void paint(Graphics g) {
      if (GameState.currentState == 19 && !this.finished) {
         this.closeButton.paint(g);
         this.actionButton.paint(g);
         this.cancelButton.paint(g);
         this.confirmButton.paint(g);
      }

   }

   @Override
   public final void init() {
      this.closeButton = new AnimSprite(5, 1);
      this.actionButton = new AnimSprite(5, 2);
      this.actionButton.setFrame(0);
      this.cancelButton = new AnimSprite(5, 4);
      this.confirmButton = new AnimSprite(5, 3);
      KeyInput.reset();
      this.finished = false;
   }

   @Override
   public final void onPointerDown(int x, int y) {
      // Both checks run on every press with no else between them, so a point inside both
      // rectangles would go to state 6 and then through the confirm path.
      if (this.cancelButton != null && this.cancelButton.bounds.contains(x, y)) {
         GameState.changeState(6);
      }

      if (this.confirmButton != null && this.confirmButton.bounds.contains(x, y)) {
         GameState.dialogActive = false;
         GameState.changeState(3);
         this.finished = true;
         GameState.endGame();
      }

   }

   @Override
   public final void destroy() {
      if (this.closeButton != null) {
         this.closeButton.release();
         this.closeButton = null;
      }

      if (this.actionButton != null) {
         this.actionButton.release();
         this.actionButton = null;
      }

      if (this.cancelButton != null) {
         this.cancelButton.release();
         this.cancelButton = null;
      }

      if (this.confirmButton != null) {
         this.confirmButton.release();
         this.confirmButton = null;
      }

   }

   @Override
   public final void onPointerMove(int x, int y) {
   }

   @Override
   public final void onAction() {
      if (KeyInput.isPressed(GameState.BACK)) {
         GameState.changeState(6);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
   }
}
