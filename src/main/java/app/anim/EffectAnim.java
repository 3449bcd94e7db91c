/*
 * An effect animation that sits beside the hero and strikes enemies. start must run first, because
 * it selects script 76 and the first action that update and draw index by. Each update centres on
 * a frame rectangle of animControllers[2], chosen by direction and offset from the hero's
 * position, and then places the effect with a further offset. It then tests its own frame-0
 * rectangle against enemies and sends the first one it overlaps an event chosen by
 * GameState.hitCodes[3]. draw renders the effect in screen coordinates, and drawFrames hands
 * actionArgs to the player.
 */
package app.anim;

import app.data.GameState;
import app.data2.GameData;
import platform.ui.Graphics;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;

public final class EffectAnim {

    short[] actionArgs;
    short actionId;
    short actionIndex;
    public static final short[] startAction;
    public int direction;
    short[] points;
    short[] offsets;
    public static final short[][] defaultFrames;
    public int posX, posY;
    int baseX, baseY;
    int targetX, targetY;
    int prevState;
    int state;

    public EffectAnim() {
        actionArgs = new short[2];
        points = new short[4];
        offsets = new short[4];
        state = -1;
        prevState = -1;
    }

    public final void start() {
        actionId = startAction[0];
        prevState = state;
        state = 0;
        actionIndex = EffectAnim.defaultFrames[0][0];
        actionArgs[1] = 0;
        actionArgs[0] = 0;
    }

    public final void setDirection(final int direction) {
        this.direction = direction;
    }

    public final void setPosition(final int posX, final int posY) {
        // Direction 0 places the effect 50 to the left and any other value 50 to the right, always
        // 315 higher. For example, (200, 400) with direction 0 becomes (150, 85).
        if (direction == 0)
            this.posX = posX - 50;
        else {
            this.posX = posX + 50;
        }
        this.posY = posY - 315;
    }

    public final void draw(final Graphics graphics) {
        try {
            if (actionId < 0)
                System.out.println("\u6ca1\u6709\u5bf9\u5e94\u7684\u52a8\u753b");
            else {
                final AnimData anim = GameData.scripts[actionId];
                final AnimPlayer animPlayer = new AnimPlayer(anim);
                if (anim == null)
                    System.out.println("\u5bf9\u5e94\u7684\u52a8\u753b\u6ca1\u6709\u52a8\u753b\u6570\u636e");
                else if (actionIndex < 0)
                    System.out.println("\u6ca1\u6709\u5bf9\u5e94\u7684Action");
                else animPlayer.draw(graphics, actionIndex, actionArgs[0], posX - GameState.scrollX, posY - GameState.scrollY, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void update() {
        baseX = GameState.player.attrs[8];
        baseY = GameState.player.attrs[9];
        final short[] actionFrames = GameState.animControllers[2].getActionFrames();
        // Centre of the rectangle plus an offset: for an x range of 10 to 30 the centre is 20,
        // which is then shifted by baseX + 52.
        targetX = actionFrames[0] + (actionFrames[2] - actionFrames[0]) / 2 + baseX + 52;
        targetY = actionFrames[1] + (actionFrames[3] - actionFrames[1]) / 2 + baseY - 64;
        // Both rectangles are always computed, but only direction 0 or 1 moves the effect; any
        // other value keeps the last position.
        if (direction == 0) {
            setPosition(targetX, targetY);
        }
        final short[] otherFrames = GameState.animControllers[2].getOtherFrames();
        targetX = otherFrames[0] + (otherFrames[2] - otherFrames[0]) / 2 + baseX - 52;
        targetY = otherFrames[1] + (otherFrames[3] - otherFrames[1]) / 2 + baseY - 64;
        if (direction == 1) {
            setPosition(targetX, targetY);
        }
        final int prevState = state;
        final short[] frameData = GameData.scripts[actionId].getFrameData(0, actionArgs[0]);
        MathUtil.shiftRect(frameData, posX, posY);
        // Actors whose attrs[3] is 1 are skipped; the loop stops at the first overlapping enemy
        // even when the hit code sends no event.
        for (int i = GameState.firstEnemySlot; i < GameState.actors.length; ++i) {
            if (GameState.actors[i] != null && GameState.actors[i].attrs[3] != 1) {
                if (GameState.actors[i] instanceof Enemy && MathUtil.intersects(GameState.actors[i].getCollisionFrames(), frameData)) {
                    // Codes 1 to 5 map to events 2, 3, 3, 4 and 6; any other code hits nothing.
                    switch (GameState.hitCodes[3]) {
                        case 1:
                            GameState.actors[i].onEvent(2);
                            break;
                        case 2:
                            GameState.actors[i].onEvent(3);
                            break;
                        case 3:
                            GameState.actors[i].onEvent(3);
                            break;
                        case 4:
                            GameState.actors[i].onEvent(4);
                            break;
                        case 5:
                            GameState.actors[i].onEvent(6);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    }

    public final void drawFrames() {
        try {
            // Requires a script id above 0, so a cleared actionId of 0 is never advanced.
            if (actionId > 0 && actionIndex >= 0) {
                final AnimData anim = GameData.scripts[actionId];
                final AnimPlayer animPlayer = new AnimPlayer(anim);
                if (anim == null)
                    System.out.println("\u52a8\u753b\u6570\u636e\u4e0d\u5b58\u5728!");
                else if (actionIndex < 0)
                    System.out.println("\u5bf9\u5e94\u7684\u52a8\u753bAction\u4e0d\u5b58\u5728");
                else animPlayer.setAction(actionIndex, actionArgs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static {
        startAction = new short[]{76};
        defaultFrames = new short[][]{new short[1]};
    }
}
