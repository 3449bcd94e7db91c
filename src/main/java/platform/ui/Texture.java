package platform.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import platform.io.Resources;

/**
 * An image: an android.graphics.Bitmap, loaded from the assets.
 */
public class Texture {
    final Bitmap bitmap;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reads and decodes the asset at path, e.g. "icon/m_1.png". */
    public static Texture load(String path) throws IOException {
        InputStream in = Resources.open(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return new Texture(bitmap);
        } finally {
            in.close();
        }
    }

    public static Texture createRegion(Texture src, int x, int y, int w, int h) {
        return own(src, Bitmap.createBitmap(src.bitmap, x, y, w, h));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Texture scale(int w, int h) {
        return own(this, Bitmap.createScaledBitmap(bitmap, w, h, true));
    }

    /** Frees the pixels; the texture must not be drawn afterwards. */
    public void release() {
        bitmap.recycle();
    }

    /** Android hands back the source itself when nothing changes; copy it so release stays separate. */
    private static Texture own(Texture src, Bitmap result) {
        return new Texture(result == src.bitmap ? result.copy(Bitmap.Config.ARGB_8888, false) : result);
    }
}
