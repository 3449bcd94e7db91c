import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the level data into src/main/assets: flyer.bin (effects and emitters), config.bin,
 * scenes.bin (six stages and the last stage's boss arena), keyArray.bin (enemy tracks),
 * string.bin, choice.bin (empty), and the tile maps map/map.m with their sheets map/0.mm, map/1.mm
 * and images.
 * Formats: the readers in LoadingScene (flyer.bin), GameData (config.bin, scenes.bin, keyArray.bin,
 * string.bin), TileMap (map/map.m), SpriteSheet (map/N.mm) and GameState.readSceneEntities and
 * applySceneTiles (a scene's entities and short arrays). Numbers are big-endian.
 * Run from the project root: java tools/Levels.java
 */
public class Levels {
    static final String OUT = "src/main/assets/";
    /** Must equal tools/Assets.java's SCRIPT_COUNT and item sheet count. */
    static final int SCRIPT_COUNT = 100, ITEM_COUNT = 1;
    static final int TILE = 32, MAP_W = 15, MAP_H = 60, ARENA_H = 25;
    static final int STAGES = 6, SCENES = 7;

    // game script ids (tools/Assets.java draws them): aircraft 0-3, enemies 4-9, projectiles
    static final int ENEMY_SMALL = 4, ENEMY_WING = 5, ENEMY_TURRET = 6, ENEMY_HEAVY = 7, BOSS = 8, LAST_BOSS = 9;
    static final int HERO_BULLET = 10, ENEMY_BULLET = 11, MISSILE = 12, EXPLOSION = 13, SPARK = 14, SUPPORT_BULLET = 16;

    // effect ids (flyer.bin section 2)
    static final int FX_SHOT = 0, FX_DOUBLE = 1, FX_TRIPLE = 2, FX_MISSILE = 3, FX_DOWN = 4, FX_AIMED = 5,
        FX_SPREAD = 6, FX_EXPLOSION = 7, FX_SPARK = 8, FX_SUPPORT = 9, FX_SUPPORT_MISSILE = 10, FX_WIDE = 11;

    // emitter set ids (flyer.bin section 1)
    static final int SET_HIT = 20, SET_BOMB = 21, SET_WAVE = 22, SET_TURRET = 23, SET_BOSS = 24, SET_HEAVY = 25;

    // entity classes (GameState.readSceneEntities)
    static final int HERO = 0, ENEMY = 1, WAIT = 2, FLAG = 3, ENTER = 4, CHANGE = 5, BRANCH = 6;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        new File(OUT + "map").mkdirs();
        writeFlyer();
        List<Scene> scenes = new ArrayList<>();
        for (int s = 0; s < STAGES; s++) {
            scenes.add(stage(s));
        }
        scenes.add(arena());
        writeScenes(scenes);
        writeConfig(scenes);
        writeKeyArrays(scenes);
        writeStrings();
        writeMaps();
        writeChoices();
    }

    /** choice.bin (GameData.loadChoices, at start): short count 0, then its one offset. */
    static void writeChoices() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeInt(0);
        Files.write(Paths.get(OUT + "choice.bin"), bytes.toByteArray());
    }

    // ---- flyer.bin: emitter sets, effect definitions, three empty tables ----------------------

    /**
     * Section 1, emitter sets: rows {effect id, period, count (negative: no end), counter}. No set
     * has more rows than set 0 (AnimController sizes its copies by it). Sets 0-3 are the hero's
     * weapon levels, 8-19 its levels by fire tier, 20 its hit, 21 the nuke's blasts, 22-25 the
     * enemies' fire, 40-44 the support craft's slots, and 50 and 58-69 the hangar's previews.
     * Section 2, effects: rows {motion, script, action, damage, heading in degrees, speed, life,
     * ax, ay, dx, dy, side, hide, kind} (see GameState.spawnEffect).
     */
    static void writeFlyer() throws IOException {
        short[][][] sets = new short[70][][];
        for (int i = 0; i < sets.length; i++) {
            sets[i] = new short[][] {{FX_SHOT, 8, -1, 0}};
        }
        sets[0] = new short[][] {{FX_SHOT, 8, -1, 0}, {FX_SHOT, 8, 0, 0}};
        sets[1] = new short[][] {{FX_DOUBLE, 8, -1, 0}};
        sets[2] = new short[][] {{FX_TRIPLE, 7, -1, 0}};
        sets[3] = new short[][] {{FX_TRIPLE, 6, -1, 0}, {FX_MISSILE, 30, -1, 0}};
        for (int tier = 0; tier < 3; tier++) {
            sets[8 + tier * 4] = new short[][] {{FX_DOUBLE, 7, -1, 0}};
            sets[9 + tier * 4] = new short[][] {{FX_TRIPLE, 7, -1, 0}};
            sets[10 + tier * 4] = new short[][] {{FX_TRIPLE, 6, -1, 0}, {FX_MISSILE, (short) (30 - tier * 6), -1, 0}};
            sets[11 + tier * 4] = new short[][] {{FX_WIDE, 6, -1, 0}, {FX_MISSILE, (short) (24 - tier * 6), -1, 0}};
        }
        sets[SET_HIT] = new short[][] {{FX_SPARK, 1, 1, 0}};
        sets[SET_BOMB] = new short[][] {{FX_EXPLOSION, 1, 1, 0}};
        sets[SET_WAVE] = new short[][] {{FX_DOWN, 50, -1, 0}};
        sets[SET_TURRET] = new short[][] {{FX_AIMED, 70, -1, 0}};
        sets[SET_BOSS] = new short[][] {{FX_DOWN, 18, -1, 0}, {FX_SPREAD, 60, -1, 0}};
        sets[SET_HEAVY] = new short[][] {{FX_SPREAD, 60, -1, 0}};
        sets[40] = new short[][] {{FX_SUPPORT_MISSILE, 24, -1, 0}};
        sets[41] = new short[][] {{FX_SUPPORT, 10, -1, 0}};
        sets[42] = new short[][] {{FX_SUPPORT, 12, -1, 0}};
        sets[43] = new short[][] {{FX_SUPPORT, 8, -1, 0}};
        sets[44] = new short[][] {{FX_SUPPORT, 8, -1, 0}};

        short[][][] fx = new short[12][][];
        fx[FX_SHOT] = new short[][] {shot(HERO_BULLET, 5, 90, 0)};
        fx[FX_DOUBLE] = new short[][] {shot(HERO_BULLET, 5, 90, -12), shot(HERO_BULLET, 5, 90, 12)};
        fx[FX_TRIPLE] = new short[][] {shot(HERO_BULLET, 5, 80, 0), shot(HERO_BULLET, 5, 90, 0), shot(HERO_BULLET, 5, 100, 0)};
        fx[FX_WIDE] = new short[][] {shot(HERO_BULLET, 6, 70, 0), shot(HERO_BULLET, 6, 80, 0), shot(HERO_BULLET, 6, 90, 0),
            shot(HERO_BULLET, 6, 100, 0), shot(HERO_BULLET, 6, 110, 0)};
        fx[FX_MISSILE] = new short[][] {{2, MISSILE, 0, 15, 90, 9, 90, 0, 0, 0, -20, 0, 0, 16}};
        fx[FX_DOWN] = new short[][] {{1, ENEMY_BULLET, 2, 20, -90, 5, 0, 0, 0, 0, 20, 1, 0, 0}};
        fx[FX_AIMED] = new short[][] {{2, ENEMY_BULLET, 2, 20, -90, 4, 150, 0, 0, 0, 20, 1, 0, 0}};
        fx[FX_SPREAD] = new short[][] {{1, ENEMY_BULLET, 1, 20, -60, 4, 0, 0, 0, 0, 20, 1, 0, 0},
            {1, ENEMY_BULLET, 2, 20, -90, 4, 0, 0, 0, 0, 20, 1, 0, 0}, {1, ENEMY_BULLET, 3, 20, -120, 4, 0, 0, 0, 0, 20, 1, 0, 0}};
        fx[FX_EXPLOSION] = new short[][] {{1, EXPLOSION, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0}};
        fx[FX_SPARK] = new short[][] {{1, SPARK, 0, 0, 0, 0, 6, 0, 0, 0, -10, 0, 0, 0}};
        fx[FX_SUPPORT] = new short[][] {{1, SUPPORT_BULLET, 0, 6, 90, 14, 0, 0, 0, 0, -10, 0, 0, 0}};
        fx[FX_SUPPORT_MISSILE] = new short[][] {{2, MISSILE, 0, 10, 90, 8, 100, 0, 0, 0, -10, 0, 0, 16}};

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeSets(out, sets);
        writeSets(out, fx);
        out.writeShort(0); // section 3: no flag sets
        out.writeShort(0); // section 4: no lookup rows
        out.writeShort(0); // section 5: no extra sets
        Files.write(Paths.get(OUT + "flyer.bin"), bytes.toByteArray());
    }

    static short[] shot(int script, int damage, int degrees, int dx) {
        return new short[] {1, (short) script, 0, (short) damage, (short) degrees, 14, 0, 0, 0, (short) dx, -30, 0, 0, 0};
    }

    static void writeSets(DataOutputStream out, short[][][] sets) throws IOException {
        out.writeShort(sets.length);
        for (short[][] set : sets) {
            out.writeShort(set.length);
            for (short[] row : set) {
                for (short v : row) {
                    out.writeShort(v);
                }
            }
        }
    }

    // ---- scenes ---------------------------------------------------------------------------

    static class Scene {
        int map, startScroll, step = 1, interval = 1;
        List<short[]> entities = new ArrayList<>();
        List<int[]> tracks = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        short[] areas = new short[0];
        /** configLists entry: [18] target score, [22] time limit. */
        short[] params = new short[23];
    }

    /**
     * Stage s: the hero, the level's BranchScript (cleared when every enemy in the end list is
     * gone), a first wave on tracks that a WaitActor holds the scroll for, ground turrets, a
     * second wave, and a boss. Stage 0 opens with the training lines (FlagScript, dialogue group
     * 0) and names the boss (group 8); stage 1 keeps the hero in the lower screen (EnterScript);
     * stage 5 changes to the boss arena (SceneChangeScript) near the map's top.
     */
    static Scene stage(int s) {
        Scene sc = new Scene();
        sc.map = s;
        sc.startScroll = MAP_H * TILE - 800;
        int hp = 100 + 30 * s;
        sc.params[18] = (short) (5000 + 2000 * s);
        sc.params[22] = (short) (180 + 30 * s);
        sc.entities.add(hero());
        sc.entities.add(branch(2));
        int id = 10;
        List<Integer> wave = new ArrayList<>();
        int count = 3 + s / 2;
        for (int k = 0; k < count; k++) {
            int x = 60 + k * 360 / Math.max(1, count - 1);
            int t0 = 30 + k * 10;
            sc.entities.add(enemy(id, s % 2 == 0 ? ENEMY_SMALL : ENEMY_WING, hp, 100, SET_WAVE, sc.tracks.size()));
            sc.tracks.add(new int[] {t0, 0, x, -40, t0 + 20, 0, x, 200, t0 + 80, 0, x, 200, t0 + 110, 0, x < 240 ? x - 80 : x + 80, 1000,
                t0 + 111, 0x800, x, 1000});
            wave.add(id++);
        }
        int[] events = {-1, -1, -1, -1, -1};
        for (int k = 0; k < wave.size() && k < 5; k++) {
            events[k] = wave.get(k);
        }
        sc.entities.add(waitActor(1, sc.startScroll - 200, events));
        for (int k = 0; k < 2; k++) {
            int y = sc.startScroll - 450 - k * 250;
            sc.entities.add(enemy(id, ENEMY_TURRET, hp * 2, 200, SET_TURRET, -1, 100 + k * 280, y));
            wave.add(id++);
        }
        for (int k = 0; k < 2 + s / 3; k++) {
            int t0 = 200 + k * 15;
            int x = k % 2 == 0 ? -40 : 520;
            int toX = k % 2 == 0 ? 640 : -160;
            sc.entities.add(enemy(id, ENEMY_HEAVY, hp * 3, 300, SET_HEAVY, sc.tracks.size()));
            sc.tracks.add(new int[] {t0, 0, x, 120 + k * 60, t0 + 60, 0, toX, 260 + k * 60, t0 + 61, 0x800, toX, 260 + k * 60});
            wave.add(id++);
        }
        if (s == 0) {
            sc.entities.add(flag(0, sc.startScroll, 0));
            sc.entities.add(flag(4, sc.startScroll - 700, 8));
        }
        if (s == 1) {
            sc.entities.add(enter(5, 0, 0, MAP_W * TILE, MAP_H * TILE));
            sc.areas = new short[4 * 6];
            System.arraycopy(new short[] {20, 300, 460, 780}, 0, sc.areas, 5 * 4, 4);
        }
        if (s == 5) {
            // The stage hands over to the arena (scene 6); until then the change script's id,
            // which never ends, keeps the level from being won here.
            sc.entities.add(sceneChange(6, 200, SCENES - 1, 240, 650));
            sc.ends.add(6);
        } else {
            int t0 = 320;
            sc.entities.add(enemy(20, BOSS, 1500 + 500 * s, 2000, SET_BOSS, sc.tracks.size()));
            sc.tracks.add(new int[] {t0, 0, 240, -80, t0 + 30, 0, 240, 180, t0 + 70, 0, 120, 180, t0 + 110, 0, 360, 180,
                t0 + 150, 0, 240, 180, 30000, 0, 240, 180});
            wave.add(20);
        }
        sc.ends.addAll(wave);
        return sc;
    }

    /** Scene 6: the last boss in a still arena. */
    static Scene arena() {
        Scene sc = new Scene();
        sc.map = SCENES - 1;
        sc.startScroll = 0;
        sc.params[18] = 20000;
        sc.params[22] = 300;
        sc.entities.add(hero());
        sc.entities.add(branch(2));
        sc.entities.add(enemy(20, LAST_BOSS, 5000, 5000, SET_BOSS, 0));
        sc.tracks.add(new int[] {20, 0, 240, -100, 60, 0, 240, 200, 100, 0, 100, 240, 140, 0, 380, 240, 180, 0, 240, 200,
            30000, 0, 240, 200});
        sc.ends.add(20);
        return sc;
    }

    /** The common first 20 values of a record. */
    static short[] header(int length, int cls, int id, int script, int x, int y) {
        short[] r = new short[length];
        r[0] = (short) cls;
        r[1] = (short) id;
        r[5] = -1;
        r[6] = (short) script;
        r[8] = (short) x;
        r[9] = (short) y;
        return r;
    }

    /**
     * The hero (id 3), at (240, 650) on the screen. Hero.initFromTemplate reads 51 values: [5]
     * crash damage, [19] life, [22] lives, [25-28] weapon levels 0-3, [33-37] and [42-48] the
     * tiered weapon slots 8-19, [38] hit, [49] the nuke's action, [50] the nuke's blasts, -1 for
     * slots not used.
     */
    static short[] hero() {
        short[] r = header(51, HERO, 3, 0, 240, 650);
        r[5] = 10;
        r[15] = 6;
        r[19] = 400;
        r[22] = 1;
        r[24] = -1;
        for (int i = 0; i < 4; i++) {
            r[25 + i] = (short) i;
        }
        r[29] = -1;
        r[30] = -1;
        r[32] = 20;
        for (int i = 0; i < 5; i++) {
            r[33 + i] = (short) (8 + i);
        }
        r[38] = SET_HIT;
        r[39] = r[40] = r[41] = -1;
        for (int i = 0; i < 7; i++) {
            r[42 + i] = (short) (13 + i);
        }
        r[49] = 0;
        r[50] = SET_BOMB;
        return r;
    }

    static short[] enemy(int id, int script, int hp, int score, int fire, int track) {
        return enemy(id, script, hp, score, fire, track, 0, 0);
    }

    /** [16] life, [17] score, [18] emitter set, [19] death effect, [20] track. */
    static short[] enemy(int id, int script, int hp, int score, int fire, int track, int x, int y) {
        short[] r = header(21, ENEMY, id, script, x, y);
        r[16] = (short) hp;
        r[17] = (short) score;
        r[18] = (short) fire;
        r[19] = FX_EXPLOSION;
        r[20] = (short) track;
        return r;
    }

    /** Stops the scroll at y until the events end, then scrolls on one pixel a tick. */
    static short[] waitActor(int id, int y, int[] events) {
        short[] r = header(25, WAIT, id, -1, 0, y);
        r[15] = 0;
        r[17] = 1;
        for (int i = 0; i < 5; i++) {
            r[19 + i] = (short) events[i];
        }
        r[24] = 1;
        return r;
    }

    /** Shows dialogue group at y. */
    static short[] flag(int id, int y, int group) {
        short[] r = header(20, FLAG, id, -1, 0, y);
        r[15] = 0;
        r[16] = (short) group;
        return r;
    }

    /** Bounds [10-13]; the area is the scene's area of this id. */
    static short[] enter(int id, int x1, int y1, int x2, int y2) {
        short[] r = header(20, ENTER, id, -1, 0, 0);
        r[10] = (short) x1;
        r[11] = (short) y1;
        r[12] = (short) x2;
        r[13] = (short) y2;
        return r;
    }

    /** Below scroll y, asks for scene target with the hero at (x, y) on the screen. */
    static short[] sceneChange(int id, int y, int target, int x, int heroY) {
        short[] r = header(20, CHANGE, id, -1, 0, y);
        r[15] = (short) target;
        r[16] = (short) x;
        r[17] = (short) heroY;
        return r;
    }

    /**
     * BranchScript: record [21-36] become its tests (op, value pairs; op -1 off). Only the end
     * count test is on (its op is always 2, ==): no end id left up wins the level. The hero's
     * flag 1024 loses it.
     */
    static short[] branch(int id) {
        short[] r = header(37, BRANCH, id, -1, 0, 0);
        for (int i = 21; i < 37; i++) {
            r[i] = -1;
        }
        r[22] = 0;
        r[25] = 2;
        r[26] = 0;
        r[30] = 0;
        return r;
    }

    /**
     * scenes.bin: per scene short stringId, short keyArrayIndex, int flags, short mode, then short
     * 5, six int byte offsets and the five short arrays (key ids, end ids, bullet ids, settings
     * {map, start scrollY, scroll step, scroll interval}, areas), then short entity count and per
     * entity short length and the record.
     */
    static void writeScenes(List<Scene> scenes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < scenes.size(); i++) {
            Scene sc = scenes.get(i);
            offsets.add(bytes.size());
            out.writeShort(i + 1);
            out.writeShort(i);
            out.writeInt(0);
            out.writeShort(0);
            short[] ends = new short[sc.ends.size()];
            for (int k = 0; k < ends.length; k++) {
                ends[k] = sc.ends.get(k).shortValue();
            }
            short[][] arrays = {new short[0], ends, new short[0],
                {(short) sc.map, (short) sc.startScroll, (short) sc.step, (short) sc.interval}, sc.areas};
            out.writeShort(arrays.length);
            int at = 0;
            out.writeInt(at);
            for (short[] a : arrays) {
                at += a.length * 2;
                out.writeInt(at);
            }
            for (short[] a : arrays) {
                for (short v : a) {
                    out.writeShort(v);
                }
            }
            out.writeShort(sc.entities.size());
            for (short[] e : sc.entities) {
                out.writeShort(e.length);
                for (short v : e) {
                    out.writeShort(v);
                }
            }
        }
        offsets.add(bytes.size());
        Files.write(Paths.get(OUT + "scenes.bin"), bytes.toByteArray());
    }

    /** Each scene's byte offset in scenes.bin, and the end. */
    static final List<Integer> offsets = new ArrayList<>();

    /**
     * config.bin: byte scene count, the scenes' byte offsets into scenes.bin (one more than the
     * count), map and tile sizes, the script, map sheet and item sheet counts, the per-scene
     * parameter lists (GameData.configLists), then the class table: per class id {x, y, flags,
     * param, type}, param bit 0 marking a solid class (Actor.isSolidType reads it twice).
     */
    static void writeConfig(List<Scene> scenes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(scenes.size());
        for (int o : offsets) {
            out.writeInt(o);
        }
        out.writeShort(MAP_W);
        out.writeShort(MAP_H);
        out.writeShort(TILE);
        out.writeShort(TILE);
        out.writeShort(SCRIPT_COUNT);
        out.writeShort(2);
        out.writeShort(ITEM_COUNT);
        for (Scene sc : scenes) {
            out.writeShort(sc.params.length);
            for (short v : sc.params) {
                out.writeShort(v);
            }
        }
        out.writeByte(16);
        for (int c = 0; c < 16; c++) {
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte(c == ENEMY ? 1 : 0);
            out.writeByte(0);
        }
        Files.write(Paths.get(OUT + "config.bin"), bytes.toByteArray());
    }

    /**
     * keyArray.bin: short set count, set count + 1 int offsets (from the end of the table), then
     * per set (one per scene) short track count and per track short key count and its keys, four
     * ints {time, action | flags << 8, x, y}. Times count in tenths of a second; positions are on
     * the screen; flag 0x8 ends the track.
     */
    static void writeKeyArrays(List<Scene> scenes) throws IOException {
        List<byte[]> sets = new ArrayList<>();
        for (Scene sc : scenes) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(sc.tracks.size());
            for (int[] keys : sc.tracks) {
                out.writeShort(keys.length / 4);
                for (int v : keys) {
                    out.writeInt(v);
                }
            }
            sets.add(bytes.toByteArray());
        }
        writeTable("keyArray.bin", sets);
    }

    /** string.bin: table 0 the battle's words, table i + 1 the name of scene i. */
    static void writeStrings() throws IOException {
        List<byte[]> tables = new ArrayList<>();
        tables.add(strings("战斗", "暂停"));
        for (int i = 0; i < STAGES; i++) {
            tables.add(strings("第" + (i + 1) + "关"));
        }
        tables.add(strings("最终决战"));
        writeTable("string.bin", tables);
    }

    static byte[] strings(String... words) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(words.length);
        for (String w : words) {
            out.writeUTF(w);
        }
        return bytes.toByteArray();
    }

    /** short count, count + 1 int offsets from the end of the table, then the blocks. */
    static void writeTable(String name, List<byte[]> blocks) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(blocks.size());
        int at = 0;
        out.writeInt(at);
        for (byte[] b : blocks) {
            at += b.length;
            out.writeInt(at);
        }
        for (byte[] b : blocks) {
            out.write(b);
        }
        Files.write(Paths.get(OUT + name), bytes.toByteArray());
    }

    // ---- map/map.m and its sheets ----------------------------------------------------------

    /** Ground colours per map (two tiles each, laid as a checker): grass, sand, sea, snow, town, dusk, space. */
    static final int[][] GROUND = {{0x2f7a2f, 0x3a8a3a}, {0xb89a5a, 0xc8aa6a}, {0x1f4f8f, 0x2a5f9f}, {0xd8e0e8, 0xc0c8d0},
        {0x606060, 0x707070}, {0x7a3f2f, 0x8a4f3f}, {0x101830, 0x182040}};

    /**
     * map/map.m: one map per scene, 15 by 60 tiles of 32 px (the arena 15 by 25); the ground is a
     * checker of the map's two tiles, the overlay a few clouds (sequence 0), no collision. Sheet 0
     * holds the ground tiles (two per map), sheet 1 the cloud.
     */
    static void writeMaps() throws IOException {
        ByteArrayOutputStream maps = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(maps);
        List<Integer> mapOffsets = new ArrayList<>();
        for (int i = 0; i < SCENES; i++) {
            mapOffsets.add(maps.size());
            int h = i == SCENES - 1 ? ARENA_H : MAP_H;
            m.writeShort(MAP_W);
            m.writeShort(h);
            m.writeByte(TILE);
            m.writeByte(TILE);
            m.writeByte(0);
            m.writeByte(0);
            byte[] ground = new byte[MAP_W * h], overlay = new byte[MAP_W * h], collision = new byte[MAP_W * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < MAP_W; x++) {
                    ground[y * MAP_W + x] = (byte) (i * 2 + (x + y) % 2);
                    overlay[y * MAP_W + x] = (byte) ((x * 7 + y * 5 + i) % 37 == 0 ? 0 : -1);
                }
            }
            m.write(ground);
            m.write(overlay);
            m.write(collision);
        }
        mapOffsets.add(maps.size());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(0);
        out.writeByte(SCENES);
        for (int o : mapOffsets) {
            out.writeInt(o);
        }
        out.write(maps.toByteArray());

        // sprite tables: one; layer sheet 0; tile id t -> slot t -> sheet 0 frame t
        ByteArrayOutputStream sprites = new ByteArrayOutputStream();
        DataOutputStream sp = new DataOutputStream(sprites);
        int tiles = GROUND.length * 2;
        sp.writeByte(1);
        sp.writeShort(0);
        sp.writeShort(0);
        sp.writeByte(tiles);
        for (int t = 0; t < tiles; t++) {
            sp.writeByte(0);
            sp.writeByte(t);
        }
        sp.writeByte(tiles);
        for (int t = 0; t < tiles; t++) {
            sp.writeByte(t);
            sp.writeByte(0);
        }
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(sprites.size());
        out.write(sprites.toByteArray());

        // anim tables: one; sheet 1; anim 0 -> sheet 1 frame 0; sequence 0 = anim 0 at (-16, -16)
        ByteArrayOutputStream anims = new ByteArrayOutputStream();
        DataOutputStream an = new DataOutputStream(anims);
        an.writeInt(0);
        an.writeInt(0);
        an.writeByte(1);
        an.writeShort(1);
        an.writeShort(1);
        an.writeShort(0);
        an.writeByte(1);
        an.writeByte(1);
        an.writeByte(0);
        an.writeByte(1);
        an.writeByte(1);
        for (int v : new int[] {0, 0, -16, -16}) {
            an.writeShort(v);
        }
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(anims.size());
        out.write(anims.toByteArray());
        Files.write(Paths.get(OUT + "map/map.m"), bytes.toByteArray());

        BufferedImage ground = new BufferedImage(tiles * TILE, TILE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = ground.createGraphics();
        for (int t = 0; t < tiles; t++) {
            g.setColor(new Color(GROUND[t / 2][t % 2]));
            g.fillRect(t * TILE, 0, TILE, TILE);
        }
        g.dispose();
        ImageIO.write(ground, "png", new File(OUT + "map/tiles.png"));
        sheet("map/0.mm", "map/tiles", tiles, TILE, TILE);

        BufferedImage cloud = new BufferedImage(96, 64, BufferedImage.TYPE_INT_ARGB);
        g = cloud.createGraphics();
        g.setColor(new Color(0xe8f0ff));
        g.fillOval(0, 0, 96, 64);
        g.dispose();
        ImageIO.write(cloud, "png", new File(OUT + "map/cloud.png"));
        sheet("map/1.mm", "map/cloud", 1, 96, 64);
    }

    /** A SpriteSheet stream: image name, frame count, {x, y, w, h} per frame, side by side. */
    static void sheet(String file, String image, int frames, int w, int h) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(image);
        out.writeShort(frames);
        for (int f = 0; f < frames; f++) {
            out.writeShort(f * w);
            out.writeShort(0);
            out.writeShort(w);
            out.writeShort(h);
        }
        Files.write(Paths.get(OUT + file), bytes.toByteArray());
    }
}
