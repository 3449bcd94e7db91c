/*
 * Runs a ship actor's per-tick state machine, spawns its timed particle effects, and drives the
 * player's beam weapon and the screen-wide bomb sweep. initFromTemplate must run first: it fills
 * attrs from a template, scales hit points and builds slotEffects, which playSlotEffects, onEvent
 * and playDeathEffects then read. Each tick, isDone advances the sweep while the static falling
 * flag is set, checks collision, steps the state in attrs[3] using the code stored by
 * setInputCode, and for the player finds and damages enemies under the beam. drawWeapon then draws
 * that beam cut at the clipTop isDone computed. startFall begins a sweep, and spawnEffects and
 * drawBody follow the slideY that isDone moves.
 */
package app.anim;

import app.data.GameState;
import app.camera.Camera;
import app.audio.Settings;
import app.data2.GameData;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;
import platform.ui.AndroidHost;
import platform.ui.Graphics;

import java.lang.reflect.Array;

/**
 * Actor for both the player and other ships; attrs[1] == 3 marks the player instance (see
 * initFromTemplate). Static fields are shared by every Hero, so menuAnchorX/menuAnchorY, the hit
 * flash, the one-shot effect sprite and the falling flag are global rather than per instance.
 */
public final class Hero extends Actor {
    /**
     * Set back to false by drawPlayerEffect, together with sprite, spritePlayer and animFrame,
     * once the one-shot effect's last frame has been drawn.
     */
    public static boolean loaded;
    /**
     * Slot playSlotEffects puts in slots[1] while attrs[34] is negative; the 21-entry table minus
     * 17 gives slot 4, whose template id is read from attrs[32].
     */
    public static final byte retreatSlot;
    public static int menuAnchorX;
    public static int menuAnchorY;
    /**
     * Frame state for the one-shot effect; element 0 is the current frame of action 2, which
     * drawPlayerEffect compares with the action's last frame.
     */
    public static short[] animFrame;
    public static boolean hitFlash;
    /**
     * Maps each of the 21 effect slots to the attrs index holding that slot's template id; slot i
     * reads attrs[animSlotTable[i]], so slot 7 reads attrs[43] and slot 20 reads attrs[55].
     */
    private static final byte[] animSlotTable;
    public static AnimData sprite;
    /**
     * Runs from 1 to 8 inside drawHitFlash and picks how many times the red border is drawn in
     * that call.
     */
    public static int blinkTick;
    public static AnimPlayer spritePlayer;
    public static boolean falling;
    /**
     * Counts drawHitFlash calls since the last hit; onEvent zeroes it, and once it passes 10 the
     * flash is switched off.
     */
    public static int flashTimer;
    /**
     * Slot 5, template id in attrs[33]; playSlotEffects uses it as slots[0] while attrs[35] is
     * negative.
     */
    private static final byte jumpSlot;
    /**
     * Slot 7, template id in attrs[43]; onEvent reloads and spawns it on every damaging hit.
     */
    private static final byte hitSlot;
    /**
     * Slot 6, template id in attrs[27]; reloaded in state 4 when the ship re-enters after losing a
     * life.
     */
    private static final byte landSlot;
    /**
     * Slot 20, template id in attrs[55]; playDeathEffects spawns its rows at each explosion point
     * of the sweep.
     */
    private static final byte deathSlot;
    /**
     * Tick counter for states 0 and 1, compared against attrs[36]; because it is static, every
     * Hero shares it and any instance's reset affects all of them.
     */
    public static int stateTicks;
    /**
     * Rows are indexed by state attrs[3] and columns by facing attrs[15], both 0 to 7; update()
     * takes the action from here, e.g. state 3 facing 6 gives action 6.
     */
    public static final short[][] animTable;
    /**
     * Script index drawBody loads for the sweep sprite each frame.
     */
    public static short effectSpriteId;
    public static short bodySpriteId;
    /**
     * Action drawn by drawBody for the sweep; startFall copies it from attrs[54].
     */
    public static short actionId;
    public static short defaultFrame;
    public static short zeroFrame;
    /**
     * Script index initParts loads as the shared sprite for the seven part players.
     */
    public static short weaponSpriteId;
    static final short[] frameOrder;
    /**
     * Frame that initParts selects for each part player, one entry per part.
     */
    public static short[] partIds;
    /**
     * Impact action per weapon level, 13 for level 0; drawWeapon draws it at the point where the
     * beam is cut off.
     */
    static final short[] weaponFrames;
    /**
     * Beam damage per tick: levels 0 to 2 index it directly (10, 20, 30); level 3 adds the stage
     * fire level, so fire 0 gives 40 and fire 5 reaches the last entry, 50.
     */
    static final int[] damageTable;
    /**
     * Screen y where the beam stops, taken from the lowest-on-screen enemy it touched, or 0 when
     * it touched none; written by isDone and used as the clip top by drawWeapon.
     */
    public int clipTop;
    /**
     * True after a tick handled by states 0 to 4; it gates both the beam hit test and drawWeapon,
     * so there is no beam in state 7 or on a tick where collision took over.
     */
    boolean acted;
    /**
     * Scratch holder for the frame rectangle of the enemy being tested against the beam.
     */
    short[] hitRect;
    /**
     * Last code from setInputCode: 0 to 7 choose a facing, 8 and 9 trigger state changes; isDone
     * never clears it, so the same code acts on every tick until replaced.
     */
    private byte inputCode;
    /**
     * One entry per slot, each a list of rows {effect id, period, remaining count, tick counter};
     * an entry stays null when the slot's template id is -1.
     */
    private short[][][] slotEffects;
    /**
     * Number of entries of targets filled during the current beam test.
     */
    int hitCount;
    /**
     * Player's weapon level, used as the beam's action in drawWeapon; kept in step with attrs[22]
     * by setWeaponLevel, powerUp and initFromTemplate.
     */
    short frameLevel;
    /**
     * Impact action, weaponFrames[attrs[22]], drawn where the beam is cut.
     */
    short weaponFrame;
    /**
     * Set when the life counter attrs[23] runs out in state 4; isDone then returns true.
     */
    public boolean finished;
    /**
     * Movement direction 0 to 7; moveBy and nudge group the values into left, right and down
     * moves.
     */
    byte direction;
    public int spawnY;
    public int spawnX;
    boolean pendingPause;
    boolean visible;
    public boolean forceSlot;
    /**
     * Frame state passed to setAction by loadPortrait; drawShadow draws element 0 as the frame.
     */
    public short[] shadowPos;
    public short[] lastPos;
    /**
     * Frame state for the sweep sprite; drawBody passes it to setAction and draws element 0.
     */
    public short[] bodyFrame;
    public short[] altPos;
    AnimData bodyDefSprite;
    AnimPlayer spriteDrawer;
    /**
     * One flag per sweep band; startFall sets all 16 and spawnEffects clears entries 1 to 15 as
     * each band fires, so each band explodes once per sweep.
     */
    boolean[] spawnedFlags;
    /**
     * Sweep area in world coordinates as {left, top, right, bottom}; isDone rebuilds it per tick
     * to damage enemies and remove projectiles.
     */
    short[] clipRect;
    /**
     * Sweep sprite position and motion in screen pixels; each tick slideY drops by slideSpeed and
     * slideSpeed grows by slideAccel.
     */
    int slideX;
    int slideY;
    int slideSpeed;
    int slideAccel;
    /**
     * Counts spawnEffects calls since startFall; the camera scroll starts on the eighth.
     */
    int animTick;
    /**
     * Scratch values for the enemy filters: the candidate's attrs[1] and its GameState.eventStates
     * entry, where -1 or -2 excludes it.
     */
    int targetTypeId;
    short targetState;
    AnimData bodySprite;
    /**
     * Seven players built by initParts on the shared sprite, each paired with a two-element state
     * array in partStates.
     */
    AnimPlayer[] spriteParts;
    public short[][] partStates;
    /**
     * Beam frame state; element 0 is the frame used both for the hit rectangle in isDone and for
     * drawing.
     */
    public short[] weaponPos;
    /**
     * Frame state for the impact action drawn at clipTop.
     */
    public short[] weaponOffset;
    public boolean isPlayer;
    /**
     * Beam rectangle in world coordinates; isDone first fills it from the beam frame, then raises
     * its top to the cut-off point.
     */
    short[] targetRect;
    /**
     * Enemies touched by the full-length beam this tick, filled from index 0 up to hitCount; holds
     * 30.
     */
    public Actor[] targets;
    /**
     * Script index for the beam sprite; -1 or below turns drawWeapon off.
     */
    int weaponSprite;

