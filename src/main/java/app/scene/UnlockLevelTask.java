/*
 * Opens the level after the current one, saves the open-level list and shows a centred short
 * toast. It does nothing on level 5 or above, or when that level is already open.
 */
package app.scene;

import android.widget.Toast;

import app.data.GameState;
import app.save.GameSave;
import platform.ui.AndroidHost;

final class UnlockLevelTask implements Runnable {
    final LevelSelectScene scene;

    UnlockLevelTask(LevelSelectScene _scene) {
        this.scene = _scene;
    }

    @Override
    public final void run() {
        if (GameState.currentLevel < 5 && !GameState.openLevels[GameState.currentLevel + 1]) {
            GameState.openLevels[GameState.currentLevel + 1] = true;
            GameSave.saveLevels();
            Toast toast = Toast.makeText(AndroidHost.instance, "下一关已经开启", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }
}
