package app.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import app.anim.Actor;
import app.anim.AngleFrames;
import app.anim.AnimController;
import app.anim.BranchScript;
import app.anim.EffectAnim;
import app.anim.Enemy;
import app.anim.EnterScript;
import app.anim.FlagScript;
import app.anim.Hero;
import app.anim.IdleScript;
import app.anim.MapData;
import app.anim.MathUtil;
import app.anim.SceneChangeScript;
import app.anim.TileMap;
import app.anim.WaitActor;
import app.camera.Camera;
import app.data2.GameData;
import app.graphics.Palette;
import app.input.KeyInput;
import app.save.GameSave;
import app.save.SaveStore;
import app.scene.BonusScene;
import app.scene.DialogScene;
import app.scene.HelpScene;
import app.scene.InfoScene;
import app.scene.LevelSelectScene;
import app.scene.LevelSelectScreen;
import app.scene.LoadingScene;
import app.scene.MenuScene;
import app.scene.NameInputScene;
import app.scene.ResultScene;
import app.scene.Scene;
import app.scene.SettingsScene;
import app.scene.StageMapScreen;
import app.scene.StageScene;
import app.scene.StageScreen;
import com.anim.core.AnimationSet;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;
import com.engine.anim.runtime.EffectStack;
import com.engine.render.SpriteSheet;
import com.engine.font.ImageFont;
import com.engine.font.TextFont;
import com.lannonia.ImageSprite;
import com.lannonia.TextSprite;
import engine.gfx.GameFont;
import java.io.DataInputStream;
import java.io.IOException;
import platform.ui.AndroidHost;
import platform.ui.Font;
import platform.ui.Graphics;
import platform.ui.Texture;

/**
 * The game's canvas and the state every part shares. It keeps one Scene per state number, runs
 * one tick per TICK_MS on the main looper and paints the 480 by 800 logical screen scaled to the
 * view. The battle (states 4 and 5) has no Scene: it runs here.
 */
public final class GameState extends View implements Runnable {
    public static final int TICK_MS = 33;
    public static final int BACK = KeyInput.keyToMask(7);

    /** The Graphics of the frame being painted. */
    public static Graphics graphics;
    public static int currentState;
    static int nextState = -1;
    static Scene scene;
    static final Scene[] scenes = new Scene[24];
    /** Key bits released since the last tick; they are cleared only after the tick saw them. */
    static int releasedKeys;
    /** The touch in progress began on a purchase dialog. */
    static boolean dialogTouch;
    /** The state the touch in progress began in. */
    static int touchState;

    // loading
    /** The level loader's progress (GameLoopThread runs loadStep until 100). */
    public static volatile int loadProgress;
    public static AnimationSet animations;
    public static AnimationSet animSystem = new AnimationSet();
    public static AnimationSet animSource;

    // fonts: 0 is the system font, 1 customFont and 2 imageFont
    public static int fontType;
    public static Font systemFont = Palette.defaultFont;
    public static TextFont customFont;
    public static ImageFont imageFont;
    /** The screens' fonts: fonts[g] is made by loadResourceGroup(g). */
    public static Font[] fonts = new Font[4];
    /** Text size of each group's font: 1 the stage map, 2 the aircraft select, 3 the hangar's costs. */
    static final int[] GROUP_FONT_SIZES = {0, 16, 18, 22};

    // options: music and sound are on until a saved record says otherwise
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean tipsEnabled;

    // menu, map and post-battle flow
    public static int returnState;
    public static boolean canContinue;
    public static int pendingLevel;
    public static int currentLevel;
    public static boolean dialogActive;
    public static boolean needsRefresh;
    public static boolean exitRequested;
    public static int startMode;
    public static int entrySource;
    public static String playerName;
    public static int scoreValue;
    public static int scoreBonus;
    public static int statKills;
    public static int statDeaths;
    public static int statHits;
    public static int statCombo;
    public static int statTime;
    public static int statScore;
    public static int difficulty;
    public static int timeLimit;
    public static int targetScore;
    public static ImageSprite backdrop;

    // progress and the hangar's tables
    public static int[] scores = new int[6];
    public static int[] highScores = new int[6];
    public static boolean[] openLevels = {true, false, false, false, false, false};
    /**
     * [0] armour, [1] fire and [2] nuke material. A new game starts with enough for the hangar
     * tutorial's first fire upgrade (10 and 1000 stars, taken unchecked) and one more first tier.
     */
    public static int[] materials = {20, 20, 20};
    public static int[] items = new int[3];
    public static int starCount = 2000;
    public static int[] fireLevels = new int[4];
    public static int[] armorLevels = new int[4];
    public static int[] bombLevel = new int[4];
    // The hangar's bars, per aircraft and tier: percentages of the bar's width, rising with the
    // tier; [3] is also the maximum the hangar marks. armorBars follow hpBonus and nukeBars are a
    // quarter of bombDamage.
    public static int[][] fireBars = {{30, 45, 60, 75}, {35, 50, 65, 80}, {40, 55, 70, 85}, {45, 60, 75, 90}};
    public static int[][] armorBars = {{40, 50, 60, 70}, {36, 45, 54, 63}, {44, 55, 66, 77}, {48, 60, 72, 84}};
    public static int[][] nukeBars = {{25, 38, 50, 63}, {30, 43, 55, 68}, {35, 48, 60, 73}, {40, 53, 65, 78}};
    public static int[][] extraBars = {{20, 40, 60, 80}, {25, 45, 65, 85}, {30, 50, 70, 90}, {35, 55, 75, 95}};
    /** Percent added to the hero's hit points, per aircraft and armour tier. */
    public static int[][] hpBonus = {{0, 25, 50, 75}, {0, 25, 50, 75}, {0, 25, 50, 75}, {0, 25, 50, 75}};
    /** Damage of one nuke sweep hit, per aircraft and nuke tier. */
    public static int[][] bombDamage = {{100, 150, 200, 250}, {120, 170, 220, 270}, {140, 190, 240, 290}, {160, 210, 260, 310}};
    public static int selectedUnit;
    public static int selectedPlane = -1;
    public static int battleScore;
    public static int battleTimer;
    public static boolean tutorialDone;
    public static boolean studyOver;
    public static boolean strengthFlag;
    public static boolean strengthDone;
    public static int cooldown;
    public static int[] gridWidth = new int[4];
    public static int[] gridHeight = new int[4];
    public static TextSprite valueLabelA;
    public static TextSprite valueLabelB;

