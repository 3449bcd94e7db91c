/*
 * Base class for game objects whose state sits in the short array attrs: slot 0 indexes
 * GameData.actionParams, slot 2 is a flag bitmask, slot 3 the action, slots 6 and 7 the script and
 * action drawn, slots 8 and 9 the position, slots 10 to 13 the bounds and slot 15 the status.
 * Subclasses implement update and isDone, and initAttrs copies a template into attrs and registers
 * the actor with GameState. Painting, frame lookups and hit boxes all read
 * GameData.scripts[attrs[6]] and shift the result to the actor's position. updateTrack moves an
 * actor along keyed tracks from GameState.animBlobs. The static screen fields drive one shared
 * full-screen animation, and its last frame triggers the pending level-end or menu-exit
 * transition.
 */
package app.anim;

import java.util.Vector;

import app.data.GameState;
import app.data.Session;
import app.data2.GameData;
import platform.ui.Graphics;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;

public abstract class Actor {
    public short hitFlags;
    public int keyIndex;
    public int index;
    public short actionTime;
    public byte[][] framesB;
    public short[] boundsBuf;
    public short[] frameParams;
    public byte[] data;
    public short nextIndex;
    /**
     * Twenty fixed bullet slots; null marks a free slot, and drawBullets frees a slot once its
     * animation reports it has finished.
     */
    public Animation[] bullets;
    /**
     * Eight directions on a 256-unit circle, 32 units apart; the array index is the direction
     * number that angleToDirection returns.
     */
    public static final short[] angleSteps;
    public short prevAction;
    public AnimPlayer player;
    public byte[][] framesA;
    public int trackIndex;
    public boolean alive;
    public boolean queued;
    /**
     * Set outside this class and consumed once by drawScreen when the screen animation reaches its
     * last frame.
     */
    public static boolean pendingLevelEnd;
    public static boolean pendingMenuExit;
    public Vector events;
    public static int paintX;
    public static int paintY;
    /**
     * Blink counter for the hero's shield shadow; it is shared by every actor, but only Hero
     * instances advance it.
     */
    public static int frameSkip;
    public static short screenAnimId;
    public static short screenActionId;
    /**
     * Frame state of the screen animation. drawScreen sets it to null after the last frame, so
     * drawScreen draws nothing until initScreenFrames recreates it.
     */
    public static short[] screenFrames;
    public short[] attrs;
    public boolean ready;

    static {
        angleSteps = new short[]{
                0, 32, 64, 96, 128, 160, 192, 224
        };
        pendingLevelEnd = false;
        pendingMenuExit = false;
        paintX = 0;
        paintY = 0;
        Actor.frameSkip = 0;
        Actor.screenAnimId = 80;
        Actor.screenActionId = 0;
        Actor.screenFrames = new short[2];
    }

    public Actor() {
        // Per-actor frame state for AnimPlayer: index 0 is the frame that is drawn; both slots are
        // zero right after setActionId.
        frameParams = new short[2];
        boundsBuf = new short[4];
        events = new Vector();
        hitFlags = 0;
        keyIndex = 0;
        bullets = new Animation[20];
    }

    /**
     * Returns frame 0 of action 0 of the given script, moved to (x, y); if the lookup throws, an
     * empty array is shifted and returned instead.
     */
    public static final short[] framesAt(final short animId, final int x, final int y) {
        short[] frames = new short[0];
        try {
            frames = GameData.scripts[animId].getFrameData(0, 0);
        } catch (Exception ex) {
        }
        MathUtil.shiftRect(frames, x, y);
        return frames;
    }

    public final void setAction(final short action) {
        // Keeps the old action in prevAction and restarts actionTime, then calls update so the
        // subclass reacts to the new action at once.
        prevAction = attrs[3];
        attrs[3] = action;
        actionTime = 0;
        update();
    }

    public final void setStatus(final short status) {
        // Setting the same status again is a no-op, so update runs only on a real change.
        if (attrs[15] != status) {
            attrs[15] = status;
            update();
        }
    }

    public void initFromTemplate(final short[] template) {
        initAttrs(template, 20);
    }

    public final void initAttrs(final short[] src, final int newSize) {
        ready = false;
        attrs = new short[newSize];
        // At most 20 shorts are copied whatever newSize is, so any slots from 20 up stay zero;
        // newSize must be at least the copied count.
        System.arraycopy(src, 0, attrs, 0, (src.length < 20) ? src.length : 20);
        // The actor is registered while ready is false.
        GameState.registerActor(this);
    }

