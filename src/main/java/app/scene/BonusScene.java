/*
 * Shows a four-sprite screen in state 18 and leaves it by touch or by the back key.
 */
package app.scene;

import app.data.GameState;
import app.input.KeyInput;
import com.lannonia.AnimSprite;
import platform.ui.Graphics;

public final class BonusScene implements Scene {
   AnimSprite headerSprite;
   AnimSprite panelSprite;
   AnimSprite hitSprite;
   AnimSprite menuSprite;

   @Override
   public final void paint(Graphics g) {
      if(GameState.currentState == 18) {
         this.headerSprite.paint(g);
         this.panelSprite.paint(g);
         this.hitSprite.paint(g);
         this.menuSprite.paint(g);
      }
   }

   @Override
   public final void init() {
      this.headerSprite = new AnimSprite(5, 1);
      this.panelSprite = new AnimSprite(5, 2);
      this.panelSprite.setDelay(1);
      this.hitSprite = new AnimSprite(5, 4);
      this.menuSprite = new AnimSprite(5, 3);
      KeyInput.reset();
   }

   @Override
   public final void onPointerDown(int x, int y) {
      // Acts on press. The hit sprite goes to state 3 and the menu sprite calls goBack; where both
      // hold the point, the hit sprite wins.
      if(this.hitSprite.bounds.contains(x, y)) {
         GameState.changeState(3);
      } else if(this.menuSprite.bounds.contains(x, y)) {
         GameState.goBack();
      }

   }

   @Override
   public final void destroy() {
   }

   @Override
   public final void onPointerMove(int x, int y) {
   }

   @Override
   public final void onAction() {
      // The back key does the same as the hit sprite.
      if(KeyInput.isPressed(GameState.BACK)) {
         GameState.changeState(3);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
   }
}
