/*
 * Builds an AnimData from a hand-written stream of shorts and checks AnimPlayer's stepping.
 * setAction advances a {frame, tick} pair, advance and getState flag the loop, and getFrameData
 * returns a copy of a frame's box.
 */
package com.engine.anim.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class AnimPlayerTest {

    /** One action of two frames: frame 0 lasts 2 ticks with body box (-5, -6, 5, 6), frame 1 lasts 1. */
    static AnimData script() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Read as -1, one action, two frames. Each frame row is sheet, sheet frame, dx, dy,
        // duration, box x1 y1 x2 y2 and marker count, the order Assets.frameRow writes.
        short[] values = {-1, 1, 2,
            0, 0, 0, 0, 2, -5, -6, 5, 6, 0,
            0, 1, 0, 0, 1, -5, -6, 5, 6, 0};
        for (short v : values) {
            out.writeShort(v);
        }
        return AnimData.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void aTickMovesToTheNextFrameAtItsDurationAndWrapsAfterTheLast() throws IOException {
        AnimPlayer player = new AnimPlayer(script());
        // Traced: frame 0 lasts 2 ticks, so the first call gives {0, 1}. The tick reaching 2 moves
        // on to {1, 0}. Frame 1 lasts 1, so the next call wraps to {0, 0}.
        short[] state = new short[2];

        player.setAction((short) 0, state);
        assertArrayEquals(new short[] {0, 1}, state);
        player.setAction((short) 0, state);
        assertArrayEquals(new short[] {1, 0}, state);
        player.setAction((short) 0, state);
        assertArrayEquals(new short[] {0, 0}, state);
    }

    @Test
    public void frameDataIsAFreshCopy() throws IOException {
        AnimData data = script();

        // Changing the returned array must leave the stored box as it was, so a second call still
        // gives (-5, -6, 5, 6).
        data.getFrameData(0, 0)[0] += 100;

        assertArrayEquals(new short[] {-5, -6, 5, 6}, data.getFrameData(0, 0));
    }

    @Test
    public void stateIsOneOnlyOnTheAdvanceThatLoopsBack() throws IOException {
        AnimPlayer player = new AnimPlayer(script());
        player.start(2);
        StringBuilder states = new StringBuilder();

        // a loop is 3 ticks, a tick every 2 advances
        for (int i = 0; i < 12; i++) {
            player.advance();
            states.append(player.getState());
        }

        assertEquals("000001000001", states.toString());
    }
}
