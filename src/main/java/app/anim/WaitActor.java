/*
 * An invisible actor (update and paint2 do nothing) that works as a scroll gate and is polled
 * through isDone. When the view's scrollY passes above its y position, template slots 15 to 18
 * become the scroll settings. It then waits until up to five event ids in slots 19 to 23 reach
 * state -2 in GameState.eventStates. Once they have, it sets the scroll distance from slot 24 and
 * retires itself.
 */
package app.anim;

import app.data.GameState;
import platform.ui.Graphics;

public final class WaitActor extends Actor {

    public int requiredCount;
    public boolean triggered;
    public int doneCount;

    public WaitActor() {
        triggered = false;
        doneCount = 0;
        requiredCount = 0;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void paint2(final Graphics graphics, final int x, final int y) {
    }

    @Override
    public final void initFromTemplate(final short[] template) {
        // initAttrs copies only the first 20 slots, so slots 20 to 24 are copied here; the
        // template must hold at least 25 shorts.
        super.initAttrs(template, 25);
        attrs[15] = template[15];
        attrs[16] = template[16];
        attrs[17] = template[17];
        attrs[18] = template[18];
        attrs[19] = template[19];
        attrs[20] = template[20];
        attrs[21] = template[21];
        attrs[22] = template[22];
        attrs[23] = template[23];
        attrs[24] = template[24];
        // Negative ids mark unused entries. For example, ids 3 and 7 with the rest at -1 give a
        // requiredCount of 2.
        if (attrs[19] >= 0)
            ++requiredCount;
        if (attrs[20] >= 0)
            ++requiredCount;
        if (attrs[21] >= 0)
            ++requiredCount;
        if (attrs[22] >= 0)
            ++requiredCount;
        if (attrs[23] >= 0)
            ++requiredCount;
    }

    @Override
    public final boolean isDone() {
        boolean done = false;
        if (triggered) {
            // Each id found finished is set to -1, so it is counted only once across polls.
            if (attrs[19] >= 0 && GameState.eventStates[attrs[19]] == -2) {
                ++doneCount;
                attrs[19] = -1;
            }
            if (attrs[20] >= 0 && GameState.eventStates[attrs[20]] == -2) {
                ++doneCount;
                attrs[20] = -1;
            }
            if (attrs[21] >= 0 && GameState.eventStates[attrs[21]] == -2) {
                ++doneCount;
                attrs[21] = -1;
            }
            if (attrs[22] >= 0 && GameState.eventStates[attrs[22]] == -2) {
                ++doneCount;
                attrs[22] = -1;
            }
            if (attrs[23] >= 0 && GameState.eventStates[attrs[23]] == -2) {
                ++doneCount;
                attrs[23] = -1;
            }
            if (doneCount >= requiredCount) {
                GameState.scrollDistance = attrs[24];
                GameState.retire(this);
                done = true;
            }
        } else if (!triggered && GameState.scrollY < attrs[9]) {
            GameState.scrollDistance = attrs[15];
            GameState.scrollStartX = attrs[16];
            GameState.scrollInterval = attrs[17];
            GameState.scrollStartY = attrs[18];
            if (requiredCount > 0)
                triggered = true;
            else
                GameState.retire(this);
        }
        return done;
    }
}
