/*
 * Runs one animated scene object through a three-state machine that update advances once per call,
 * with setState choosing the action for each state. setKind must be called first, because it loads
 * the script and player and copies the per-slot spawn timers from MapData.tileSets. In state 0,
 * update ticks those timers and spawns effects around the object, then moves to state 1 after more
 * than 500 ticks. State 1 clears GameState.waiting, and state 2 returns to state 0. Each of these
 * steps happens only on the last frame of the current action. draw and playAction render the
 * current frame and hand frameInfo to the player, and EffectAnim reads the frame rectangles
 * exposed here.
 */
package app.anim;

import app.data.GameState;
import app.data2.GameData;
import platform.ui.Graphics;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;

public final class AnimController {

    short animId;
    short actionId;

    public int idleTicks;

    public int previousState;
    public boolean paused;
    public boolean finished;
    int loopCount;
    int drawX, drawY;
    short[] frameInfo;
    int kindIndex;
    public int posX, posY;
    private static final byte[] flagTable = new byte[9];
    /**
     * For each of the nine slots, gives the MapData.tileSets entry whose rows become that slot's
     * timers.
     */
    private static final byte[][] slotTypes;
    public static final short[] kindIds;
    /**
     * Maps each state from 0 to 2 to the action it plays; any other state makes setState throw.
     */
    public static final short[][] actionTable;
    /**
     * Indexed by slot, row and field: [0] is the effect passed to spawnEffect, [1] the period, [2]
     * the remaining count (a negative count never reaches zero, so it keeps firing) and [3] the
     * tick counter.
     */
    private short[][][] hitBoxes;
    AnimData anim;
    AnimPlayer player;
    public int state;

    static {
        slotTypes = new byte[][]{
                {44}, {43}, {41}, {41}, {41}, {41}, {42}, {40}, {40}
        };
        flagTable[1] = 0x1;
        kindIds = new short[]{70, 70, 71, 71, 71, 71, 69, 72, 72};
        actionTable = new short[][]{new short[1], {1}, {2}};
    }

    public AnimController() {
        frameInfo = new short[2];
        paused = false;
        finished = false;
        state = -1;
        previousState = -1;
    }

    private static boolean isFrame(short[] frames, int frame) {
        return frames[0] == frame;
    }

    public final void update() {
        // GameState.tick runs on every call, before the state checks and whatever the state is.
        GameState.tick();
        switch (state) {
            case 0:
                // Work is done only when mode is neither 30 nor 31, or when mode is 31 and
                // GameState.busy is set.
                if ((GameState.mode != 31 || GameState.busy) && GameState.mode != 30) {
                    if (GameState.sceneIndex != 2) {
                        for (int i = 0; i < GameState.sceneSprites[GameState.sceneIndex].length; ++i) {
                            drawX = posX + GameState.spriteOffsets[GameState.sceneSprites[GameState.sceneIndex][i]][0];
                            drawY = posY + GameState.spriteOffsets[GameState.sceneSprites[GameState.sceneIndex][i]][1];
                            final int drawX = this.drawX;
                            final int drawY = this.drawY;
                            final short slot = GameState.sceneSprites[GameState.sceneIndex][i];
                            if (!GameState.cinematic || GameState.cinematicOverride) {
                                if (hitBoxes != null) {
                                    for (int j = 0; j < hitBoxes[slot].length; ++j) {
                                        ++hitBoxes[slot][j][3];
                                        // Fires when the count is nonzero and the counter reaches
                                        // period / tickDivisor, which must not be zero. For
                                        // example, a period of 60 with tickDivisor 2 spawns every
                                        // 30 ticks, and the counter then restarts.
                                        if ((hitBoxes[slot][j][2] < 0 || hitBoxes[slot][j][2] > 0) && hitBoxes[slot][j][3] != 0 && hitBoxes[slot][j][3] % (hitBoxes[slot][j][1] / GameState.tickDivisor) == 0) {
                                            GameState.spawnEffect(drawX, drawY, hitBoxes[slot][j][0], 2, -2);
                                            --hitBoxes[slot][j][2];
                                            hitBoxes[slot][j][3] = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ++idleTicks;
                    // The idle limit takes effect only on the last frame, so the switch to state 1
                    // never cuts an action short.
                    if (idleTicks > 500 && isFrame(frameInfo, anim.actionFrameCounts[actionId] - 1)) {
                        setState(1);
                        idleTicks = 0;
                    }
                }
                break;
            case 1:
                if ((GameState.mode != 31 || GameState.busy) && GameState.mode != 30) {
                    if (isFrame(frameInfo, anim.actionFrameCounts[actionId] - 1)) {
                        idleTicks = 0;
                        // The object stays in state 1; only the waiting flag is cleared, each time
                        // the action ends.
                        GameState.waiting = false;
                        break;
                    }
                }
                break;
            case 2:
                if ((GameState.mode != 31 || GameState.busy) && GameState.mode != 30) {
                    idleTicks = 0;
                    if (isFrame(frameInfo, anim.actionFrameCounts[actionId] - 1))
                        setState(0);
                    break;
                }
            default:
                break;
        }
    }

    public final void setKind(final int kindIndex) {
        this.kindIndex = kindIndex;
        animId = kindIds[this.kindIndex];
        anim = GameData.scripts[animId];
        player = new AnimPlayer(anim);
        loopCount = 0;
        // Every slot gets as many rows as tileSets[0], so each source set must have no more rows
        // than that and at most four values per row.
        hitBoxes = new short[9][MapData.tileSets[0].length][4];
        for (int i = 0; i < 9; ++i) {
            final byte b = slotTypes[i][0];
            for (int j = 0; j < MapData.tileSets[b].length; ++j) {
                for (int k = 0; k < MapData.tileSets[b][j].length; ++k) {
                    hitBoxes[i][j][k] = MapData.tileSets[b][j][k];
                }
            }
        }
    }

    public final void setPosition(final int x, final int y) {
        posX = x;
        posY = y;
    }

    public final void draw(final Graphics graphics) {
        try {
            if (animId < 0)
                System.out.println("\u6ca1\u6709\u5bf9\u5e94\u7684\u52a8\u753b");
            else if (anim == null)
                System.out.println("\u5bf9\u5e94\u7684\u52a8\u753b\u6ca1\u6709\u52a8\u753b\u6570\u636e");
            else if (actionId < 0)
                System.out.println("\u6ca1\u6709\u5bf9\u5e94\u7684Action");
            else player.draw(graphics, actionId, frameInfo[0], posX - GameState.scrollX, posY - GameState.scrollY, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void playAction() {
        try {
            if (animId > 0 && actionId >= 0) {
                if (anim == null)
                    System.out.println("\u52a8\u753b\u6570\u636e\u4e0d\u5b58\u5728!");
                else if (actionId < 0)
                    System.out.println("\u5bf9\u5e94\u7684\u52a8\u753bAction\u4e0d\u5b58\u5728");
                else player.setAction(actionId, frameInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setState(int state) {
        previousState = this.state;
        this.state = state;
        // Also rewinds the frame state, so the new action starts from its first frame.
        actionId = actionTable[state][0];
        frameInfo[1] = 0;
        frameInfo[0] = 0;
    }

    public final short[] getActionFrames() {
        // Frame data of type 1 for action 0 at the current frame index; getOtherFrames reads type
        // 2 in the same way.
        return player.getFrames((byte) 1, 0, frameInfo[0]);
    }

    public final short[] getOtherFrames() {
        return player.getFrames((byte) 2, 0, frameInfo[0]);
    }
}