    // battle
    /** The aircraft of the battle: indexes the per-aircraft tiers and tables. */
    public static int stage;
    public static Hero player;
    /** The scene's BranchScript, which decides the end of the level. */
    public static Actor towers;
    /** The scene's actors by slot: the hero in 0, the rest from firstEnemySlot on. */
    public static Actor[] actors;
    public static int firstEnemySlot = 1;
    /** 100 rows of bullets, effects and particles (see spawn). */
    public static int[][] projectiles;
    /** Gameplay sub-mode: 0 play, 30 frozen while the tool menu is open, 31 a scene change. */
    public static int mode;
    /** In mode 31: the new scene is in place and things may act. */
    public static boolean busy;
    /** The support craft is out; it clears when the craft has left. */
    public static boolean waiting;
    /** A dialogue line is showing. */
    public static boolean cinematic;
    public static boolean cinematicOverride;
    public static int frameCounter;
    public static int timelineTick;
    public static int timelinePos;
    /** Milliseconds of the scene so far. */
    public static int stepCount;
    public static int tempo = 120;
    public static int tickDivisor = 1;
    /** The view's top-left corner in the world. */
    public static int scrollX;
    public static int scrollY;
    public static int scrollDistance;
    public static int scrollInterval;
    public static int scrollStartX;
    public static int scrollStartY;
    public static int targetScene;
    public static int targetX;
    public static int targetY;
    public static int transitionTick;
    public static int pendingFlag = -1;
    /** The hero's movement area {x1, y1, x2, y2} on screen, or null for the whole screen. */
    public static short[] activeArea;
    public static int activeId;
    public static EnterScript activeEnter;
    public static int activeIndex;
    /** By actor id (attrs[1]): -1 not up yet, -2 gone, else the actor's state. */
    public static short[] eventStates;
    public static int keyCount;
    public static short[] keyIndices;
    public static int endCount;
    public static short[] endIndices;
    public static int bulletCount;
    public static short[] bulletIndices;
    /** [set][track] = the track's keys, 9 bytes each (see Actor.updateTrack). */
    public static byte[][][] animBlobs;
    public static int animSet;
    /** The plane page of the support craft. */
    public static int sceneIndex;
    /** Per plane page, its emitter slots; per slot, its offset from the craft. */
    public static short[][] sceneSprites = {{0, 1}, {2, 3, 4, 5}, {6}, {7, 8}};
    public static short[][] spriteOffsets = {{-48, -16}, {48, -16}, {-26, -48}, {26, -48}, {-18, 24}, {18, 24}, {0, 0}, {-45, -16}, {45, -16}};
    public static int[] hitCodes = new int[4];
    /** One support craft per plane page. */
    public static AnimController[] animControllers;
    public static int[][] menuButtons = new int[5][];
    public static boolean effectsDisabled;
    public static boolean shieldActive;
    public static int shieldPoints;
    public static boolean invincible;
    public static boolean realPlay = true;
    public static int lifeCount = 1;
    public static int lastDamage;
    public static boolean supportMode;
    public static int supportLevel;
    public static boolean fireFlag;
    /** The two beams of plane page 2, left and right. */
    static EffectAnim[] beams;
    /** The scene a SceneChangeScript asked for, or -1. */
    static int pendingScene = -1;
    static boolean menuOpen;
    static boolean dragging;
    static int dragX, dragY, dragDistance;
    /** The direction of the last drag step, or 8 when the ship did not move this tick. */
    static int dragDirection = 8;
    static int combo;
    static int dialogGroup = -1, dialogLine, dialogTicks;
    static Texture hudDigits;
    /** Names of the tool menu's buttons, in Hero.menuButtons order. */
    static final String[] TOOL_NAMES = {"护盾", "火力", "僚机", "核弹", "返回"};
    /** Aircraft n flies script AIRCRAFT_SCRIPT + n. */
    static final int AIRCRAFT_SCRIPT = 0;
    /** The points of a fresh shield. */
    static final int SHIELD_POINTS = 100;
    /** The scene's settings: map, start scroll, scroll step, scroll interval (sceneTiles[3]). */
    static int sceneMap;
    /** The scene's hero areas, four shorts {x1, y1, x2, y2} per area id (sceneTiles[4]). */
    static short[] sceneAreas;
    /** The hero's state at the end of the last tick. */
    static int lastHeroState;
    /** Set while the battle is painted into the pause backdrop. */
    static boolean snapshot;
    /** A hero was built by the scene being loaded. */
    static boolean newHero;

    public GameState() {
        super(AndroidHost.context);
        scenes[0] = new LoadingScene();
        scenes[3] = new MenuScene();
        scenes[6] = new StageScene();
        scenes[7] = new ResultScene();
        scenes[8] = new LevelSelectScene();
        scenes[15] = new InfoScene();
        scenes[16] = new HelpScene();
        scenes[17] = new SettingsScene();
        scenes[18] = new BonusScene();
        scenes[19] = new DialogScene();
        scenes[20] = new LevelSelectScreen();
        scenes[21] = new StageMapScreen();
        scenes[22] = new NameInputScene();
        scenes[23] = new StageScreen();
        scene = null;
        changeState(0);
        enterNextState();
    }

    /**
     * Asks for a state change. It takes place at the start of the next tick, so the handler that
     * asked finishes with the scene it started with.
     */
    public static void changeState(int state) {
        nextState = state;
    }

    /**
     * Leaves the current scene (destroy) and enters the one asked for (init).
     */
    static void enterNextState() {
        int state = nextState;
        if (state < 0) {
            return;
        }
        nextState = -1;
        if (scene != null) {
            scene.destroy();
        }
        currentState = state;
        scene = scenes[state];
        if (scene != null) {
            scene.init();
        }
        // The battle: entering 4 starts loading the level; back in 5 the pause backdrop goes.
        if (state == 4) {
            startLoading();
        } else if (state == 5) {
            releaseBackdrop();
        }
    }

    /**
     * The exit dialog's confirm: the game leaves, as the host's back would.
     */
    public static void goBack() {
        AndroidHost.instance.finish();
    }

    /**
     * One tick: key edges, then the scene's or the battle's actions, then a repaint.
     */
    @Override
    public void run() {
        enterNextState();
        KeyInput.update();
        KeyInput.keyState &= ~releasedKeys;
        releasedKeys = 0;
        Session session = Session.getInstance();
        if (session.hasPayment()) {
            session.handlePaymentResult();
        }
        // While a purchase dialog shows or a purchase runs, the screen under it waits.
        if (!(session.hasPayment() && session.isReady())) {
            if (currentState == 4 || currentState == 5) {
                updateBattle();
            } else if (scene != null) {
                scene.onAction();
            }
        }
        invalidate();
        AndroidHost.instance.handler.postDelayed(this, TICK_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xff000000);
        int saved = canvas.save();
        canvas.scale(getWidth() / 480f, getHeight() / 800f);
        paint(new Graphics(canvas));
        canvas.restoreToCount(saved);
    }

