package platform.io;

import java.io.IOException;
import java.io.InputStream;
import platform.ui.AndroidHost;

/**
 * Opens the game's data files from the app's assets.
 */
public final class Resources {

    private Resources() {
    }

    public static InputStream open(String path) throws IOException {
        return AndroidHost.context.getAssets().open(path);
    }
}
