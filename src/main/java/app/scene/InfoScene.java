/*
 * Shows a text page in state 15 with a header, wrapped text, a panel and a footer, and leaves for
 * state 3 by the footer or the back key. Pressing or releasing on the footer sets its delay to 1.
 * A move resets the delay to 0 and leaves when the point is inside.
 */
package app.scene;

import app.data.GameState;
import app.graphics.Palette;
import app.input.KeyInput;
import com.lannonia.AnimSprite;
import com.lannonia.WrappedText;
import platform.ui.Graphics;

public final class InfoScene implements Scene {
   AnimSprite headerSprite;
   AnimSprite panelSprite;
   WrappedText infoText;
   AnimSprite footerSprite;

   @Override
   public final void paint(Graphics g) {
      if(GameState.currentState == 15) {
         this.headerSprite.paint(g);
         // The panel is painted after the text, so where they overlap the panel draws over it.
         this.infoText.paint(g);
         this.panelSprite.paint(g);
         this.footerSprite.paint(g);
      }
   }

   @Override
   public final void init() {
      this.headerSprite = new AnimSprite(1, 1);
      this.panelSprite = new AnimSprite(1, 3);
      this.panelSprite.setDelay(0);
      // The text is built and set anew on every init.
      this.infoText = new WrappedText(1, 4);
      this.infoText.anchor = 17;
      this.infoText.style = 16777215;
      this.infoText.setFont(Palette.largeFont);
      this.infoText.setText("\u6e38\u620f\u540d\u79f0:\u73b0\u4ee3\u6218\u4e89-\u640f\u51fb\u957f\u7a7a|\u6e38\u620f\u7c7b\u578b:\u5c04\u51fb\u7c7b|\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4|\u6e38\u620f\u7248\u672c:1.0.0|\u5ba2\u670d\u7535\u8bdd:|000-00000000|\u5ba2\u670d\u90ae\u7bb1:|support@studio.example|\u5ba2\u670dQQ\u7fa4\uff1a100000000|\u514d\u8d23\u58f0\u660e:\u672c\u6e38\u620f\u7684\u7248\u6743\u5f52\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4\u6240\u6709,\u6e38\u620f\u4e2d\u7684\u6587\u5b57.\u56fe\u7247\u7b49\u5185\u5bb9\u5747\u4e3a\u6e38\u620f\u7248\u6743\u6240\u6709\u8005\u7684\u4e2a\u4eba\u6001\u5ea6\u6216\u7acb\u573a.");
      this.footerSprite = new AnimSprite(1, 2);
      this.footerSprite.setDelay(0);
      KeyInput.reset();
   }

   @Override
   public final void onPointerDown(int x, int y) {
      if(this.footerSprite.bounds.contains(x, y)) {
         this.footerSprite.setDelay(1);
      }

   }

   @Override
   public final void destroy() {
   }

   @Override
   public final void onPointerMove(int x, int y) {
      // The delay goes back to 0 on every move, before the bounds check; a move inside the footer
      // then switches to state 3.
      this.footerSprite.setDelay(0);
      if(this.footerSprite.bounds.contains(x, y)) {
         GameState.changeState(3);
      }

   }

   @Override
   public final void onAction() {
      // The back key leaves for scene 3, the same as the footer.
      if(KeyInput.isPressed(GameState.BACK)) {
         GameState.changeState(3);
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
      if(this.footerSprite.bounds.contains(x, y)) {
         this.footerSprite.setDelay(1);
      }

   }
}
