package com.engine.anim.core;

import app.data.GameUtils;
import com.anim.core.AnimationSet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One animation script: actions made of frames. A frame draws one frame of a sheet from the
 * current EffectStack table at an offset from the origin, lasts a number of ticks, and carries a
 * body box and typed marker boxes, all {x1, y1, x2, y2} relative to the origin.
 *
 * animation.bin (every number a big-endian short): count, then count scripts. A script is its
 * alias (-1, or the index of the script whose data it shares), and when the alias is -1: action
 * count; per action a frame count; per frame sheet, sheet frame, dx, dy, duration, x1, y1, x2,
 * y2, marker count, and per marker type, x1, y1, x2, y2.
 */
public final class AnimData {
    /** Positions in a frame row; the markers follow the body box in groups of five. */
    static final int SHEET = 0, SHEET_FRAME = 1, DX = 2, DY = 3, DURATION = 4, BOX = 5, MARKERS = 9;

    public short[] actionFrameCounts;
    /** [action][frame] = the frame row. */
    short[][][] frames;
    /** The script whose data this one shares, or -1; link puts that script in its place. */
    short alias;

    /**
     * The body box of a frame, a fresh copy: callers shift it in place.
     */
    public final short[] getFrameData(int action, int frame) {
        short[] row = frames[action][frame];
        return new short[] {row[BOX], row[BOX + 1], row[BOX + 2], row[BOX + 3]};
    }

    /**
     * The n-th marker box of the given type in a frame, a fresh copy; {0, 0, 0, 0} when the frame
     * has none.
     */
    final short[] marker(int action, int frame, int type, int n) {
        short[] row = frames[action][frame];
        for (int i = MARKERS; i < row.length; i += 5) {
            if (row[i] == type && n-- == 0) {
                return new short[] {row[i + 1], row[i + 2], row[i + 3], row[i + 4]};
            }
        }
        return new short[4];
    }

    /**
     * Reads one script.
     */
    public static AnimData read(DataInputStream in) throws IOException {
        AnimData data = new AnimData();
        data.alias = in.readShort();
        if (data.alias < 0) {
            data.actionFrameCounts = new short[in.readShort()];
            data.frames = new short[data.actionFrameCounts.length][][];
            for (int a = 0; a < data.frames.length; a++) {
                data.actionFrameCounts[a] = in.readShort();
                data.frames[a] = new short[data.actionFrameCounts[a]][];
                for (int f = 0; f < data.frames[a].length; f++) {
                    short[] head = new short[MARKERS];
                    for (int i = 0; i < MARKERS; i++) {
                        head[i] = in.readShort();
                    }
                    short[] row = new short[MARKERS + in.readShort() * 5];
                    System.arraycopy(head, 0, row, 0, MARKERS);
                    for (int i = MARKERS; i < row.length; i++) {
                        row[i] = in.readShort();
                    }
                    data.frames[a][f] = row;
                }
            }
        }
        return data;
    }

    /**
     * Reads the scripts of a file into frames, by index. keys, when given, lists the only scripts
     * to read; source is not needed to read the file.
     */
    public static void load(String file, AnimationSet source, short[] keys, AnimData[] frames) {
        try {
            DataInputStream in = GameUtils.openStream(file);
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                AnimData data = read(in);
                if (i < frames.length && (keys == null || listed(keys, i))) {
                    frames[i] = data;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean listed(short[] keys, int id) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts in place of each script that shares another's data the script it names.
     */
    public static void link(AnimData[] frames) {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null && frames[i].alias >= 0) {
                frames[i] = frames[frames[i].alias];
            }
        }
    }
}
