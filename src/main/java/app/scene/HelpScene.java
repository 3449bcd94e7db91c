/*
 * Shows one full-screen help image in state 16 and leaves when the back area is pressed or the
 * back key is hit. The static target field is set by the caller before switching to state 16, and
 * it picks the destination: 0 returns to state 3, which MenuScene uses, and any other value
 * returns to state 6.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.input.KeyInput;
import com.lannonia.AnimSprite;
import platform.ui.Graphics;
import platform.ui.Texture;

public final class HelpScene implements Scene {
   public static Texture helpImage;
   public static byte target;
   AnimSprite backButton;

   @Override
   public final void paint(Graphics g) {
      if (GameState.currentState == 16) {
         g.drawImage(helpImage, 0, 0, 20);
      }

   }

   @Override
   public final void init() {
      // The image is static; it is loaded on each init and released and nulled by destroy.
      helpImage = GameUtils.loadImage("help");
      this.backButton = new AnimSprite(new short[]{410, 730, 70, 70});
      KeyInput.reset();
   }

   @Override
   public final void onPointerDown(int x, int y) {
      if (GameState.currentState == 16 && this.backButton.bounds.contains(x, y)) {
         if (target == 0) {
            GameState.changeState(3);
         } else {
            GameState.changeState(6);
         }
      }

   }

   @Override
   public final void destroy() {
      if (helpImage != null) {
         helpImage.release();
         helpImage = null;
      }

   }

   @Override
   public final void onPointerMove(int x, int y) {
   }

   @Override
   public final void onAction() {
      if (KeyInput.isPressed(GameState.BACK)) {
         if (target == 0) {
            GameState.changeState(3);
         } else {
            GameState.changeState(6);
         }
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
   }
}
