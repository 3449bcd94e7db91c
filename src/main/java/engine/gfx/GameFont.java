package engine.gfx;

import platform.ui.Font;

/**
 * The game's fonts by pixel text size (Palette makes 12, 0 and 24; 0 is the default size).
 */
public class GameFont extends Font {

    private GameFont(int size) {
        super(size == 0 ? DEFAULT_SIZE : size);
    }

    public static GameFont create(int size) {
        return new GameFont(size);
    }
}
