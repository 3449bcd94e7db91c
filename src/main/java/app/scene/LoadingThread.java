/*
 * Background thread that calls LoadingScene.advanceLoad until loadStep reaches 100; an exception
 * is printed and ends the loop early.
 */
package app.scene;

final class LoadingThread extends Thread {
   final LoadingScene owner;

   LoadingThread(LoadingScene scene) {
      super();
      this.owner = scene;
   }

   @Override
   public final void run() {
      try {
         while(LoadingScene.loadStep < 100) {
            LoadingScene.advanceLoad();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