    /**
     * Paints one frame of the current state on the 480 by 800 logical screen.
     */
    public void paint(Graphics g) {
        graphics = g;
        g.setClip(0, 0, 480, 800);
        if (currentState == 4 || currentState == 5) {
            paintBattle(g);
        } else if (scene != null) {
            scene.paint(g);
        }
        g.setClip(0, 0, 480, 800);
        Session.getInstance().draw(g);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX() * 480 / getWidth());
        int y = (int) (event.getY() * 800 / getHeight());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch that starts on a purchase dialog stays with it to its release, also when the
            // press closed the dialog, so the screen under it never gets half a tap.
            dialogTouch = Session.active;
            touchState = currentState;
        }
        if (dialogTouch) {
            Session session = Session.getInstance();
            if (action == MotionEvent.ACTION_DOWN) {
                session.handleTouch(x, y);
            } else if (action == MotionEvent.ACTION_MOVE) {
                session.highlightLevelAt(x, y);
            } else if (action == MotionEvent.ACTION_UP) {
                session.handleLevelPress(x, y);
                dialogTouch = false;
            }
        } else if (Session.active || touchState != currentState) {
            // A dialog opened or the screen changed during this touch: the rest of it goes nowhere.
            return true;
        } else if (scene == null) {
            touchBattle(action, x, y);
        } else if (action == MotionEvent.ACTION_DOWN) {
            scene.onPointerDown(x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The scenes show press feedback here and commit their actions on release.
            scene.onPointerUp(x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            scene.onPointerMove(x, y);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyInput.keyState |= BACK;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releasedKeys |= BACK;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Fills the whole screen with one colour.
     */
    public static void clearScreen(Graphics g, int rgb) {
        g.setClip(0, 0, 480, 800);
        g.setColor(rgb);
        g.fillRect(0, 0, 480, 800);
    }

    public static void setFont(Font font) {
        systemFont = font;
    }

    /**
     * One tick of states 4 and 5. In 4 it waits for the loader. In 5 the back key pauses; the
     * clocks, the hero, the actors and scripts, the end of the level, the support craft, the
     * projectiles, the camera and the screen animation run in that order. The tool menu freezes
     * all of it (mode 30).
     */
    static void updateBattle() {
        if (currentState == 4) {
            if (loadProgress >= 100) {
                changeState(5);
            }
            return;
        }
        if (KeyInput.isPressed(BACK)) {
            pauseBattle();
            return;
        }
        if (player == null || actors == null) {
            return;
        }
        if (pendingScene >= 0) {
            switchScene();
        }
        ++frameCounter;
        if (mode == 30) {
            return;
        }
        ++battleTimer;
        if (mode == 31) {
            // A scene change: the new scene acts after 10 ticks and the change ends after 20.
            busy = ++transitionTick > 10;
            if (transitionTick > 20) {
                mode = 0;
                busy = false;
            }
        }
        ++timelineTick;
        timelinePos = timelineTick / 3;
        stepCount += TICK_MS;
        player.setInputCode(dragDirection);
        dragDirection = 8;
        for (int i = 0; i < actors.length; ++i) {
            Actor actor = actors[i];
            if (actor == null || actor == towers) {
                continue;
            }
            actor.playAnim();
            boolean done = actor.isDone();
            if (actor == player) {
                // Out of lives: the hero waits, frozen, for the end of the level (or a revive).
                if (done) {
                    player.finished = false;
                    player.addFlags(1024);
                }
            } else if (done && !(actor instanceof EnterScript) && actors != null && actors[i] == actor) {
                retire(actor);
            }
        }
        if (actors == null) {
            return;
        }
        if (player.attrs[3] == 4 && lastHeroState != 4) {
            ++statDeaths;
            combo = 0;
            player.setWeaponLevel(0);
        }
        lastHeroState = player.attrs[3];
        // The scene's BranchScript decides once (it then carries flag 1024): phase 1 clears the
        // level, -1 loses it. A revive takes the flag off and it decides again.
        if (!towers.hasFlags(1024)) {
            towers.isDone();
            if (BranchScript.phase == 1) {
                levelCleared();
            } else if (BranchScript.phase == -1) {
                heroLost();
            }
        }
        updateSupport();
        updateProjectiles();
        if (scrollY > 0 && scrollInterval > 0 && frameCounter % scrollInterval == 0) {
            scrollY = Math.max(0, scrollY - scrollDistance);
        }
        Camera.stepScroll();
        if (Actor.screenFrames != null) {
            Actor.initScreenFrames();
        }
        if (pendingFlag >= 0 && dialogGroup < 0) {
            dialogGroup = pendingFlag < MissionText.dialogues.length ? pendingFlag : -1;
            dialogLine = 0;
            dialogTicks = 0;
            pendingFlag = -1;
        }
        if (dialogGroup >= 0 && ++dialogTicks > 60) {
            dialogTicks = 0;
            if (++dialogLine >= MissionText.dialogues[dialogGroup].length) {
                dialogGroup = -1;
            }
        }
        cinematic = dialogGroup >= 0;
        if (valueLabelA != null) {
            valueLabelA.text = "" + ToolCooldown.toolsSaved;
            valueLabelB.text = "" + ToolCooldown.toolsCount;
        }
    }

    /**
     * The support craft of the chosen plane page rides on the hero: page 2 carries two beams
     * (EffectAnim), the others fire from their emitter slots. It leaves on its own, and when it
     * has, waiting is clear.
     */
    static void updateSupport() {
        if (!supportMode) {
            return;
        }
        AnimController craft = animControllers[sceneIndex];
        craft.setPosition(player.attrs[8], player.attrs[9]);
        hitCodes[3] = supportLevel + 1;
        tickDivisor = supportLevel + 1;
        craft.playAction();
        craft.update();
        if (sceneIndex == 2) {
            for (int i = 0; i < beams.length; ++i) {
                beams[i].drawFrames();
                beams[i].update();
            }
        }
        if (!waiting) {
            supportMode = false;
            tickDivisor = 1;
        }
    }

    /**
     * Moves the projectile rows, ages and culls them, and lets the ones that do damage hit: side 1
     * rows hit the hero, side 0 rows the first enemy they touch.
     */
    static void updateProjectiles() {
        for (int i = 0; i < projectiles.length; ++i) {
            int[] p = projectiles[i];
            if (p == null) {
                continue;
            }
            if (p[1] >= 0 && p[1] < GameData.scripts.length && GameData.scripts[p[1]] != null) {
                updateProjectileAnim(GameData.scripts[p[1]], (short) p[2], p);
            }
            if (p[14] == 1 && p[16] >= 0 && p[16] < actors.length && actors[p[16]] != null) {
                // Mode 1 follows its owner.
                Actor owner = actors[p[16]];
                p[9] += owner.attrs[8] - p[21];
                p[10] += owner.attrs[9] - p[22];
                p[21] = owner.attrs[8];
                p[22] = owner.attrs[9];
            }
            switch (p[0]) {
                case 0:
                    p[17] += p[7];
                    p[18] += p[8];
                case 1:
                    p[9] += p[17];
                    p[10] += p[18];
                    break;
                case 2:
                    steer(p);
                    break;
                default:
                    break;
            }
            if (p[6] > 0 && --p[6] == 0) {
                projectiles[i] = null;
                continue;
            }
            int sx = p[9] - scrollX;
            int sy = p[10] - scrollY;
            if (!MathUtil.inRange(sx, sy, -100, -100, 580, 900)) {
                projectiles[i] = null;
                continue;
            }
            if (p[12] < 0) {
                ++p[12];
                continue;
            }
            if (p[3] <= 0) {
                continue;
            }
            short[] rect = bulletRect(p);
            if (p[15] == 1) {
                if (heroHittable() && MathUtil.intersects(rect, player.getCollisionFrames())) {
                    player.onEvent(p[3]);
                    heroHit();
                    projectiles[i] = null;
                }
            } else {
                for (int j = firstEnemySlot; j < actors.length; ++j) {
                    Actor enemy = actors[j];
                    if (targetable(enemy) && MathUtil.intersects(rect, enemy.getCollisionFrames())) {
                        enemy.onEvent(p[3]);
                        projectiles[i] = null;
                        break;
                    }
                }
            }
        }
    }

    /** An enemy that is up and not dying: shots, homing and crashes only find these. */
    private static boolean targetable(Actor actor) {
        return actor instanceof Enemy && actor.hasFlags(4) && actor.attrs[3] != 1;
    }

    /**
     * A homing row (motion 2) turns at most 7 a tick toward its target: the nearest enemy that
     * is up for side 0, the hero for side 1, else the point in [32]/[33].
     */
    static void steer(int[] p) {
        if (p[15] == 1) {
            p[32] = player.attrs[8];
            p[33] = player.attrs[9];
        } else {
            int best = Integer.MAX_VALUE;
            for (int j = firstEnemySlot; j < actors.length; ++j) {
                Actor enemy = actors[j];
                if (targetable(enemy)) {
                    int dx = enemy.attrs[8] - p[9];
                    int dy = enemy.attrs[9] - p[10];
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        p[32] = enemy.attrs[8];
                        p[33] = enemy.attrs[9];
                    }
                }
            }
        }
        int angle = MathUtil.angleOf(p[32] - p[9], p[33] - p[10]);
        int turn = ((angle - p[30] + 128) & 255) - 128;
        int heading = (p[30] + Math.max(-7, Math.min(7, turn))) & 255;
        p[30] = heading;
        p[4] = heading;
        setProjectileFrame(p, p[13] == 16 ? AngleFrames.missileFrame(heading) : AngleFrames.bulletFrame(heading));
        int[] step = velocity(p[5], heading);
        p[9] += step[0];
        p[10] += step[1];
    }

    static boolean heroHittable() {
        return player.attrs[3] != 4 && !player.hasFlags(1024);
    }

    /** The hero took a hit: it counts, and the kill combo starts over. */
    static void heroHit() {
        ++statHits;
        combo = 0;
    }

    /**
     * A kill scores: the score rises, the kill counts and the combo grows.
     */
    public static void addKill(int score) {
        battleScore += score;
        ++statKills;
        if (++combo > statCombo) {
            statCombo = combo;
        }
    }

    /** Takes an actor out of the scene; its event state becomes -2, gone. */
    public static void retire(Actor actor) {
        if (actors != null && actor.index >= 0 && actor.index < actors.length && actors[actor.index] == actor) {
            actors[actor.index] = null;
        }
        setEventState(actor, -2);
    }

    /** Sets the actor's entry in eventStates, if it has one. */
    public static void setEventState(Actor actor, int state) {
        if (eventStates != null && actor.attrs[1] >= 0 && actor.attrs[1] < eventStates.length) {
            eventStates[actor.attrs[1]] = (short) state;
        }
    }

    /** The level is won: the screen animation plays, then Actor.drawScreen ends the level. */
    static void levelCleared() {
        invincible = true;
        Actor.pendingLevelEnd = true;
        Actor.screenFrames = null;
        Actor.initScreenFrames();
    }

    /** The hero is lost: the screen animation plays, then Actor.drawScreen offers the revive. */
    static void heroLost() {
        Actor.pendingMenuExit = true;
        Actor.screenFrames = null;
        Actor.initScreenFrames();
    }

    /**
     * Back or the Activity's pause: the battle's picture becomes the pause menu's backdrop and the
     * pause menu (6) opens. The battle waits as it is until the pause menu returns to 5.
     */
    static void pauseBattle() {
        menuOpen = false;
        dragging = false;
        if (mode == 30) {
            mode = 0;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            snapshot = true;
            paintBattle(new Graphics(new Canvas(bitmap)));
            releaseBackdrop();
            backdrop = new ImageSprite();
            backdrop.image = new Texture(bitmap);
            backdrop.anchor = 20;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            snapshot = false;
        }
        changeState(6);
    }

    static void releaseBackdrop() {
        if (backdrop != null) {
            backdrop.release();
            backdrop = null;
        }
    }

    /**
     * Paints states 4 and 5. In 4 (or before the level is in place) a loading bar. In 5 the tile
     * map with the objects between its layers, the screen animation, the HUD, the tool menu, the
     * dialogue line, and a dimmed screen during a scene change. The game scripts draw from
     * GameData.items.
     */
    static void paintBattle(Graphics g) {
        if (currentState == 4 || player == null || actors == null) {
            clearScreen(g, 0);
            g.setColor(0x404040);
            g.fillRect(90, 560, 300, 16);
            g.setColor(0xffffff);
            g.fillRect(90, 560, 300 * Math.min(loadProgress, 100) / 100, 16);
            g.setFont(systemFont);
            g.drawString("正在加载...", 240, 530, 3);
            return;
        }
        clearScreen(g, 0);
        SpriteSheet[] sheets = EffectStack.current();
        EffectStack.apply(GameData.items);
        TileMap.draw(g, scrollX, scrollY);
        g.setClip(0, 0, 480, 800);
        if (!snapshot && Actor.screenFrames != null) {
            Actor.drawScreen(g);
        }
        EffectStack.apply(sheets);
        g.setClip(0, 0, 480, 800);
        int max = Math.max(1, player.attrs[19]);
        g.setColor(0x400000);
        g.fillRect(10, 10, 150, 12);
        g.setColor(0xe03030);
        g.fillRect(10, 10, 150 * Math.max(0, Math.min(player.attrs[18], max)) / max, 12);
        if (shieldActive) {
            g.setColor(0x30a0ff);
            g.fillRect(10, 26, 150 * Math.min(shieldPoints, SHIELD_POINTS) / SHIELD_POINTS, 6);
        }
        g.setFont(systemFont);
        g.setColor(0xffffff);
        g.drawString("" + battleScore, 470, 8, 24);
        if (hudDigits != null && valueLabelA != null) {
            valueLabelA.paint(g);
            valueLabelB.paint(g);
        }
        if (menuOpen) {
            for (int i = 0; i < menuButtons.length; ++i) {
                int[] b = menuButtons[i];
                if (b != null) {
                    g.setClip(0, 0, 480, 800);
                    g.setColor(i == 4 || ToolCooldown.isReady(i) ? 0x2f5fbf : 0x505050);
                    g.fillRect(b[0], b[1], b[2], b[3]);
                    g.setColor(0xffffff);
                    g.drawString(TOOL_NAMES[i], b[0] + b[2] / 2, b[1] + b[3] / 2, 3);
                }
            }
        }
        if (dialogGroup >= 0) {
            String[] line = MissionText.dialogues[dialogGroup][dialogLine];
            g.setClip(0, 0, 480, 800);
            g.setColor(0x202040);
            g.fillRect(0, 690, 480, 70);
            g.setColor("1".equals(line[1]) ? 0x80e0ff : 0xffe080);
            g.drawString(line[0], 240, 725, 3);
        }
        if (mode == 31 && !busy) {
            GameUtils.clearScreen(g);
        }
    }

    /**
     * A drag moves the ship (Hero.moveBy) inside the active area; a tap on the ship opens the tool
     * menu (Hero.layoutMenuButtons), and the next tap picks a tool or closes it.
     */
    static void touchBattle(int action, int x, int y) {
        if (currentState != 5 || player == null || actors == null || player.hasFlags(1024)) {
            return;
        }
        if (menuOpen) {
            if (action == MotionEvent.ACTION_UP) {
                for (int i = 0; i < menuButtons.length; ++i) {
                    int[] b = menuButtons[i];
                    if (b != null && x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[3]) {
                        useTool(i);
                        break;
                    }
                }
                menuOpen = false;
                mode = 0;
            }
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = true;
            dragX = x;
            dragY = y;
            dragDistance = 0;
        } else if (action == MotionEvent.ACTION_MOVE && dragging) {
            int dx = x - dragX;
            int dy = y - dragY;
            if ((dx != 0 || dy != 0) && player.attrs[3] != 4) {
                moveShip(dx, dy);
                dragDistance += Math.abs(dx) + Math.abs(dy);
            }
            dragX = x;
            dragY = y;
        } else if (action == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            if (dragDistance < 12 && mode == 0 && Math.abs(x - (player.attrs[8] - scrollX)) < 60
                    && Math.abs(y - (player.attrs[9] - scrollY)) < 60) {
                Hero.layoutMenuButtons();
                menuOpen = true;
                mode = 30;
            }
        }
    }

    /**
     * Moves the ship by the drag step. Hero.moveBy in direction 0 adds dx and subtracts dy, so dy
     * goes in negated. The ship stays in the active area, or on the screen.
     */
    static void moveShip(int dx, int dy) {
        player.setDirection(0);
        player.moveBy(dx, -dy);
        short[] area = activeArea != null ? activeArea : new short[] {20, 40, 460, 780};
        player.attrs[8] = (short) Math.max(scrollX + area[0], Math.min(scrollX + area[2], player.attrs[8]));
        player.attrs[9] = (short) Math.max(scrollY + area[1], Math.min(scrollY + area[3], player.attrs[9]));
        dragDirection = Actor.directionOf(dx, dy);
    }

    /**
     * The tool menu's buttons: 0 the shield, 1 a weapon level (or, with the support craft out,
     * its level), 2 the support craft of the chosen plane page, 3 the nuke (Hero.startFall), 4
     * closes the menu. Each tool waits for its ToolCooldown.
     */
    static void useTool(int tool) {
        if (tool > 3 || !ToolCooldown.isReady(tool)) {
            return;
        }
        boolean used = true;
        switch (tool) {
            case 0:
                shieldActive = true;
                shieldPoints = SHIELD_POINTS;
                break;
            case 1:
                player.powerUp();
                // The hero's one-shot effect: action 2 of the effect script, played once.
                Hero.sprite = GameData.scripts[Hero.effectSpriteId];
                Hero.spritePlayer = new AnimPlayer(Hero.sprite);
                Hero.animFrame = new short[2];
                Hero.loaded = Hero.sprite != null;
                break;
            case 2:
                used = summonSupport();
                break;
            default:
                used = !Hero.falling;
                if (used) {
                    player.startFall();
                }
                break;
        }
        if (used) {
            ToolCooldown.markUsed(tool);
        }
    }

    /**
     * Sends out the support craft of the plane page chosen in the hangar (selectedPlane); none
     * comes without a chosen page or while one is out.
     */
    static boolean summonSupport() {
        int page = selectedPlane;
        if (page < 0 || page >= sceneSprites.length || supportMode) {
            return false;
        }
        sceneIndex = page;
        AnimController craft = animControllers[page];
        craft.setKind(sceneSprites[page][0]);
        craft.setPosition(player.attrs[8], player.attrs[9]);
        craft.setState(2);
        waiting = true;
        supportMode = true;
        if (page == 2) {
            for (int i = 0; i < beams.length; ++i) {
                beams[i].start();
                beams[i].setDirection(i);
            }
        }
        return true;
    }

    /**
     * The Activity was paused: a battle in play pauses as back would.
     */
    public void onPause() {
        if (currentState == 5 && !Session.active) {
            pauseBattle();
        }
    }

    /**
     * One step of loading the level, run by GameLoopThread until loadProgress reaches 100:
     * the battle is cleared, config.bin read, the scene (currentLevel) loaded, then the level set
     * up. A step that fails is reported and the loading goes on.
     */
    public void loadStep() {
        int step = loadProgress;
        int next = 100;
        try {
            switch (step) {
                case 0:
                    next = 10;
                    resetLevel();
                    break;
                case 10:
                    next = 30;
                    GameData.loadConfig();
                    break;
                case 30:
                    next = 70;
                    GameData.loadScene(currentLevel);
                    break;
                default:
                    startLevel();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadProgress = next;
        }
    }

    /** Entering 4: the loader starts over. */
    static void startLoading() {
        loadProgress = 0;
        if (GameActivity.gameCore != null) {
            new GameLoopThread(GameActivity.gameCore).start();
        }
    }

    /**
     * Sets up the loaded scene for play: its map, the start banner, the hero of the chosen
     * aircraft (its script; its tiers are read by Hero itself) and the HUD counters.
     */
    static void startLevel() {
        TileMap.load(sceneMap);
        startMode = currentLevel;
        // The screen animation (start, lost, won) plays in the middle of the screen.
        Actor.paintX = 240;
        Actor.paintY = 400;
        Actor.screenFrames = new short[2];
        if (player != null) {
            player.attrs[6] = (short) (AIRCRAFT_SCRIPT + stage);
            player.setSpawn(player.attrs[9], player.attrs[8]);
            player.initParts();
            lastHeroState = player.attrs[3];
        }
        if (hudDigits == null) {
            hudDigits = GameUtils.loadImage("count");
        }
        valueLabelA = hudLabel(10);
        valueLabelB = hudLabel(80);
    }

    static TextSprite hudLabel(int x) {
        TextSprite label = new TextSprite();
        label.bounds.setBounds(x, 770, 60, 20);
        label.font = hudDigits;
        label.setOffset(13, 15);
        label.text = "0";
        return label;
    }

    /**
     * The loaded scene asked for another (requestSceneChange): it is loaded with the hero kept,
     * who is put at targetX/targetY on the screen, and the change plays out in mode 31.
     */
    static void switchScene() {
        int scene = pendingScene;
        pendingScene = -1;
        int map = sceneMap;
        for (int i = 0; i < projectiles.length; ++i) {
            projectiles[i] = null;
        }
        GameData.loadScene(scene);
        if (sceneMap != map) {
            TileMap.load(sceneMap);
        }
        player.attrs[8] = (short) (scrollX + targetX);
        player.attrs[9] = (short) (scrollY + targetY);
        mode = 31;
        busy = false;
    }

    /**
     * The battle is over: the results are set and the post-battle screen opens, 8 after a clear
     * (entrySource 1), 7 after a defeat, through name entry (22) when the score ranks. The grade
     * (difficulty) goes by the hits taken.
     */
    static void endBattle(boolean cleared) {
        statScore = battleScore;
        statTime = battleTimer * TICK_MS / 1000;
        difficulty = statHits <= 3 ? 0 : statHits <= 10 ? 1 : 2;
        // A score that ranks (scoreValue, its place in the table) goes to name entry first, which
        // saves the record and goes on by entrySource: 1 to the clear screen 8, else 7.
        scoreValue = GameSave.getRank(statScore);
        scoreBonus = statScore;
        entrySource = cleared ? 1 : 0;
        if (cleared && currentLevel >= 0 && currentLevel < highScores.length && statScore > highScores[currentLevel]) {
            highScores[currentLevel] = statScore;
            GameSave.saveLevels();
        }
        if (!studyOver) {
            studyOver = true;
            canContinue = true;
            GameSave.saveStudyOver();
        }
        Camera.stopScroll();
        menuOpen = false;
        mode = 0;
        changeState(scoreValue >= 0 ? 22 : cleared ? 8 : 7);
    }

    /**
     * Fresh battle tables: the projectile table, one support craft per plane page and the two
     * beams of page 2.
     */
    public static void prepareData() {
        createProjectiles();
        animControllers = new AnimController[4];
        for (int i = 0; i < animControllers.length; ++i) {
            animControllers[i] = new AnimController();
        }
        beams = new EffectAnim[] {new EffectAnim(), new EffectAnim()};
        hitCodes = new int[4];
        tickDivisor = 1;
    }

    public static void initSession() {
    }

    public static void initCounters() {
    }

    public static void initFlags() {
    }

    public static void initProgress() {
        // The first battle ends the study; until then the menu's start goes straight into it.
        canContinue = studyOver;
    }

    public static void saveUpgrades() {
        // GameSave.loadItems reads this record back.
        SaveStore store = SaveStore.getInstance();
        store.openWrite("save_Upgrades");
        for (int i = 0; i < 4; i++) {
            store.writeInt(fireLevels[i]);
            store.writeInt(armorLevels[i]);
            store.writeInt(bombLevel[i]);
        }
        store.commitWrite();
    }

    public static void saveStars() {
        // The star total and the materials the upgrades are paid with; GameSave.loadItems reads it.
        SaveStore store = SaveStore.getInstance();
        store.openWrite("save_Stars");
        store.writeInt(starCount);
        for (int i = 0; i < 3; i++) {
            store.writeInt(materials[i]);
        }
        store.commitWrite();
    }

    /**
     * A material pack was bought: keeps the materials and stars it added (the hangar re-reads them
     * through StageScreen.needRefresh).
     */
    public static void refresh() {
        saveStars();
    }

    /**
     * The first step of the stage map (group 1), the aircraft select (2) and the hangar (3): loads
     * what those screens take from here, their font fonts[group], and for the hangar the sheet
     * table its preview draws the game's sprites from (the layout sprites bring their own). The
     * layouts and their sheets are loaded at start.
     */
    public static void loadResourceGroup(int group) {
        if (fonts[group] == null) {
            fonts[group] = GameFont.create(GROUP_FONT_SIZES[group]);
        }
        if (group == 3) {
            EffectStack.apply(GameData.items);
        }
    }

    /**
     * The menu button's step after endGame. Nothing is left to start: changeState has already
     * asked for the new screen and endGame dropped the battle.
     */
    public static void startScene() {
    }

    /**
     * Clears the battle: the battle dropped (endGame), fresh tables, the counters and results at 0
     * and nothing pending. currentLevel stays, so the caller can load it again.
     */
    public static void resetLevel() {
        endGame();
        exitRequested = false;
        Actor.pendingLevelEnd = false;
        Actor.pendingMenuExit = false;
        BranchScript.phase = 0;
        eventStates = null;
        activeEnter = null;
        activeArea = null;
        activeIndex = -1;
        keyCount = endCount = bulletCount = 0;
        prepareData();
        frameCounter = timelineTick = timelinePos = stepCount = 0;
        battleScore = battleTimer = 0;
        statKills = statDeaths = statHits = statCombo = statTime = statScore = combo = 0;
        busy = waiting = cinematic = false;
        supportLevel = 0;
        shieldActive = false;
        shieldPoints = 0;
        invincible = false;
        pendingFlag = -1;
        pendingScene = -1;
        dialogGroup = -1;
        dragging = false;
        dragDirection = 8;
        Hero.hitFlash = false;
        Hero.loaded = false;
        Hero.stateTicks = 0;
    }

    /**
     * Plays the loaded scene from its start (the retry of the post-battle screens, after
     * resetLevel and GameData.loadScene). Called by Actor.drawScreen at the end of a won level,
     * with exitRequested set, it hands over to the level-clear screen instead.
     */
    public static void restartLevel() {
        if (exitRequested) {
            endBattle(true);
            return;
        }
        startLevel();
        changeState(5);
    }

    /**
     * The battle is dropped, its map and the pause backdrop released: by the quit dialog's confirm
     * and the post-battle screens, after their change to the menu or the map.
     */
    public static void endGame() {
        Camera.stopScroll();
        releaseBackdrop();
        if (player != null) {
            player.releaseParts();
        }
        player = null;
        towers = null;
        actors = null;
        if (projectiles != null) {
            for (int i = 0; i < projectiles.length; ++i) {
                projectiles[i] = null;
            }
        }
        supportMode = false;
        menuOpen = false;
        mode = 0;
        Hero.falling = false;
        TileMap.clear();
    }

    /**
     * The hero is lost for good (no revive: none offered, or the offer dismissed): the defeat
     * screen opens. Outside the battle nothing happens.
     */
    public static void stopAll() {
        if (currentState == 4 || currentState == 5) {
            endBattle(false);
        }
    }

    /**
     * The activation dialog opened at the end of a won level was answered: the level-clear screen
     * opens. Outside the battle (the stage map also asks for activation) nothing happens.
     */
    public static void reset() {
        if (currentState == 4 || currentState == 5) {
            endBattle(true);
        }
    }

    /**
     * AnimController's per-update hook. The battle's clocks advance once a tick in updateBattle,
     * so a craft's update adds nothing here.
     */
    public static void tick() {
    }

    /**
     * Called by TileMap.draw between the ground and the overlay: the actors that are up, their
     * attached animations, the projectiles, the support craft and its beams, and the hero on top.
     * viewX, viewY is the view's top-left corner in the world.
     */
    public static void drawObjects(Graphics g, int viewX, int viewY) {
        if (actors == null) {
            return;
        }
        for (int i = 0; i < actors.length; ++i) {
            Actor actor = actors[i];
            if (actor != null && actor != player && (!(actor instanceof Enemy) || actor.hasFlags(4))) {
                actor.paint2(g, actor.attrs[8] - viewX, actor.attrs[9] - viewY);
                actor.drawBullets(g, actor.attrs[8] - viewX, actor.attrs[9] - viewY);
            }
        }
        if (projectiles != null) {
            for (int i = 0; i < projectiles.length; ++i) {
                int[] p = projectiles[i];
                if (p != null && p[12] >= 0 && p[1] >= 0 && p[1] < GameData.scripts.length && GameData.scripts[p[1]] != null) {
                    try {
                        new AnimPlayer(GameData.scripts[p[1]]).draw(g, p[2], p[19], p[9] - viewX, p[10] - viewY, false);
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (supportMode) {
            animControllers[sceneIndex].draw(g);
            if (sceneIndex == 2) {
                for (int i = 0; i < beams.length; ++i) {
                    beams[i].draw(g);
                }
            }
        }
        if (player != null) {
            g.setClip(0, 0, 480, 800);
            player.paint2(g, player.attrs[8] - viewX, player.attrs[9] - viewY);
            player.drawBullets(g, player.attrs[8] - viewX, player.attrs[9] - viewY);
        }
        g.setClip(0, 0, 480, 800);
    }

    /**
     * The scene's entities, read from scenes.bin after its tile arrays: a short count, then per
     * entity a short length and that many shorts, its record. record[0] picks the class: 0 Hero
     * (skipped while a hero is kept over a scene change), 2 WaitActor, 3 FlagScript, 4 EnterScript,
     * 5 SceneChangeScript, 6 BranchScript (the scene's towers), 7 IdleScript, any other an Enemy.
     * record[1] is the actor's id in eventStates. Each actor is built by initFromTemplate, which
     * registers it.
     */
    public static void readSceneEntities(DataInputStream in) throws IOException {
        short[][] records = new short[in.readShort()][];
        int ids = 4;
        for (int i = 0; i < records.length; ++i) {
            records[i] = new short[in.readShort()];
            for (int j = 0; j < records[i].length; ++j) {
                records[i][j] = in.readShort();
            }
            ids = Math.max(ids, records[i][1] + 1);
        }
        eventStates = new short[ids];
        for (int i = 0; i < ids; ++i) {
            eventStates[i] = -1;
        }
        actors = new Actor[records.length + 1];
        towers = null;
        activeEnter = null;
        activeArea = null;
        BranchScript.phase = 0;
        boolean keepHero = player != null;
        if (keepHero) {
            registerActor(player);
        }
        for (int i = 0; i < records.length; ++i) {
            Actor actor;
            switch (records[i][0]) {
                case 0:
                    if (keepHero) {
                        continue;
                    }
                    player = new Hero();
                    actor = player;
                    break;
                case 2:
                    actor = new WaitActor();
                    break;
                case 3:
                    actor = new FlagScript();
                    break;
                case 4:
                    actor = new EnterScript();
                    break;
                case 5:
                    actor = new SceneChangeScript();
                    break;
                case 6:
                    actor = new BranchScript();
                    towers = actor;
                    break;
                case 7:
                    actor = new IdleScript();
                    break;
                default:
                    actor = new Enemy();
                    break;
            }
            actor.initFromTemplate(records[i]);
        }
        newHero = !keepHero && player != null;
    }

    /**
     * The scene's short arrays, applied once entities, strings and key arrays are in place:
     * [0] the key ids, [1] the end ids and [2] the bullet ids that BranchScript counts, [3] the
     * settings {map, start scrollY, scroll step, scroll interval}, [4] the hero areas (four
     * shorts per area id). The key arrays become the tracks of animBlobs, set keyArrayIndex, each
     * key {time, action | flags << 8, x, y} packed into Actor.updateTrack's 9 bytes. The clocks
     * start over, and a hero built by this scene is placed by its record on the screen.
     */
    public static void applySceneTiles(short[][] tiles) {
        keyIndices = tiles.length > 0 ? tiles[0] : new short[0];
        endIndices = tiles.length > 1 ? tiles[1] : new short[0];
        bulletIndices = tiles.length > 2 ? tiles[2] : new short[0];
        keyCount = keyIndices.length;
        endCount = endIndices.length;
        bulletCount = bulletIndices.length;
        short[] settings = tiles.length > 3 ? tiles[3] : new short[4];
        sceneMap = settings[0];
        scrollX = 0;
        scrollY = settings[1];
        scrollDistance = settings[2];
        scrollInterval = settings[3];
        sceneAreas = tiles.length > 4 ? tiles[4] : null;
        timelineTick = timelinePos = stepCount = 0;
        mode = GameData.sceneMode;
        if (GameData.keyArrayIndex >= 0 && GameData.keyArrays != null) {
            animSet = GameData.keyArrayIndex;
            animBlobs = new byte[animSet + 1][][];
            byte[][] tracks = new byte[GameData.keyArrays.length][];
            for (int t = 0; t < tracks.length; ++t) {
                int[] keys = GameData.keyArrays[t];
                tracks[t] = new byte[keys.length / 4 * 9];
                for (int k = 0; k < keys.length / 4; ++k) {
                    int at = k * 9;
                    put(tracks[t], at, keys[k * 4]);
                    tracks[t][at + 2] = (byte) keys[k * 4 + 1];
                    put(tracks[t], at + 4, keys[k * 4 + 2]);
                    put(tracks[t], at + 6, keys[k * 4 + 3]);
                    tracks[t][at + 8] = (byte) (keys[k * 4 + 1] >> 8);
                }
            }
            animBlobs[animSet] = tracks;
        }
        if (newHero) {
            newHero = false;
            player.attrs[8] += scrollX;
            player.attrs[9] += scrollY;
        }
    }

    private static void put(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >> 8);
        bytes[at + 1] = (byte) value;
    }

    /**
     * Puts an actor in its slot of the table readSceneEntities sized: the hero in 0, any other in
     * the first free slot from firstEnemySlot on. An enemy's event state starts at -1 (not up
     * yet), any other's at 0.
     */
    public static void registerActor(Actor actor) {
        int slot = 0;
        if (!(actor instanceof Hero)) {
            slot = firstEnemySlot;
            while (actors[slot] != null) {
                ++slot;
            }
        }
        actors[slot] = actor;
        actor.index = slot;
        setEventState(actor, actor instanceof Enemy ? -1 : 0);
    }

    /**
     * A SceneChangeScript asks for targetScene; the change runs at the start of the next tick
     * (the script keeps asking until then). No change starts during another.
     */
    public static void requestSceneChange(Actor actor) {
        if (pendingScene < 0 && mode != 31) {
            pendingScene = targetScene;
        }
    }

    /**
     * A FlagScript fires once the view has reached it (scrollY at or above its y) and no dialogue
     * line is showing or waiting. Its flag (pendingFlag) is a group of MissionText.dialogues,
     * shown a line at a time.
     */
    public static boolean canTriggerScript(Actor actor) {
        return dialogGroup < 0 && pendingFlag < 0 && scrollY <= actor.attrs[9];
    }

    /**
     * The hero area of an id: {x1, y1, x2, y2} on the screen, or null (the whole screen) for an id
     * the scene has no area for.
     */
    public static short[] resolveArea(short id) {
        if (sceneAreas == null || id < 0 || id * 4 + 3 >= sceneAreas.length) {
            return null;
        }
        short[] area = new short[4];
        System.arraycopy(sceneAreas, id * 4, area, 0, 4);
        return area;
    }

    /**
     * Compares value with operand: op 0 is <, 1 <=, 2 ==, 3 >=, 4 >, 5 !=. Any other op fails.
     */
    public static boolean checkCondition(int value, short op, short operand) {
        switch (op) {
            case 0:
                return value < operand;
            case 1:
                return value <= operand;
            case 2:
                return value == operand;
            case 3:
                return value >= operand;
            case 4:
                return value > operand;
            case 5:
                return value != operand;
            default:
                return false;
        }
    }

    /**
     * Big-endian: the first byte is the high one.
     */
    public static short decodeShort(byte high, byte low) {
        return (short) ((high << 8) | (low & 0xff));
    }

    /**
     * The hero's crash test, every tick while its attrs[5] is not negative: each solid enemy that
     * is up and touches it hurts the hero by attrs[5] and takes as much itself.
     */
    public static void collide(Actor actor) {
        if (actors == null || (actor == player && !heroHittable())) {
            return;
        }
        short[] body = actor.getCollisionFrames();
        for (int i = firstEnemySlot; i < actors.length; ++i) {
            Actor enemy = actors[i];
            if (targetable(enemy) && enemy.isSolidType()
                    && MathUtil.intersects(enemy.getCollisionFrames(), body)) {
                actor.onEvent(actor.attrs[5]);
                enemy.onEvent(actor.attrs[5]);
                if (actor == player) {
                    heroHit();
                }
            }
        }
    }

    /**
     * The hit box of a projectile row: the body box of its script's frame at its position, or
     * 8 by 8 around it without a script.
     */
    public static short[] bulletRect(int[] row) {
        short[] rect = null;
        try {
            if (row[1] >= 0) {
                rect = GameData.scripts[row[1]].getFrameData(row[2], row[19]);
            }
        } catch (Exception e) {
        }
        if (rect == null) {
            rect = new short[] {-4, -4, 4, 4};
        }
        MathUtil.shiftRect(rect, row[9], row[10]);
        return rect;
    }

    /**
     * Lets go of the projectile table (a screen that parked it keeps its own reference).
     */
    public static void clearProjectiles() {
        projectiles = null;
    }

    /**
     * A fresh table of 100 empty rows.
     */
    public static void createProjectiles() {
        projectiles = new int[100][];
    }

    public static void setProjectiles(int[][] table) {
        projectiles = table;
    }

    /**
     * One tick of a row's animation: action frame (row[2]), with {frame, tick} kept in row[19] and
     * row[20].
     */
    public static void updateProjectileAnim(AnimData data, short frame, int[] row) {
        short[] state = {(short) row[19], (short) row[20]};
        try {
            new AnimPlayer(data).setAction(frame, state);
        } catch (Exception e) {
            state[0] = 0;
            state[1] = 0;
        }
        row[19] = state[0];
        row[20] = state[1];
    }

    /**
     * Points a row along its heading: frame is the action (AngleFrames) to show. A new action
     * starts at its first frame.
     */
    public static void setProjectileFrame(int[] row, int frame) {
        if (row[2] != frame) {
            row[2] = frame;
            row[19] = 0;
            row[20] = 0;
        }
    }

    /**
     * The step {dx, dy} of a speed along a heading of 0..255 (0 right, 64 down).
     */
    public static int[] velocity(int speed, int angle) {
        return new int[] {MathUtil.scaleX(speed, angle & 255), MathUtil.scaleY(speed, angle & 255)};
    }

    /**
     * Spawns effect id at x, y: one projectile row per row of MapData.tileAttributes[id]. A
     * definition row is {motion (0 accelerating, 1 straight, 2 homing), script, action, damage,
     * heading, speed, life in ticks (0 until it leaves the view), ax, ay, dx, dy, side (0 hits
     * enemies, 1 the hero), hide ticks (negative), kind (16 missile)}, and it becomes the row's
     * [0..13], moved by (x, y). mode 1 follows the owner actor (an actor slot, -2 none). Rows
     * beyond the table's 100 are dropped.
     */
    public static void spawnEffect(int x, int y, short id, int mode, int owner) {
        spawn(x, y, id, mode, owner, x, y - 400);
    }

    /**
     * The same with no owner; homing rows steer for (targetX, 0).
     */
    public static void spawnParticle(int x, int y, short id, int targetX) {
        spawn(x, y, id, 0, -2, targetX, 0);
    }

    static void spawn(int x, int y, short id, int mode, int owner, int targetX, int targetY) {
        if (projectiles == null || MapData.tileAttributes == null || id < 0 || id >= MapData.tileAttributes.length) {
            return;
        }
        short[][] rows = MapData.tileAttributes[id];
        int slot = 0;
        for (int r = 0; r < rows.length; ++r) {
            while (slot < projectiles.length && projectiles[slot] != null) {
                ++slot;
            }
            if (slot == projectiles.length) {
                return;
            }
            int[] p = new int[34];
            for (int i = 0; i < 14 && i < rows[r].length; ++i) {
                p[i] = rows[r][i];
            }
            p[9] += x;
            p[10] += y;
            p[14] = mode;
            p[15] = p[11];
            p[16] = owner;
            int[] step = velocity(p[5], p[4]);
            p[17] = step[0];
            p[18] = step[1];
            p[30] = p[4];
            p[32] = targetX;
            p[33] = targetY;
            if (mode == 1 && actors != null && owner >= 0 && owner < actors.length && actors[owner] != null) {
                p[21] = actors[owner].attrs[8];
                p[22] = actors[owner].attrs[9];
            }
            projectiles[slot] = p;
        }
    }
}
