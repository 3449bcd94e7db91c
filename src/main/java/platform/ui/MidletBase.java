package platform.ui;

/**
 * The game's application object, driven by AndroidHost: start, pause and release follow the
 * Activity's lifecycle.
 */
public abstract class MidletBase {

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public MidletBase getMid() {
        return this;
    }

    /** Like notifyDestroyed: stops the game loop and ends the Activity unless it is already ending. */
    public void destroy() {
        AndroidHost.stopLoop();
        if (!AndroidHost.instance.isFinishing() && !AndroidHost.instance.isDestroyed()) {
            AndroidHost.instance.finish();
        }
    }
}
