/*
 * Global, mutable game settings and run state, kept in static fields that are read or written from
 * anywhere; the static block gives every field its starting value when the class is first used.
 */
package app.data;

import platform.ui.Font;

public final class GameConfig {
    public static Font font;
    public static int difficulty;
    public static boolean debugMode;
    public static boolean showFps;
    public static boolean vibrationEnabled;
    public static boolean musicEnabled;
    public static boolean soundEnabled;
    public static boolean cheatsEnabled;
    public static int stage;
    public static long elapsedTime;
    public static boolean paused;
    public static int score;
    public static boolean networkEnabled;
    public static int lives;

    static {
        font = Font.getFont(8);
        difficulty = 6;
        // Audio and vibration start on, while debug, the FPS display, cheats and network start
        // off.
        debugMode = false;
        showFps = false;
        vibrationEnabled = true;
        musicEnabled = true;
        soundEnabled = true;
        cheatsEnabled = false;
        stage = 0;
        elapsedTime = 0L;
        paused = false;
        score = 0;
        networkEnabled = false;
        lives = 0;
    }
}
