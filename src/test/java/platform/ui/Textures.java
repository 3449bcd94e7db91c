package platform.ui;

/** Reads whether textures were freed, which Texture keeps to itself. */
public final class Textures {
    public static boolean released(Texture... textures) {
        for (Texture texture : textures) {
            if (!texture.bitmap.isRecycled()) {
                return false;
            }
        }
        return true;
    }
}
