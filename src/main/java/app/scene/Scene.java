/*
 * Lifecycle, drawing, per-tick and pointer callbacks that each screen implements.
 */
package app.scene;

import platform.ui.Graphics;

public interface Scene {
   void paint(Graphics g);

   void init();

   void onPointerDown(int x, int y);

   void destroy();

   void onPointerMove(int x, int y);

   void onAction();

   void onPointerUp(int x, int y);
}
