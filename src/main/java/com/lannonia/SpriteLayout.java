package com.lannonia;

import app.data.GameUtils;
import com.engine.anim.core.AnimData;
import com.engine.render.SpriteSheet;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The UI layouts and the UI art. layout.txt gives each (screen, item) a box on the 480 x 800
 * screen and the animation drawn in it (see the file's header); ui.bin holds the UI sheets (a
 * short count, then SpriteSheet streams) and the UI animations (a short count, then per
 * animation its name as UTF and an AnimData script).
 */
public final class SpriteLayout {
    public static AnimData[] animations;
    public static SpriteSheet[] effects;
    /** (screen << 8 | item) -> {x, y, w, h, index, frame, param, extra}. */
    static Hashtable<Integer, short[]> items = new Hashtable<Integer, short[]>();
    /** (screen << 8 | item) -> the animation name, until loadSprites turns it into the index. */
    static Hashtable<Integer, String> names = new Hashtable<Integer, String>();

    /**
     * The box {x, y, w, h} of an item, a fresh copy.
     */
    public static short[] getBounds(int screen, int item) {
        short[] row = items.get(screen << 8 | item);
        return new short[] {row[0], row[1], row[2], row[3]};
    }

    /**
     * The index in animations, or -1 for none.
     */
    public static int getIndex(int screen, int item) {
        return items.get(screen << 8 | item)[4];
    }

    /**
     * The action that plays, or -1 to draw the param frame.
     */
    public static int getFrame(int screen, int item) {
        return items.get(screen << 8 | item)[5];
    }

    public static int getParam(int screen, int item) {
        return items.get(screen << 8 | item)[6];
    }

    public static int getExtra(int screen, int item) {
        return items.get(screen << 8 | item)[7];
    }

    /**
     * Reads layout.txt: "[screen]" starts a section, then one line per item: item x y w h and
     * optionally animation name (or -), action, frame, extra (missing ones are -, -1, -1, 0).
     */
    public static void loadLayouts() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(GameUtils.openStream("layout.txt"), "UTF-8"));
            int screen = 0;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.length() == 0 || line.charAt(0) == '#') {
                    continue;
                }
                if (line.charAt(0) == '[') {
                    screen = Integer.parseInt(line.substring(1, line.indexOf(']')).trim());
                    continue;
                }
                String[] f = line.split("\\s+");
                int key = screen << 8 | Integer.parseInt(f[0]);
                short[] row = {0, 0, 0, 0, -1, -1, -1, 0};
                for (int i = 1; i < f.length && i < 9; i++) {
                    if (i != 5) {
                        row[i - 1] = Short.parseShort(f[i]);
                    } else if (!f[i].equals("-")) {
                        names.put(key, f[i]);
                    }
                }
                items.put(key, row);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads ui.bin, then gives each layout item the index of its animation.
     */
    public static void loadSprites() {
        try {
            DataInputStream in = GameUtils.openStream("ui.bin");
            effects = new SpriteSheet[in.readShort()];
            for (int i = 0; i < effects.length; i++) {
                effects[i] = SpriteSheet.read(in);
            }
            String[] animNames = new String[in.readShort()];
            animations = new AnimData[animNames.length];
            for (int i = 0; i < animations.length; i++) {
                animNames[i] = in.readUTF();
                animations[i] = AnimData.read(in);
            }
            in.close();
            AnimData.link(animations);
            for (Integer key : names.keySet()) {
                items.get(key)[4] = (short) Arrays.asList(animNames).indexOf(names.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
