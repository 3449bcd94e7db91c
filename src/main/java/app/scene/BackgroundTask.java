package app.scene;

import platform.ui.AndroidHost;

/**
 * Runs on a plain thread, so it only posts. The Toast shown by unlockTask needs the UI thread.
 */
final class BackgroundTask implements Runnable {
    final LevelSelectScene scene;

    BackgroundTask(LevelSelectScene _scene) {
        this.scene = _scene;
    }

    @Override
    public final void run() {
        // Hand the unlock work over to the UI thread.
        AndroidHost.instance.handler.post(this.scene.unlockTask);
    }
}