    /**
     * Advances and fires the timed effects of at most two slots per call: slots[0] is chosen by
     * the state of attrs[35], attrs[34] and the weapon level, slots[1] is the retreat slot when
     * attrs[34] is negative. Each fired row spawns its effect id at (x, y - 20). Called once per
     * tick from states 0 to 4 of isDone.
     */
    private void playSlotEffects(int x, int y, int level) {
        int effectY = y - 20;
        if (!GameState.effectsDisabled) {
            int[] slots = new int[]{-1, -1};
            // Precedence for slots[0]: a negative attrs[35] picks the jump slot, a positive one
            // picks nothing, and only when it is zero does a positive attrs[34] pick a weapon
            // slot.
            if (this.attrs[35] < 0) {
                slots[0] = jumpSlot;
            } else if (this.attrs[35] > 0) {
                slots[0] = -1;
            } else if (this.attrs[34] > 0) {
                if (GameState.fireLevels[GameState.stage] > 0) {
                    // Fire slots start at 8 and take four per fire level; e.g. fire level 2 with
                    // weapon level 1 gives (2 - 1) * 4 + 8 + 1 = 13.
                    slots[0] = ((GameState.fireLevels[GameState.stage] + -1) * 4) + 8 + this.attrs[22];
                } else {
                    // With no fire level the weapon level itself, 0 to 3, is the slot.
                    slots[0] = this.attrs[22];
                }
                // Cleared every time the weapon-slot branch runs, whether or not any effect fires.
                GameState.fireFlag = false;
            }
            if (this.attrs[34] < 0) {
                slots[1] = retreatSlot;
            }
            // onEvent sets forceSlot on a hit; for one call slots[0] becomes the passed level,
            // whatever the attrs chose above.
            if (this.forceSlot) {
                slots[0] = level;
                this.forceSlot = false;
            }
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] >= 0) {
                    for (int j = 0; j < this.slotEffects[slots[i]].length; j++) {
                        short[] effect = this.slotEffects[slots[i]][j];
                        // Column 3 counts calls; it advances for every row of a selected slot,
                        // even rows whose count is already used up.
                        effect[3] = (short) (effect[3] + 1);
                        // A row fires when its remaining count is nonzero and the counter reaches
                        // a multiple of the period; with period 3 it fires on the third call,
                        // resets, and fires again three calls later. A negative count also fires
                        // and keeps going down.
                        if ((this.slotEffects[slots[i]][j][2] < 0 || this.slotEffects[slots[i]][j][2] > 0) && this.slotEffects[slots[i]][j][3] != 0 && this.slotEffects[slots[i]][j][3] % this.slotEffects[slots[i]][j][1] == 0) {
                            GameState.spawnEffect(x, effectY, this.slotEffects[slots[i]][j][0], 0, -2);
                            effect = this.slotEffects[slots[i]][j];
                            effect[2] = (short) (effect[2] - 1);
                            // Resetting the counter makes the period count from the last firing
                            // rather than from slot load.
                            this.slotEffects[slots[i]][j][3] = 0;
                        }
                    }
                }
            }
        }
    }

    static {
        loaded = false;
        stateTicks = 0;
        animSlotTable = new byte[]{28, 29, 30, 31, 32, 33, 27, 43, 38, 39, 40, 41, 42, 47, 48, 49, 50, 51, 52, 53, 55};
        // Slot indices are counted back from the table length of 21: retreat 4, jump 5, land 6,
        // hit 7 and death 20.
        retreatSlot = (byte) (animSlotTable.length - 17);
        hitFlash = false;
        effectSpriteId = 78;
        bodySpriteId = 80;
        actionId = 0;
        defaultFrame = 1;
        zeroFrame = 0;
        weaponSpriteId = 87;
        jumpSlot = (byte) (animSlotTable.length - 16);
        landSlot = (byte) (animSlotTable.length - 15);
        hitSlot = (byte) (animSlotTable.length - 14);
        deathSlot = (byte) (animSlotTable.length - 1);
        // Row 0 is all zeros; rows 3 and 4 are the same, as are rows 5 and 7.
        animTable = new short[][]{new short[8], new short[]{4, 4, 2, 3, 3, 3, 1, 4}, new short[]{5, 5, 5, 5, 5, 5, 5, 5}, new short[]{9, 9, 7, 8, 8, 8, 6, 9}, new short[]{9, 9, 7, 8, 8, 8, 6, 9}, new short[]{10, 10, 10, 10, 10, 10, 10, 10}, new short[]{11, 11, 11, 11, 11, 11, 11, 11}, new short[]{10, 10, 10, 10, 10, 10, 10, 10}};
        partIds = new short[]{0, 1, 2, 3, 4, 5, 6};
        blinkTick = 0;
        flashTimer = 0;
        frameOrder = new short[]{0, 1, 2, 3, 4, 5, 6};
        weaponFrames = new short[]{13, 14, 15, 16, 17, 18, 19};
        // Nine entries cover levels 0 to 2 plus level 3 combined with fire levels 0 to 5.
        damageTable = new int[]{10, 20, 30, 40, 40, 40, 40, 40, 50};
    }

    /**
     * Allocates per-instance buffers only; slotEffects stays null until initFromTemplate runs, so
     * isDone and onEvent must not be called before it.
     */
    public Hero() {
        super();
        this.pendingPause = false;
        this.visible = true;
        this.forceSlot = false;
        this.shadowPos = new short[2];
        this.lastPos = new short[2];
        this.bodyFrame = new short[2];
        this.altPos = new short[2];
        this.bodyDefSprite = null;
        this.spriteDrawer = null;
        // Sixteen flags, one per 50-pixel band of the sweep plus index 0.
        this.spawnedFlags = new boolean[16];
        this.clipRect = new short[4];
        this.partStates = new short[7][];
        this.weaponPos = new short[2];
        this.weaponOffset = new short[2];
        this.targetRect = new short[4];
        // Fixed room for 30 enemies under the beam per tick.
        this.targets = new Actor[30];
        this.weaponSprite = 15;
    }

    /**
     * Draws the shared one-shot effect over the player each frame and frees it once its last frame
     * is shown. Expects sprite, spritePlayer and animFrame to be ready; any exception, including a
     * null player, is printed and the state is left as it was.
     */
    public static void drawPlayerEffect(Graphics graphics) {
        try {
            // Clip to the full 480 by 800 screen so an earlier clip from another draw does not cut
            // the effect.
            graphics.setClip(0, 0, 480, 800);
            spritePlayer.refresh();
            spritePlayer.setAction((short) 2, animFrame);
            // Position is the player's world position minus the scroll, i.e. its screen position.
            spritePlayer.draw(graphics, 2, animFrame[0], GameState.player.attrs[8] - GameState.scrollX, GameState.player.attrs[9] - GameState.scrollY, false);
            // release the effect once the last frame of action 2 is shown
            if (animFrame[0] == sprite.actionFrameCounts[2] - 1) {
                spritePlayer.release();
                sprite = null;
                spritePlayer = null;
                animFrame = null;
                loaded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the red border that marks a hit and ends the flash after a fixed number of calls.
     * blinkTick cycles 1 to 8, and higher values draw the border more times, which overdraws the
     * same lines more heavily.
     */
    public static void drawHitFlash(Graphics graphics) {
        graphics.setColor(16711680);
        // onEvent zeroes flashTimer, so the flash lasts 11 calls of this method.
        if (++flashTimer > 10) {
            hitFlash = false;
        }
        // Wraps blinkTick before the increment below, so it goes 1, 2, ... 8, then 1 again.
        if (blinkTick > 7) {
            blinkTick = 0;
        }
        // blinkTick 7 or 8 draws three passes plus the final one; 5 or 6 draws two plus the final;
        // 3 or 4 draws two passes with a thinner last line and returns; 1 or 2 only reach the
        // final pass.
        if (++blinkTick > 6) {
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
        } else if (blinkTick > 4) {
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
        } else if (blinkTick > 2) {
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
            graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
            graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
            graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
            graphics.drawThickLine(477, 1, 477, 799, 3, 3.0F);
            // Returning here skips the final pass, so blinkTick 3 and 4 draw exactly two passes.
            return;
        }
        // Final pass of the four screen edges, reached for blinkTick 1, 2 and 5 to 8.
        graphics.drawThickLine(0, 1, 480, 1, 5, 5.0F);
        graphics.drawThickLine(0, 799, 480, 799, 5, 5.0F);
        graphics.drawThickLine(3, 1, 3, 799, 5, 5.0F);
        graphics.drawThickLine(477, 1, 477, 799, 5, 5.0F);
    }

    /**
     * Places the five menu buttons around the player's screen position, moved in from the edges.
     * Writes menuAnchorX/menuAnchorY and replaces GameState.menuButtons[0] to [4] with {x, y, 64,
     * 64} rectangles.
     */
    public static void layoutMenuButtons() {
        // keep the menu anchor at least 100 pixels away from the screen edges
        if (GameState.player.attrs[8] - GameState.scrollX < 100 && 800 - GameState.player.attrs[9] + GameState.scrollY < 100) {
            menuAnchorX = 100;
            menuAnchorY = 700;
        } else if (480 - GameState.player.attrs[8] + GameState.scrollX < 100 && 800 - GameState.player.attrs[9] + GameState.scrollY < 100) {
            menuAnchorX = 380;
            menuAnchorY = 700;
        } else if (GameState.player.attrs[8] - GameState.scrollX < 100 && GameState.player.attrs[9] - GameState.scrollY < 100) {
            menuAnchorX = 100;
            menuAnchorY = 100;
        } else if (480 - GameState.player.attrs[8] + GameState.scrollX < 100 && GameState.player.attrs[9] - GameState.scrollY < 100) {
            menuAnchorX = 380;
            menuAnchorY = 100;
        } else if (GameState.player.attrs[8] - GameState.scrollX < 100) {
            menuAnchorX = 100;
            menuAnchorY = GameState.player.attrs[9] - GameState.scrollY;
        } else if (800 - GameState.player.attrs[9] + GameState.scrollY < 100) {
            menuAnchorX = GameState.player.attrs[8] - GameState.scrollX;
            menuAnchorY = 700;
        } else if (480 - GameState.player.attrs[8] + GameState.scrollX < 100) {
            menuAnchorX = 380;
            menuAnchorY = GameState.player.attrs[9] - GameState.scrollY;
        } else if (GameState.player.attrs[9] - GameState.scrollY < 100) {
            menuAnchorX = GameState.player.attrs[8] - GameState.scrollX;
            menuAnchorY = 100;
        } else {
            menuAnchorX = GameState.player.attrs[8] - GameState.scrollX;
            menuAnchorY = GameState.player.attrs[9] - GameState.scrollY;
        }
        // Offsets from the anchor: for anchor (240, 400) the buttons land at (223, 304), (145,
        // 345), (167, 420), (275, 425) and (293, 353).
        GameState.menuButtons[0] = new int[]{menuAnchorX - 27 + 10, menuAnchorY - 96, 64, 64};
        GameState.menuButtons[1] = new int[]{menuAnchorX - 100 + 5, menuAnchorY - 52 - 3, 64, 64};
        GameState.menuButtons[2] = new int[]{menuAnchorX - 73, menuAnchorY + 25 - 5, 64, 64};
        GameState.menuButtons[3] = new int[]{menuAnchorX + 30 + 5, menuAnchorY + 25, 64, 64};
        GameState.menuButtons[4] = new int[]{menuAnchorX + 48 + 5, menuAnchorY - 52 + 5, 64, 64};
    }

    /**
     * Rebuilds one slot's rows from MapData.tileSets, which restarts every counter and remaining
     * count from the template. When the slot's template id is -1 the existing rows, possibly null,
     * are left as they are.
     */
    private void loadSlotEffects(int slot) {
        short[][][] effectTemplates = MapData.tileSets;
        short effectId = this.attrs[animSlotTable[slot]];
        if (effectId != -1) {
            // Allocates rows by 4 columns matching the {id, period, count, counter} layout, then
            // copies each template row into it.
            this.slotEffects[slot] = (short[][]) Array.newInstance(Short.TYPE, new int[]{effectTemplates[effectId].length, 4});
            for (int row = 0; row < effectTemplates[effectId].length; row++) {
                for (int col = 0; col < effectTemplates[effectId][row].length; col++) {
                    this.slotEffects[slot][row][col] = effectTemplates[effectId][row][col];
                }
            }
        }
    }

    /**
     * Picks the animation action from animTable by current state attrs[3] and facing attrs[15];
     * e.g. state 1 facing 2 gives action 2. Both values must be 0 to 7.
     */
    @Override
    public final void update() {
        super.setActionId(animTable[this.attrs[3]][this.attrs[15]]);
    }

    /**
     * Raises the weapon level only while it is below 3, and lowers it only while it is above 0;
     * e.g. at level 3 a call with 1 is ignored, and at level 0 a call with 0 changes nothing.
     */
    public final void setWeaponLevel(int level) {
        if (level > 0) {
            if (this.attrs[22] < 3) {
                this.attrs[22] = (short) level;
            }
        } else if (this.attrs[22] > 0) {
            this.attrs[22] = (short) level;
        }
        // Only the player keeps frameLevel and weaponFrame in step with the level; weaponFrames
        // has entries for levels 0 to 6.
        if (this.isPlayer) {
            this.frameLevel = this.attrs[22];
            this.weaponFrame = weaponFrames[this.attrs[22]];
        }
    }

    /**
     * Moves the ship by (dx, dy) according to direction. y always starts at attrs[9] - dy;
     * directions 4, 5 and 3 subtract dx; directions 2, 1 and 3 add dy back; directions 0, 7 and 1
     * add dx.
     */
    public final void moveBy(int dx, int dy) {
        short x = this.attrs[8];
        short y = (short) (this.attrs[9] - dy);
        if (this.direction == 4 || this.direction == 5 || this.direction == 3) {
            x = (short) (x - dx);
        }
        short newY = (this.direction == 2 || this.direction == 1 || this.direction == 3) ? (short) (y + dy) : y;
        // Traces: direction 0 gives (x + dx, y - dy), direction 3 gives (x - dx, y), direction 1
        // gives (x + dx, y), and direction 6 only moves y by -dy.
        setPosition((this.direction == 0 || this.direction == 7 || this.direction == 1) ? (short) (x + dx) : x, newY);
    }

    /**
     * Draws action 3 of script 78 at the actor's screen position with the frame held in
     * shadowPos[0]; a new player is built per call and any failure is silently skipped.
     */
    public final void drawShadow(Graphics graphics) {
        graphics.setClip(0, 0, 480, 800);
        try {
            new AnimPlayer(GameData.scripts[78]).draw(graphics, 3, this.shadowPos[0], this.attrs[8] - GameState.scrollX, this.attrs[9] - GameState.scrollY, false);
        } catch (Exception e) {
        }
    }

    /**
     * Fills attrs from a template, scales hit points by the stage armor bonus, places the player
     * flag, and builds the effect slots. Must run before isDone, onEvent or playSlotEffects, which
     * all read slotEffects and these attrs.
     */
    @Override
    public final void initFromTemplate(short[] template) {
        super.initAttrs(template, 56);
        // Adds hpBonus percent of the base then removes a quarter; e.g. base 200 with a 50 percent
        // bonus gives 300, then 300 - 75 = 225.
        this.attrs[19] = (short) (this.attrs[19] + ((this.attrs[19] * GameState.hpBonus[GameState.stage][GameState.armorLevels[GameState.stage]]) / 100));
        this.attrs[19] = (short) (this.attrs[19] - (this.attrs[19] / 4));
        // Current hit points start at the scaled maximum; onEvent lowers them and caps healing at
        // attrs[19].
        this.attrs[18] = this.attrs[19];
        this.attrs[20] = template[20];
        this.attrs[21] = template[21];
        // Weapon level always starts at 0, so the player's frameLevel and weaponFrame below start
        // at level 0.
        this.attrs[22] = 0;
        if (this.attrs[1] == 3) {
            this.isPlayer = true;
            this.frameLevel = this.attrs[22];
            this.weaponFrame = weaponFrames[this.attrs[22]];
        }
        // From here template entries shift down by one; attrs[23] and attrs[24] both take
        // template[22], so attrs[23] can be counted down in state 4 while attrs[24] keeps the
        // start value.
        this.attrs[23] = template[22];
        this.attrs[24] = template[22];
        // attrs[26] keeps a copy of the starting attrs[25]; state 4 copies it back when the ship
        // re-enters.
        this.attrs[25] = template[23];
        this.attrs[26] = template[23];
        this.attrs[27] = template[24];
        this.attrs[28] = template[25];
        this.attrs[29] = template[26];
        this.attrs[30] = template[27];
        this.attrs[31] = template[28];
        this.attrs[32] = template[29];
        this.attrs[33] = template[30];
        // attrs[34] is the tick counter isDone advances and attrs[35] the jump selector for
        // playSlotEffects; both start at zero.
        this.attrs[34] = 0;
        this.attrs[35] = 0;
        // attrs[37] and attrs[36] are filled in swapped order relative to the template; attrs[36]
        // is the tick limit for states 0 and 1.
        this.attrs[37] = template[31];
        this.attrs[36] = template[32];
        this.attrs[38] = template[33];
        this.attrs[39] = template[34];
        this.attrs[40] = template[35];
        this.attrs[41] = template[36];
        this.attrs[42] = template[37];
        this.attrs[43] = template[38];
        this.attrs[44] = template[39];
        this.attrs[45] = template[40];
        this.attrs[46] = template[41];
        this.attrs[47] = template[42];
        this.attrs[48] = template[43];
        this.attrs[49] = template[44];
        this.attrs[50] = template[45];
        this.attrs[51] = template[46];
        this.attrs[52] = template[47];
        this.attrs[53] = template[48];
        this.attrs[54] = template[49];
        this.attrs[55] = template[50];
        // One entry per slot of animSlotTable, built the same way as loadSlotEffects; a template
        // id of -1 leaves the entry null.
        this.slotEffects = new short[21][][];
        short[][][] effectTemplates = MapData.tileSets;
        for (int i = 0; i < this.slotEffects.length; i++) {
            short effectId = this.attrs[animSlotTable[i]];
            if (effectId != -1) {
                this.slotEffects[i] = (short[][]) Array.newInstance(Short.TYPE, new int[]{effectTemplates[effectId].length, 4});
                for (short row = 0; row < effectTemplates[effectId].length; row = (short) (row + 1)) {
                    for (short col = 0; col < effectTemplates[effectId][row].length; col = (short) (col + 1)) {
                        this.slotEffects[i][row][col] = effectTemplates[effectId][row][col];
                    }
                }
            }
        }
    }

    /**
     * Applies damage, or healing when damage is zero or negative, to this ship. An active shield
     * absorbs the whole hit, and mode 31 ignores the call; otherwise the hit triggers vibration,
     * the hit flash, hit effects and a state change.
     */
    @Override
    public final void onEvent(int damage) {
        if (GameState.shieldActive) {
            // A hit larger than the remaining shield still does no hull damage; it only empties
            // and drops the shield. E.g. shield 30, damage 50: shield off at 0, hit points
            // unchanged.
            if (GameState.shieldPoints < damage) {
                GameState.shieldActive = false;
                GameState.shieldPoints = 0;
            } else {
                GameState.shieldPoints -= damage;
            }
        } else if (31 != GameState.mode) {
            // Vibrates for 200 milliseconds only when the setting allows it and the host exposes a
            // vibrator.
            if (Settings.getInstance().vibrationEnabled && AndroidHost.instance.vibrator != null) {
                AndroidHost.instance.vibrator.vibrate(200);
            }
            // Makes the next playSlotEffects call use the weapon level as its slot; the three
            // statics restart the border flash in drawHitFlash.
            this.forceSlot = true;
            hitFlash = true;
            blinkTick = 0;
            flashTimer = 0;
            if (damage > 0) {
                // Reloading restarts the hit slot's counters and counts; attrs[43] is the hit
                // slot's entry in animSlotTable.
                if (this.attrs[43] != -1) {
                    loadSlotEffects(hitSlot);
                }
                short x = this.attrs[8];
                short y = this.attrs[9];
                if (this.slotEffects[hitSlot] != null) {
                    for (int i = 0; i < this.slotEffects[hitSlot].length; i++) {
                        // Every hit row spawns at the ship's world position with mode 1 and this
                        // actor's index.
                        GameState.spawnEffect(x, y, this.slotEffects[hitSlot][i][0], 1, this.index);
                    }
                }
                this.attrs[18] = (short) (this.attrs[18] - damage);
                GameState.lastDamage = damage;
                // Hit points never stay at 0 except through death: invincibility or no lives left
                // pins them at 1, and only real play with lives left enters action 4, which state
                // 4 of isDone handles.
                if (this.attrs[18] <= 0) {
                    if (GameState.invincible) {
                        this.attrs[18] = 1;
                    } else if (GameState.realPlay) {
                        if (GameState.lifeCount == 0) {
                            this.attrs[18] = 1;
                        } else {
                            setAction((short) 4);
                        }
                    } else if (GameState.lifeCount == 0) {
                        this.attrs[18] = 1;
                    } else {
                        this.attrs[18] = 1;
                    }
                } else {
                    // A surviving hit restarts the shared state timer and requests action 1.
                    stateTicks = 0;
                    setAction((short) 1);
                }
            } else if (this.attrs[18] - damage < this.attrs[19]) {
                this.attrs[18] = (short) (this.attrs[18] - damage);
            } else {
                this.attrs[18] = this.attrs[19];
            }
        }
    }

    /**
     * Arguments come in y, x order.
     */
    public final void setSpawn(int spawnY, int spawnX) {
        this.spawnY = spawnY;
        this.spawnX = spawnX;
    }

    /**
     * In support mode raises GameState.supportLevel up to 3; otherwise raises the weapon level up
     * to 3. The player's frame fields are refreshed in both cases, and are unchanged in support
     * mode because the level is.
     */
    public final void powerUp() {
        if (GameState.supportMode) {
            if (GameState.supportLevel < 3) {
                GameState.supportLevel++;
            }
        } else if (this.attrs[22] < 3) {
            this.attrs[22] = (short) (this.attrs[22] + 1);
        }
        if (this.isPlayer) {
            this.frameLevel = this.attrs[22];
            this.weaponFrame = weaponFrames[this.attrs[22]];
        }
    }

    /**
     * Spawns every row of the death slot at (x, y) with mode 0 and this actor's index; does
     * nothing when that slot has no template.
     */
    private void playDeathEffects(int x, int y) {
        if (this.slotEffects[deathSlot] != null) {
            for (int i = 0; i < this.slotEffects[deathSlot].length; i++) {
                GameState.spawnEffect(x, y, this.slotEffects[deathSlot][i][0], 0, this.index);
            }
        }
    }

    /**
     * Advances this actor one tick and returns true only after finished is set. Order: count
     * attrs[34], scroll, step the bomb sweep, check collision, run the state handler, then for the
     * player test and damage enemies under the beam. A tick on which collision leaves the actor
     * alive skips everything after the collision check and returns false.
     */
    @Override
    public final boolean isDone() {
        boolean done = false;
        // attrs[34] going positive is what lets playSlotEffects start firing weapon slots.
        this.attrs[34] = (short) (this.attrs[34] + 1);
        scrollWithWorld();
        // falling is static, so while a sweep is active this branch runs in every Hero's isDone,
        // each using its own slide fields.
        if (falling) {
            // the sweep moves up the screen and clears everything below its edge
            this.slideSpeed += this.slideAccel;
            this.slideY -= this.slideSpeed;
            // From startFall's 850 at speed 20 with no acceleration, slideY reaches -100 after 48
            // ticks, which ends the sweep and drops the cached sweep sprite.
            if (this.slideY <= -100) {
                falling = false;
                this.bodyDefSprite = null;
                this.spriteDrawer = null;
            }
            // Each 50-pixel band of slideY sets the top of the sweep area; e.g. slideY 620 gives a
            // top of 700 and slideY 300 gives 400. For slideY of 650 or more no branch matches and
            // clipRect keeps its current values.
            if (this.slideY < -50) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 0;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 0) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 50;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 50) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 100;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 100) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 150;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 150) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 200;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 200) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 250;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 250) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 300;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 300) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 350;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 350) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 400;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 400) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 450;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 450) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 500;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 500) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 550;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 550) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 600;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 600) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 650;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            } else if (this.slideY < 650) {
                this.clipRect[0] = 0;
                this.clipRect[1] = 700;
                this.clipRect[2] = 480;
                this.clipRect[3] = 800;
            }
            short[] rect = this.clipRect;
            // Adds the scroll to all four edges so the screen-space area becomes world
            // coordinates, matching the collision frames tested below.
            rect[0] = (short) (rect[0] + GameState.scrollX);
            rect = this.clipRect;
            rect[1] = (short) (rect[1] + GameState.scrollY);
            rect = this.clipRect;
            rect[2] = (short) (rect[2] + GameState.scrollX);
            rect = this.clipRect;
            rect[3] = (short) (rect[3] + GameState.scrollY);
            // Scans enemy slots and damages only the first enemy that passes the filter and
            // overlaps the area, then stops; one enemy is hit per tick.
            for (int i = GameState.firstEnemySlot; i < GameState.actors.length; i++) {
                if (GameState.actors[i] != null) {
                    this.targetTypeId = GameState.actors[i].attrs[1];
                    this.targetState = GameState.eventStates[this.targetTypeId];
                }
                if (!(GameState.actors[i] == null || GameState.actors[i].attrs[3] == 1 || this.targetState == -2 || this.targetState == -1 || !(GameState.actors[i] instanceof Enemy) || GameState.actors[i].attrs[0] == 16 || GameState.actors[i].attrs[0] == 17 || GameState.actors[i].attrs[0] == 18 || GameState.actors[i].attrs[0] == 95 || !MathUtil.intersects(GameState.actors[i].getCollisionFrames(), this.clipRect))) {
                    if (GameState.realPlay) {
                        // Real play uses the bomb damage for the stage's bomb level; otherwise
                        // every hit deals 5000.
                        GameState.actors[i].onEvent(GameState.bombDamage[GameState.stage][GameState.bombLevel[GameState.stage]]);
                    } else {
                        GameState.actors[i].onEvent(5000);
                    }
                    break;
                }
            }
            // Removes any projectile whose element 15 is 1 and element 3 is positive once its
            // rectangle overlaps the sweep area.
            for (int i = 0; i < GameState.projectiles.length; i++) {
                if (GameState.projectiles[i] != null && GameState.projectiles[i][15] == 1 && GameState.projectiles[i][3] > 0 && MathUtil.intersects(GameState.bulletRect(GameState.projectiles[i]), this.clipRect)) {
                    GameState.projectiles[i] = null;
                }
            }
        }
        boolean collided;
        // Collision is checked only when attrs[5] is non-negative and the actor is not already
        // alive; if collide leaves it alive, the state handler and beam are skipped for this tick.
        if (this.attrs[5] < 0 || this.alive) {
            collided = false;
        } else {
            GameState.collide(this);
            collided = this.alive;
        }
        if (!collided) {
            this.acted = false;
            // attrs[3] is the current state; setAction requests the next state, and states 5 and 6
            // do nothing here.
            switch (this.attrs[3]) {
                case 0:
                    // Once the shared timer passes the limit in attrs[36], state 0 requests action
                    // 2.
                    if (stateTicks > this.attrs[36]) {
                        setAction((short) 2);
                    }
                    switch (this.inputCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // A direction code stores the facing and requests action 1.
                            this.attrs[15] = (short) this.inputCode;
                            setAction((short) 1);
                            break;
                        case 9:
                            setAction((short) 2);
                            break;
                        default:
                            break;
                    }
                    stateTicks++;
                    playSlotEffects(this.attrs[8], this.attrs[9], this.attrs[22]);
                    this.acted = true;
                    break;
                case 1:
                    // The same timeout in state 1 requests action 3.
                    if (stateTicks > this.attrs[36]) {
                        setAction((short) 3);
                    }
                    switch (this.inputCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // Holding the same direction keeps state 1; a new direction or code 8
                            // requests action 0.
                            if (this.attrs[15] == ((short) this.inputCode)) {
                                break;
                            }
                            setAction((short) 0);
                            break;
                        case 8:
                            setAction((short) 0);
                            break;
                        case 9:
                            // Code 9 requests action 2 and then action 0.
                            setAction((short) 2);
                            setAction((short) 0);
                            break;
                        default:
                            break;
                    }
                    stateTicks++;
                    playSlotEffects(this.attrs[8], this.attrs[9], this.attrs[22]);
                    this.acted = true;
                    break;
                case 2:
                    switch (this.inputCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // A direction code stores the facing and requests action 3.
                            this.attrs[15] = (short) this.inputCode;
                            setAction((short) 3);
                            break;
                        default:
                            break;
                    }
                    // In mode 31 with GameState.busy false, state 2 returns early, so no effects,
                    // beam or finish check happen on that tick.
                    if (31 == GameState.mode && !GameState.busy) {
                        return false;
                    }
                    playSlotEffects(this.attrs[8], this.attrs[9], this.attrs[22]);
                    this.acted = true;
                    break;
                case 3:
                    switch (this.inputCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // Holding the same direction keeps state 3; a new direction falls
                            // through to the code 8 and 9 case and requests action 2.
                            if (this.attrs[15] == ((short) this.inputCode)) {
                                break;
                            }
                        case 8:
                        case 9:
                            setAction((short) 2);
                            break;
                        default:
                            break;
                    }
                    playSlotEffects(this.attrs[8], this.attrs[9], this.attrs[22]);
                    this.acted = true;
                    break;
                case 4:
                    // With flag 1024 set the death sequence pauses; otherwise actionTime counts up
                    // and the jump selector is cleared.
                    if (!hasFlags(1024)) {
                        this.actionTime++;
                        this.attrs[35] = 0;
                        if (isIdle()) {
                            this.actionTime = 0;
                            // When the death animation is idle, one life is taken from attrs[23]
                            // and attrs[25] is restored from its copy in attrs[26].
                            this.attrs[23] = (short) (this.attrs[23] - 1);
                            this.attrs[25] = this.attrs[26];
                            if (this.attrs[23] <= 0) {
                                this.finished = true;
                            } else {
                                // With lives left the ship is placed at the bottom edge of the
                                // view, scrollY + 800, and requests action 7 with its counters
                                // reset.
                                this.attrs[9] = (short) (GameState.scrollY + 800);
                                setAction((short) 7);
                                this.attrs[34] = 0;
                                stateTicks = 0;
                                if (this.attrs[27] != -1) {
                                    // attrs[27] is the land slot's entry in animSlotTable;
                                    // reloading restarts its effects for the re-entry.
                                    loadSlotEffects(landSlot);
                                }
                            }
                        }
                    }
                    playSlotEffects(this.attrs[8], this.attrs[9], this.attrs[22]);
                    this.acted = true;
                    break;
                case 7:
                    // State 7 scrolls a second time this tick; once the ship is less than 400
                    // pixels from the top of the view it requests action 0.
                    scrollWithWorld();
                    if (this.attrs[9] - GameState.scrollY < 400) {
                        stateTicks = 0;
                        setAction((short) 0);
                    }
                    stateTicks++;
                    break;
                default:
                    break;
            }
            // Beam test for the player after a handled tick: collect enemies touching the full
            // beam, cut the beam at the lowest of them, then damage those still touching the
            // shortened beam.
            if (this.isPlayer && this.acted) {
                short[] frameRect = GameData.scripts[this.weaponSprite].getFrameData(0, this.weaponPos[0]);
                // Places the beam frame at the player's x and 425 pixels above the player's y.
                MathUtil.offsetRect(frameRect, GameState.player.attrs[8], GameState.player.attrs[9] + -400 + -25);
                this.targetRect[0] = frameRect[0];
                this.targetRect[1] = frameRect[1];
                this.targetRect[2] = frameRect[2];
                this.targetRect[3] = frameRect[3];
                // lowestY ends as the largest screen y among touched enemies, or stays -1 when
                // none are touched.
                int lowestY = -1;
                this.hitCount = 0;
                for (int i = GameState.firstEnemySlot; i < GameState.actors.length; i++) {
                    // This filter differs from the sweep filter: it also skips attrs[0] == 15 and
                    // uses getFrames, not getCollisionFrames.
                    if (GameState.actors[i] != null) {
                        this.targetTypeId = GameState.actors[i].attrs[1];
                        this.targetState = GameState.eventStates[this.targetTypeId];
                    }
                    if (!(GameState.actors[i] == null || GameState.actors[i].attrs[3] == 1 || this.targetState == -2 || this.targetState == -1 || !(GameState.actors[i] instanceof Enemy) || GameState.actors[i].attrs[0] == 16 || GameState.actors[i].attrs[0] == 17 || GameState.actors[i].attrs[0] == 18 || GameState.actors[i].attrs[0] == 95 || GameState.actors[i].attrs[0] == 15)) {
                        this.hitRect = GameState.actors[i].getFrames();
                        if (MathUtil.intersects(this.hitRect, this.targetRect)) {
                            this.targets[this.hitCount] = GameState.actors[i];
                            this.hitCount++;
                            if (lowestY < 0 || lowestY < GameState.actors[i].attrs[9] - GameState.scrollY) {
                                lowestY = GameState.actors[i].attrs[9] - GameState.scrollY;
                            }
                        }
                    }
                }
                // A lowestY of 0 or less gives clipTop 0, which leaves the beam uncut in
                // drawWeapon.
                if (lowestY > 0) {
                    this.clipTop = lowestY;
                } else {
                    this.clipTop = 0;
                }
                // the beam stops at the lowest enemy it touches
                this.targetRect[1] = (short) ((this.clipTop + GameState.scrollY) - 5);
                // Only collected enemies that still overlap the shortened rectangle take damage,
                // once per tick each.
                for (int i = 0; i < this.hitCount; i++) {
                    this.hitRect = this.targets[i].getFrames();
                    if (MathUtil.intersects(this.hitRect, this.targetRect)) {
                        // E.g. weapon level 2 deals 20 per tick; level 3 at fire level 5 uses
                        // index 8 and deals 50.
                        if (this.attrs[22] < 3) {
                            this.targets[i].onEvent(damageTable[this.attrs[22]]);
                        } else {
                            this.targets[i].onEvent(damageTable[this.attrs[22] + GameState.fireLevels[GameState.stage]]);
                        }
                    }
                }
            }
            // finished is set only by state 4 after the last life, and is checked only on ticks
            // where collision did not take over.
            if (this.finished) {
                done = true;
            }
        }
        return done;
    }

    /**
     * Stores the code read by the state handlers in isDone; it keeps acting until the next call.
     */
    public final void setInputCode(int code) {
        this.inputCode = (byte) code;
    }

    /**
     * Draws the sweep sprite at (slideX, slideY) in screen pixels using action actionId and the
     * frame in bodyFrame. The script and player are rebuilt on every call, and any failure is
     * silently skipped.
     */
    public final void drawBody(Graphics graphics) {
        graphics.setClip(0, 0, 480, 800);
        try {
            if (this.bodyDefSprite != null) {
                this.bodyDefSprite = null;
            }
            this.bodyDefSprite = GameData.scripts[effectSpriteId];
            if (this.spriteDrawer != null) {
                this.spriteDrawer = null;
            }
            this.spriteDrawer = new AnimPlayer(this.bodyDefSprite);
            this.spriteDrawer.setAction(actionId, this.bodyFrame);
            this.spriteDrawer.draw(graphics, actionId, this.bodyFrame[0], this.slideX, this.slideY, false);
        } catch (Exception e) {
        }
    }

    /**
     * Moves the ship 8 pixels per axis within the level and view: always up when it stays more
     * than 20 pixels below the view top, then left, down or right by direction, each only inside
     * its bound.
     */
    public final void nudge() {
        int x = this.attrs[8];
        int y = this.attrs[9];
        // Up moves first, so with direction 3 the ship goes up 8 and back down 8, ending with only
        // the 8-pixel move left.
        if (y - 8 > GameState.scrollY + 20) {
            y = (short) (y - 8);
        }
        // The left bound keeps x more than 8 pixels beyond two tile widths; with 16-pixel tiles x
        // must be above 40 to move.
        if ((this.direction == 4 || this.direction == 5 || this.direction == 3) && x - (TileMap.tileWidth << 1) > 8) {
            x = (short) (x - 8);
        }
        // The down bound is the view bottom less 15 pixels, scrollY + 785.
        if ((this.direction == 2 || this.direction == 1 || this.direction == 3) && y + 8 < (GameState.scrollY + 800) + -15) {
            y = (short) (y + 8);
        }
        // The right bound is two tile widths inside the level's pixel width.
        if ((this.direction == 0 || this.direction == 7 || this.direction == 1) && x + 8 < TileMap.pixelWidth - (TileMap.tileWidth << 1)) {
            x = (short) (x + 8);
        }
        setPosition((short) x, (short) y);
    }

    /**
     * Stores the direction read by moveBy and nudge; values 0 to 7 are used.
     */
    public final void setDirection(int direction) {
        this.direction = (byte) direction;
    }

    /**
     * Runs setAction for action 3 of script 78 with shadowPos, the same array drawShadow reads its
     * frame from; the player itself is discarded and failures are ignored.
     */
    public final void loadPortrait() {
        try {
            new AnimPlayer(GameData.scripts[78]).setAction((short) 3, this.shadowPos);
        } catch (Exception e) {
        }
    }

    /**
     * Draws the player's beam for a handled tick: the beam action frameLevel clipped from clipTop
     * downward, and, when the beam was cut, the impact action at clipTop. The clip is restored to
     * the full screen afterwards even if drawing fails.
     */
    public final void drawWeapon(Graphics graphics) {
        if (this.isPlayer && this.acted && this.weaponSprite >= 0) {
            if (this.frameLevel >= 0) {
                try {
                    // A clip starting at clipTop hides the part of the beam above the enemy that
                    // stopped it; the 1600 height covers the rest of the screen.
                    graphics.setClip(0, this.clipTop, 480, 1600);
                    AnimData animData = GameData.scripts[this.weaponSprite];
                    AnimPlayer animPlayer = new AnimPlayer(animData);
                    animPlayer.setAction(this.frameLevel, this.weaponPos);
                    // The beam is anchored 440 pixels above the player's screen position.
                    animPlayer.draw(graphics, this.frameLevel, this.weaponPos[0], GameState.player.attrs[8] - GameState.scrollX, ((GameState.player.attrs[9] - GameState.scrollY) - 400) - 40, false);
                    // clipTop above 0 means the beam hit an enemy, so the impact action is drawn
                    // at that y under a full-screen clip.
                    if (this.clipTop > 0) {
                        graphics.setClip(0, 0, 480, 800);
                        animPlayer = new AnimPlayer(animData);
                        animPlayer.setAction(this.weaponFrame, this.weaponOffset);
                        animPlayer.draw(graphics, this.weaponFrame, this.weaponOffset[0], GameState.player.attrs[8] - GameState.scrollX, this.clipTop, false);
                    }
                } catch (Exception e) {
                }
                graphics.setClip(0, 0, 480, 800);
            }
        }
    }

    /**
     * Starts a bomb sweep: sets the shared falling flag, takes the sweep action from attrs[54],
     * and places the sweep sprite below the screen at (240, 850) moving up 20 pixels per tick with
     * no acceleration. isDone then moves it and spawnEffects follows it.
     */
    public final void startFall() {
        falling = true;
        actionId = this.attrs[54];
        this.slideX = 240;
        this.slideY = 850;
        this.slideSpeed = 20;
        this.slideAccel = 0;
        this.animTick = 0;
        // All 16 flags are set; spawnEffects reads indexes 1 to 15, one per band.
        for (int i = 0; i < this.spawnedFlags.length; i++) {
            this.spawnedFlags[i] = true;
        }
    }

    /**
     * Fires the death-slot explosions of each 50-pixel band once as slideY passes it, and starts
     * the camera scroll on the eighth call. The band of slideY sets the row, from scrollY + 750
     * near the bottom up to scrollY + 50; bombLevel chooses the x positions across the row.
     */
    public final void spawnEffects() {
        int x;
        this.animTick++;
        // Equality makes the scroll start once per sweep, as animTick only grows until startFall
        // resets it.
        if (this.animTick == 8) {
            Camera.startScroll();
        }
        // Odd flags use x offsets 120 and 360 at bomb level 0, 180 and 360 at level 1, 160 and 320
        // at level 2, and 40, 200, 360 above that.
        if (this.slideY < -50) {
            if (this.spawnedFlags[1]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 50);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 50);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 50);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 50);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 50);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 50);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 50);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 50);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 50);
                }
                // Clearing the flag keeps this band from firing again while slideY stays in it.
                this.spawnedFlags[1] = false;
            }
        } else if (this.slideY < 0) {
            // Even flags use a staggered row: x offset 240 at level 0, 80 and 260 at level 1, 80,
            // 240 and 400 at level 2, and 120, 280, 425 above that.
            if (this.spawnedFlags[2]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 100);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 100);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 100);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 100);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 100);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 100);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 100);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 100);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 100);
                }
                this.spawnedFlags[2] = false;
            }
        } else if (this.slideY < 50) {
            // Band rows step down by 50 pixels per band, so slideY below 50 explodes at scrollY +
            // 150.
            if (this.spawnedFlags[3]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 150);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 150);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 150);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 150);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 150);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 150);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 150);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 150);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 150);
                }
                this.spawnedFlags[3] = false;
            }
        } else if (this.slideY < 100) {
            if (this.spawnedFlags[4]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 200);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 200);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 200);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 200);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 200);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 200);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 200);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 200);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 200);
                }
                this.spawnedFlags[4] = false;
            }
        } else if (this.slideY < 150) {
            if (this.spawnedFlags[5]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 250);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 250);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 250);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 250);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 250);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 250);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 250);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 250);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 250);
                }
                this.spawnedFlags[5] = false;
            }
        } else if (this.slideY < 200) {
            if (this.spawnedFlags[6]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 300);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 300);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 300);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 300);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 300);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 300);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 300);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 300);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 300);
                }
                this.spawnedFlags[6] = false;
            }
        } else if (this.slideY < 250) {
            if (this.spawnedFlags[7]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 350);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 350);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 350);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 350);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 350);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 350);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 350);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 350);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 350);
                }
                this.spawnedFlags[7] = false;
            }
        } else if (this.slideY < 300) {
            if (this.spawnedFlags[8]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 400);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 400);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 400);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 400);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 400);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 400);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 400);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 400);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 400);
                }
                this.spawnedFlags[8] = false;
            }
        } else if (this.slideY < 350) {
            if (this.spawnedFlags[9]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 450);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 450);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 450);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 450);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 450);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 450);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 450);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 450);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 450);
                }
                this.spawnedFlags[9] = false;
            }
        } else if (this.slideY < 400) {
            if (this.spawnedFlags[10]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 500);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 500);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 500);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 500);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 500);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 500);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 500);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 500);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 500);
                }
                this.spawnedFlags[10] = false;
            }
        } else if (this.slideY < 450) {
            if (this.spawnedFlags[11]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 550);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 550);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 550);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 550);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 550);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 550);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 550);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 550);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 550);
                }
                this.spawnedFlags[11] = false;
            }
        } else if (this.slideY < 500) {
            if (this.spawnedFlags[12]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 600);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 600);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 600);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 600);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 600);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 600);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 600);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 600);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 600);
                }
                this.spawnedFlags[12] = false;
            }
        } else if (this.slideY < 550) {
            if (this.spawnedFlags[13]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 650);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 650);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 180;
                    playDeathEffects(x, GameState.scrollY + 650);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 650);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 160;
                    playDeathEffects(x, GameState.scrollY + 650);
                    x = GameState.scrollX + 320;
                    playDeathEffects(x, GameState.scrollY + 650);
                } else {
                    x = GameState.scrollX + 40;
                    playDeathEffects(x, GameState.scrollY + 650);
                    x = GameState.scrollX + 200;
                    playDeathEffects(x, GameState.scrollY + 650);
                    x = GameState.scrollX + 360;
                    playDeathEffects(x, GameState.scrollY + 650);
                }
                this.spawnedFlags[13] = false;
            }
        } else if (this.slideY < 600) {
            if (this.spawnedFlags[14]) {
                if (GameState.bombLevel[GameState.stage] == 0) {
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 700);
                } else if (GameState.bombLevel[GameState.stage] == 1) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 700);
                    x = GameState.scrollX + 260;
                    playDeathEffects(x, GameState.scrollY + 700);
                } else if (GameState.bombLevel[GameState.stage] == 2) {
                    x = GameState.scrollX + 80;
                    playDeathEffects(x, GameState.scrollY + 700);
                    x = GameState.scrollX + 240;
                    playDeathEffects(x, GameState.scrollY + 700);
                    x = GameState.scrollX + 400;
                    playDeathEffects(x, GameState.scrollY + 700);
                } else {
                    x = GameState.scrollX + 120;
                    playDeathEffects(x, GameState.scrollY + 700);
                    x = GameState.scrollX + 280;
                    playDeathEffects(x, GameState.scrollY + 700);
                    x = GameState.scrollX + 425;
                    playDeathEffects(x, GameState.scrollY + 700);
                }
                this.spawnedFlags[14] = false;
            }
        } else if (this.slideY < 650 && this.spawnedFlags[15]) {
            if (GameState.bombLevel[GameState.stage] == 0) {
                x = GameState.scrollX + 120;
                playDeathEffects(x, GameState.scrollY + 750);
                x = GameState.scrollX + 360;
                playDeathEffects(x, GameState.scrollY + 750);
            } else if (GameState.bombLevel[GameState.stage] == 1) {
                x = GameState.scrollX + 180;
                playDeathEffects(x, GameState.scrollY + 750);
                x = GameState.scrollX + 360;
                playDeathEffects(x, GameState.scrollY + 750);
            } else if (GameState.bombLevel[GameState.stage] == 2) {
                x = GameState.scrollX + 160;
                playDeathEffects(x, GameState.scrollY + 750);
                x = GameState.scrollX + 320;
                playDeathEffects(x, GameState.scrollY + 750);
            } else {
                x = GameState.scrollX + 40;
                playDeathEffects(x, GameState.scrollY + 750);
                x = GameState.scrollX + 200;
                playDeathEffects(x, GameState.scrollY + 750);
                x = GameState.scrollX + 360;
                playDeathEffects(x, GameState.scrollY + 750);
            }
            this.spawnedFlags[15] = false;
        }
    }

    /**
     * Builds the shared part sprite and the seven part players on first call; players that already
     * exist are kept, so repeated calls do not reset them. Each new player gets its part frame,
     * speed 8, frame 0 and a fresh two-element state array in partStates.
     */
    public final void initParts() {
        if (this.bodySprite == null) {
            this.bodySprite = GameData.scripts[weaponSpriteId];
        }
        if (this.spriteParts == null) {
            this.spriteParts = new AnimPlayer[7];
        }
        for (int i = 0; i < this.spriteParts.length; i++) {
            if (this.spriteParts[i] == null) {
                this.spriteParts[i] = new AnimPlayer(this.bodySprite);
                this.spriteParts[i].selectFrame(partIds[i]);
                this.spriteParts[i].setSpeed(8);
                this.partStates[i] = new short[2];
                this.spriteParts[i].setFrame(0);
            }
        }
    }

    /**
     * Releases and drops every part player, then the array and sprite, so the next initParts call
     * rebuilds all seven; partStates is left as it is.
     */
    public final void releaseParts() {
        if (this.spriteParts != null) {
            for (int i = 0; i < this.spriteParts.length; i++) {
                if (this.spriteParts[i] != null) {
                    this.spriteParts[i].release();
                    this.spriteParts[i] = null;
                }
            }
            this.spriteParts = null;
            this.bodySprite = null;
        }
    }
}
