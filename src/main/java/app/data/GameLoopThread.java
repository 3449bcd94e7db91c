/*
 * Background thread that keeps calling GameState.loadStep until the static GameState.loadProgress
 * reaches 100, so loadStep must advance it.
 */
package app.data;

final class GameLoopThread extends Thread {

    final GameState core;

    GameLoopThread(GameState gameState) {
        core = gameState;
    }

    @Override
    public final void run() {
        while (GameState.loadProgress < 100) {
            core.loadStep();
        }
    }
}