    public void paint2(final Graphics graphics, final int x, final int y) {
        try {
            final short animId = attrs[6];
            if (animId >= 0) {
                final AnimData anim = GameData.scripts[animId];
                // A new player is built on every paint and kept in the player field.
                player = new AnimPlayer(anim);
                if (anim == null)
                    System.out.println(">>paint(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + attrs[1] + "\n\tclassID=" + attrs[0]);
                else if (attrs[7] >= 0) {
                    // The hero's own body is hidden while a menu exit is pending, but its effects
                    // below are still drawn.
                    if (!(this instanceof Hero) || !Actor.pendingMenuExit) {
                        player.draw(graphics, attrs[7], frameParams[0], x, y, false);
                    }
                    if ((this instanceof Hero) && GameState.shieldActive) {
                        if (GameState.shieldPoints < 20) {
                            // Below 20 shield points, frameSkip runs 1,2,3,4→0, so the shadow is drawn
                            // on 2 of every 4 frames. At 20 or more it is drawn every frame.
                            if (++Actor.frameSkip % 3 != 0) {
                                if (Actor.frameSkip % 4 == 0)
                                    Actor.frameSkip = 0;
                                else {
                                    GameState.player.loadPortrait();
                                    GameState.player.drawShadow(graphics);
                                }
                            }
                        } else {
                            GameState.player.loadPortrait();
                            GameState.player.drawShadow(graphics);
                        }
                    }
                    if ((this instanceof Hero) && Hero.hitFlash)
                        Hero.drawHitFlash(graphics);
                    if ((this instanceof Hero) && Hero.loaded)
                        Hero.drawPlayerEffect(graphics);
                    if ((this instanceof Hero) && Hero.falling) {
                        GameState.player.drawBody(graphics);
                        GameState.player.spawnEffects();
                    }
                    if (this instanceof Hero) {
                        GameState.player.drawWeapon(graphics);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure is printed and swallowed, so one broken actor does not stop the frame from
            // painting.
            ex.printStackTrace();
        }
    }

    public abstract boolean isDone();

    public final void setPosition(final short x, final short y) {
        attrs[8] = x;
        attrs[9] = y;
    }

    public abstract void update();

    public void onEvent(final int event) {
    }

    public final void drawBullets(final Graphics graphics, final int x, final int y) {
        for (int i = 0; i < bullets.length; ++i) {
            // A true result from update means the bullet is finished, and its slot is released for
            // reuse.
            if (bullets[i] != null && bullets[i].update(graphics, x, y, 100) && bullets[i] != null) {
                bullets[i] = null;
            }
        }
    }

    public static void drawScreen(final Graphics graphics) {
        // Clips to the whole 480 by 800 screen before drawing the shared animation at paintX,
        // paintY.
        graphics.setClip(0, 0, 480, 800);
        try {
            final AnimData anim = GameData.scripts[Actor.screenAnimId];
            new AnimPlayer(anim).draw(graphics, Actor.screenActionId, screenFrames[0], Actor.paintX, Actor.paintY, false);
            // The transitions run only on the last frame of the current screen action.
            if (screenFrames[0] == anim.actionFrameCounts[Actor.screenActionId] - 1) {
                if (Actor.pendingLevelEnd) {
                    GameState.exitRequested = true;
                    Actor.pendingLevelEnd = false;
                    // Only a session with payment, startMode 0 and no bonus purchase enters state
                    // 0; every other path restarts the level.
                    if (Session.getInstance().hasPayment()) {
                        if (GameState.startMode == 0) {
                            if (!Session.bonusPurchased)
                                Session.getInstance().enterState((byte) 0);
                            else
                                GameState.restartLevel();
                        } else
                            GameState.restartLevel();
                    } else
                        GameState.restartLevel();
                }
                if (Actor.pendingMenuExit) {
                    Actor.pendingMenuExit = false;
                    if (Session.getInstance().hasPayment())
                        Session.getInstance().enterState((byte) 4);
                    else
                        GameState.stopAll();
                }
                // Nulling the frames makes the transitions run once; later calls throw inside the
                // try and draw nothing until initScreenFrames runs.
                Actor.screenFrames = null;
            }
        } catch (Exception ex) {
        }
    }

    public final void scrollWithWorld() {
        // While scrollY is above 0, the actor moves up by scrollDistance every scrollInterval
        // frames. An interval of 0 disables this and also avoids dividing by zero.
        if (GameState.scrollY > 0 && GameState.scrollInterval > 0 && GameState.frameCounter % GameState.scrollInterval == 0)
            setPosition(attrs[8], (short) (attrs[9] - GameState.scrollDistance));
    }

    /**
     * Scans directions from 7 down to 0 and returns the first one within 16 units, taking the
     * shorter way round the circle. For example, angle 250 against direction 0 gives a difference
     * of 250, which wraps to 6, so the result is 0. Angle 16 is 16 away from both 0 and 1, and the
     * downward scan returns 1. Because the steps are 32 apart, every angle from 0 to 255 matches,
     * so -1 can come only from inputs outside that range.
     */
    public static final short angleToDirection(final int angle) {
        for (short dir = 8; dir-- > 0; ) {
            int diff = Math.abs(Actor.angleSteps[dir] - angle);
            if (diff > 128)
                diff = 256 - diff;
            if (diff <= 16)
                return dir;
        }
        return -1;
    }

    public final void updateTrack() {
        // Each key is 9 bytes: time (0-1), action (2), x (4-5), y (6-7), flags (8)
        final byte[] track = GameState.animBlobs[GameState.animSet][trackIndex];
        // Integer division, so trailing bytes that do not form a whole key are ignored.
        final int keyCount = track.length / 9;
        int offset;
        // Moves keyIndex backward or forward until the current key's time equals timelinePos, or
        // until timelinePos lies strictly between this key and the next one, or beyond the last
        // key.
        while (true) {
            offset = keyIndex * 9;
            final byte keyFlags = track[offset + 8];
            if (GameState.timelinePos == GameState.decodeShort(track[offset + 0], track[offset + 0 + 1])) {
                // The key's effects are applied only on ticks divisible by 3, which is one tick
                // per timeline step.
                if (GameState.timelineTick % 3 == 0) {
                    if ((keyFlags & 0x2) == 0x2 || (keyFlags & 0x4) == 0x4)
                        removeFlags(4);
                    else
                        addFlags(4);
                    // Key flag 0x8 ends the track: trackIndex becomes -1 and no position is
                    // written.
                    if ((keyFlags & 0x8) == 0x8) {
                        trackIndex = -1;
                        return;
                    }
                    final int action = track[offset + 2] & 0xFF;
                    attrs[8] = GameState.decodeShort(track[offset + 4], track[offset + 4 + 1]);
                    attrs[9] = GameState.decodeShort(track[offset + 6], track[offset + 6 + 1]);
                    setActionId((short) action);
                }
                break;
            } else {
                if (GameState.timelinePos > GameState.decodeShort(track[track.length - 9 + 0], track[track.length - 9 + 0 + 1]) || (GameState.timelinePos > GameState.decodeShort(track[offset + 0], track[offset + 0 + 1]) && GameState.timelinePos < GameState.decodeShort(track[offset + 9 + 0], track[offset + 9 + 0 + 1]))) {
                    break;
                } else {
                    if (GameState.timelinePos < GameState.decodeShort(track[offset + 0], track[offset + 0 + 1])) {
                        // If timelinePos is earlier than the first key, flag 4 is cleared and
                        // keyIndex is reset to 0, so the next call starts from the first key.
                        --keyIndex;
                        if (keyIndex >= 0)
                            continue;
                        removeFlags(4);
                        keyIndex = 0;
                        return;
                    } else {
                        if (GameState.timelinePos >= GameState.decodeShort(track[offset + 9 + 0], track[offset + 9 + 0 + 1]))
                            ++keyIndex;
                    }
                }
            }
        }
        // Interpolates linearly between the current key and the next one; the last key has no
        // successor and keeps its position. Each timeline step is worth 3 ticks. For example, keys
        // at times 10 (x 0) and 12 (x 60) with timelineTick 33 give a span of 6 and an elapsed
        // value of 3, so x is 0 + 60 × 3 / 6 = 30.
        if (keyIndex < keyCount - 1) {
            final short startX = GameState.decodeShort(track[offset + 4], track[offset + 4 + 1]);
            final short startY = GameState.decodeShort(track[offset + 6], track[offset + 6 + 1]);
            final short endX = GameState.decodeShort(track[offset + 4 + 9], track[offset + 4 + 9 + 1]);
            final short endY = GameState.decodeShort(track[offset + 6 + 9], track[offset + 6 + 9 + 1]);
            final int span = (GameState.decodeShort(track[offset + 9 + 0], track[offset + 9 + 0 + 1]) - GameState.decodeShort(track[offset + 0], track[offset + 0 + 1])) * 3;
            final int elapsed = GameState.timelineTick - GameState.decodeShort(track[offset + 0], track[offset + 0 + 1]) * 3;
            attrs[8] = (short) (startX + (endX - startX) * elapsed / span);
            attrs[9] = (short) (elapsed * (endY - startY) / span + startY);
        }
    }

    public final boolean isIdle() {
        // True only in the reset frame state that setActionId leaves behind.
        return frameParams[0] == 0 && frameParams[1] == 0;
    }

    /**
     * Passes frameParams to AnimPlayer.setAction for the current script and action; a missing
     * script or a negative id leaves the frame state untouched, and exceptions are swallowed.
     */
    public final void playAnim() {
        try {
            final short animId = attrs[6];
            final short actionId = attrs[7];
            if (animId >= 0 && actionId >= 0) {
                final AnimData anim = GameData.scripts[animId];
                final AnimPlayer animPlayer = new AnimPlayer(anim);
                if (anim != null && actionId >= 0)
                    animPlayer.setAction(actionId, frameParams);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns one shared buffer that the next call overwrites, so a caller that keeps the bounds
     * must copy them.
     */
    public final short[] getBounds() {
        boundsBuf[0] = attrs[10];
        boundsBuf[1] = attrs[11];
        boundsBuf[2] = attrs[12];
        boundsBuf[3] = attrs[13];
        return boundsBuf;
    }

    public final void addFlags(final int flags) {
        attrs[2] |= flags;
    }

    public final void clearEvents() {
        queued = false;
        events.removeAllElements();
    }

    public final void removeFlags(final int flags) {
        attrs[2] &= ~flags;
    }

    /**
     * True when any one of the given bits is set, not only when all of them are.
     */
    public final boolean hasFlags(final int flags) {
        return (attrs[2] & flags) != 0x0;
    }

    public static final short directionOf(final int dx, final int dy) {
        return angleToDirection(MathUtil.angleOf(dx, dy));
    }

    /**
     * Gives the direction from this actor's position (attrs[8], attrs[9]) toward the point.
     */
    public final short directionTo(final int x, final int y) {
        return directionOf(x - attrs[8], y - attrs[9]);
    }

    /**
     * Unlike setAction, this leaves attrs[3] alone and does not call update; it only points the
     * drawing at a new action from its first frame.
     */
    public final void setActionId(final short action) {
        attrs[7] = action;
        frameParams[1] = 0;
        frameParams[0] = 0;
    }

    /**
     * Recreates the screen frame state that drawScreen cleared, then sets it up for the current
     * screen action.
     */
    public static void initScreenFrames() {
        try {
            if (Actor.screenFrames == null) {
                Actor.screenFrames = new short[2];
            }
            final AnimData anim = GameData.scripts[Actor.screenAnimId];
            new AnimPlayer(anim).setAction(Actor.screenActionId, Actor.screenFrames);
        } catch (Exception ex) {
        }
    }

    public final boolean isSolidType() {
        // The value found at actionParams[attrs[0]] is itself used as the index that isSolid
        // reads.
        return isSolid(GameData.actionParams[attrs[0]]);
    }

    public final short[] getCollisionFrames() {
        short[] frames = GameData.scripts[attrs[6]].getFrameData(0, 0);
        // While the shield is up, the hero's hit box comes from script 78, row 3, at the shadow
        // frame.
        if (GameState.shieldActive && this instanceof Hero)
            frames = GameData.scripts[78].getFrameData(3, GameState.player.shadowPos[0]);
        // Outside the shield case, the box is frame 0 of action 0 of the actor's own script, moved
        // to its position.
        MathUtil.shiftRect(frames, attrs[8], attrs[9]);
        return frames;
    }

    public final short[] getFrames() {
        final short[] frameData = GameData.scripts[attrs[6]].getFrameData(0, 0);
        MathUtil.shiftRect(frameData, attrs[8], attrs[9]);
        return frameData;
    }

    public static final boolean isSolid(final int type) {
        // Only bit 0 of the parameter marks a type as solid.
        return (GameData.actionParams[type] & 0x1) != 0x0;
    }

    /**
     * Splits values into 16-wide bands that start at 8. Bands 8–23 up to 168–183 map to zones 5
     * through 15, and bands 184–199 up to 232–247 wrap round to zones 0 through 3. Anything below
     * 8 or at 248 and above gives zone 4. For example, 100 falls in the band 88–103, which is zone
     * 10.
     */
    public static final short xToZone(final int value) {
        short zone;
        if (value >= 8 && value < 24)
            zone = 5;
        else if (value >= 24 && value < 40)
            zone = 6;
        else if (value >= 40 && value < 56)
            zone = 7;
        else if (value >= 56 && value < 72)
            zone = 8;
        else if (value >= 72 && value < 88)
            zone = 9;
        else if (value >= 88 && value < 104)
            zone = 10;
        else if (value >= 104 && value < 120)
            zone = 11;
        else if (value >= 120 && value < 136)
            zone = 12;
        else if (value >= 136 && value < 152)
            zone = 13;
        else if (value >= 152 && value < 168)
            zone = 14;
        else if (value >= 168 && value < 184)
            zone = 15;
        else if (value >= 184 && value < 200)
            zone = 0;
        else if (value >= 200 && value < 216)
            zone = 1;
        else if (value >= 216 && value < 232)
            zone = 2;
        else if (value >= 232 && value < 248)
            zone = 3;
        else
            zone = 4;
        return zone;
    }

    public final short[] getCurrentFrames() {
        // Unlike getFrames, this uses the current action and frame, so the box follows the
        // animation.
        final short[] frameData = GameData.scripts[attrs[6]].getFrameData(attrs[7], frameParams[0]);
        MathUtil.shiftRect(frameData, attrs[8], attrs[9]);
        return frameData;
    }
}
