package com.engine.anim.core;

import com.engine.anim.runtime.EffectStack;
import platform.ui.Graphics;

/**
 * Plays an AnimData. Most callers keep {frame, tick} themselves: they advance it with
 * setAction(action, state) once a tick and draw with draw(g, action, frame, x, y, flip). Sprites
 * use the player's own state: selectFrame, advance, draw(g), and the calls that show frame n.
 */
public final class AnimPlayer {
    AnimData data;
    /** The action last selected or advanced. */
    short action;
    /** The player's own {frame, tick}. */
    final short[] state = new short[2];
    /** Flag 1: the frame was set by hand, so advance leaves it until start. */
    boolean held;
    /** advance moves one tick every speed calls. */
    int speed = 1;
    int speedCount;
    /** 1 on the advance that looped back to the first frame, else 0. */
    int loopState;
    short x;
    short y;

    public AnimPlayer(AnimData data) {
        this.data = data;
    }

    /**
     * One tick of the action in the caller's {frame, tick}: at the frame's duration the next
     * frame starts, and after the last frame it wraps to {0, 0}.
     */
    public final void setAction(short action, short[] frameParams) {
        this.action = action;
        if (++frameParams[1] >= data.frames[action][frameParams[0]][AnimData.DURATION]) {
            frameParams[1] = 0;
            if (++frameParams[0] >= data.actionFrameCounts[action]) {
                frameParams[0] = 0;
            }
        }
    }

    /**
     * Draws a frame of an action with its origin at x, y; flip mirrors it.
     */
    public final void draw(Graphics g, int action, int frame, int x, int y, boolean flip) {
        short[] row = data.frames[action][frame];
        EffectStack.current()[row[AnimData.SHEET]].draw(g, row[AnimData.SHEET_FRAME], x + row[AnimData.DX],
                y + row[AnimData.DY], flip ? 4 : 0);
    }

    /**
     * The n-th box of a type in a frame of the current action, relative to the origin.
     */
    public final short[] getFrames(byte type, int n, int frame) {
        return data.marker(action, frame, type, n);
    }

    public final void selectFrame(int action) {
        this.action = (short) action;
        state[0] = 0;
        state[1] = 0;
    }

    public final void setFrame(int frame) {
        state[0] = (short) frame;
        state[1] = 0;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Plays on from the current frame, one tick every speed advances; a frame held by hand is let
     * go.
     */
    public final void start(int speed) {
        held = false;
        this.speed = speed;
    }

    /**
     * Shows frame n and holds it there (flag 1) until start.
     */
    public final void setFlag(int frame) {
        setFrame(frame);
        held = true;
    }

    public final boolean hasFlag(int flag) {
        return flag == 1 && held;
    }

    /**
     * Keeps the frame inside the current action: a frame past the last shows the last.
     */
    public final void refresh() {
        if (state[0] >= data.actionFrameCounts[action]) {
            state[0] = (short) (data.actionFrameCounts[action] - 1);
        }
    }

    /**
     * One step of the player's own state, unless its frame is held.
     */
    public final void advance() {
        loopState = 0;
        if (held || ++speedCount < speed) {
            return;
        }
        speedCount = 0;
        setAction(action, state);
        if (state[0] == 0 && state[1] == 0) {
            loopState = 1;
        }
    }

    /**
     * 1 only right after an advance that brought the action back to its first frame.
     */
    public final int getState() {
        return loopState;
    }

    public final void setPosition(short x, short y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g) {
        draw(g, action, state[0], x, y, false);
    }

    public final void drawFrame(Graphics g, int frame) {
        draw(g, action, frame, x, y, false);
    }

    public final int currentFrame() {
        return state[0];
    }

    /**
     * The frame count of an action.
     */
    public final int getDelay(int action) {
        return data.actionFrameCounts[action];
    }

    public final void release() {
        data = null;
    }
}
