package app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.data.GameActivity;
import app.data.GameState;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import platform.ui.AndroidHost;

/**
 * Runs the game as a player would: starts AndroidHost, runs ticks on the main looper, and touches
 * or presses back in 480 x 800 screen coordinates. The loading splash and a level's loading run on
 * their own threads, so a tick in states 0 and 4 also gives them a moment of real time.
 */
public class Driver {
    protected ActivityController<AndroidHost> host;
    private Bitmap frame;

    public void start() {
        // A game left by an earlier test is ended first, as the host's onDestroy would.
        if (GameActivity.instance != null) {
            GameActivity.instance.release();
        }
        host = Robolectric.buildActivity(AndroidHost.class).setup();
    }

    /** Destroys the Activity, so the next test's start builds the game again. */
    public void stop() {
        host.pause().stop().destroy();
    }

    /** Destroys the Activity and starts a new one on the same storage. */
    public void restart() {
        host.pause().stop().destroy();
        start();
    }

    public static int state() {
        return GameState.currentState;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            if (state() == 0 || state() == 4) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameState.TICK_MS));
            draw();
        }
    }

    /** Draws a frame, as the display does after each tick (the battle's end runs in paint). */
    void draw() {
        GameState view = GameActivity.gameCore;
        if (view != null && view.getWidth() > 0) {
            if (frame == null) {
                frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            view.draw(new Canvas(frame));
        }
    }

    /** Ticks until the state is reached; fails after the given number of ticks. */
    public void tickUntil(int state, int maxTicks) {
        for (int i = 0; i < maxTicks && state() != state; i++) {
            tick(1);
        }
        if (state() != state) {
            throw new AssertionError("state " + state() + " after " + maxTicks + " ticks, expected " + state);
        }
    }

    /** Starts the game and waits for the main menu. */
    public void startToMenu() {
        start();
        tickUntil(3, 2000);
    }

    /** A new game: the menu's start (a first start has nothing to continue) loads the first stage. */
    public void startNewGame() {
        startToMenu();
        tap(240, 356);
        if (state() != 4) {
            throw new AssertionError("the menu's start went to " + state());
        }
        tickUntil(5, 500);
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        tick(1);
        touch(MotionEvent.ACTION_UP, x, y);
        tick(1);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int step = 1; step <= 8; step++) {
            tick(1);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 8, y1 + (y2 - y1) * step / 8);
        }
        tick(1);
        touch(MotionEvent.ACTION_UP, x2, y2);
        tick(1);
    }

    public void back() {
        key(KeyEvent.ACTION_DOWN);
        tick(1);
        key(KeyEvent.ACTION_UP);
        tick(1);
    }

    void touch(int action, int x, int y) {
        GameState view = GameActivity.gameCore;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void key(int action) {
        GameActivity.gameCore.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }
}
