package platform.ui;

/**
 * The logical screen the game draws on; the view scales it to its own size.
 */
public final class ScreenInfo {
    private static ScreenInfo instance;

    public final int width = 480;
    public final int height = 800;

    private ScreenInfo() {
    }

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }
}
