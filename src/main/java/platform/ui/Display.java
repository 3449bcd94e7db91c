package platform.ui;

import android.view.View;

/**
 * Puts the game's view on the host Activity's screen.
 */
public final class Display {
    private static Display display;

    private Display() {
    }

    public static Display getDisplay(MidletBase midlet) {
        if (display == null) {
            display = new Display();
        }
        return display;
    }

    /** Shows view as the Activity's content and gives it focus, so key events (back) reach it. */
    public void setCurrent(View view) {
        AndroidHost.instance.setContentView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
