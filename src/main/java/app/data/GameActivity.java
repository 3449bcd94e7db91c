/*
 * Lifecycle entry point: the constructor publishes itself as instance, and start creates the
 * shared GameState once, shows it, initialises and launches the Android host, then resets key
 * input. pause forwards to the GameState.
 */
package app.data;

import app.input.KeyInput;
import platform.ui.AndroidHost;
import platform.ui.MidletBase;
import platform.ui.Display;

public class GameActivity extends MidletBase {

    public static GameState gameCore;
    public static GameActivity instance;

    public GameActivity() {
        instance = this;
    }

    @Override
    public final void start() {
        if (gameCore == null) {
            gameCore = new GameState();
        }

        Display.getDisplay(instance).setCurrent(gameCore);
        instance.getMid();

        AndroidHost.init();

        instance.getMid();

        AndroidHost.launch();

        KeyInput.reset();
    }

    @Override
    public final void pause() {
        if (gameCore != null) {
            gameCore.onPause();
        }
    }

    @Override
    public final void release() {
        instance.destroy();
        // Nulling both lets the next start build a fresh GameState.
        instance = null;
        gameCore = null;
    }

}
