import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Writes the generated data and the placeholder art into src/main/assets:
 * - the images the code loads by name (images()),
 * - ui.bin: the UI sheets and animations that layout.txt names (ui(); each is sized from the first
 *   layout.txt box that names it, so edit layout.txt first, then run this again),
 * - animation.bin and items.bin: the game scripts (SCRIPTS, script()) and the item sheet they draw from.
 * Formats: AnimData (animation.bin), SpriteSheet (sheet streams) and SpriteLayout (ui.bin, layout.txt).
 * Run from the project root: java tools/Assets.java
 */
public class Assets {
    static final String OUT = "src/main/assets/";
    static final int BUTTON = 0x2f6fd0, PRESSED = 0xf0a020, TITLE = 0x1d5b6c, PANEL = 0x203050, TEXT = 0xffffff;

    /** Script count (config.bin's scriptCount must be the same). */
    static final int SCRIPT_COUNT = 100;
    /**
     * Scripts with more than one action or frame: id, then the frame count of each action. Every
     * other id is one action of one frame. Every frame draws the script's box from items.bin.
     */
    static final int[][] SCRIPTS = {
        {0, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 1, 1},                          // aircraft 0-3: Hero.animTable's actions 0-11,
        {1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 1, 1},                          //   the lost ones (6-9) long enough to be seen
        {2, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 1, 1},
        {3, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 1, 1},
        {4, 1, 4}, {5, 1, 4}, {6, 1, 4}, {7, 1, 4}, {8, 1, 4}, {9, 1, 4},  // enemies: 0 flying, 1 dying
        {11, 1, 1, 1, 1, 1, 1, 1, 1},                                    // enemy bullet: AngleFrames.bulletFrame's 8
        {12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},            // missile: AngleFrames.missileFrame's 16
        {13, 4}, {14, 2},                                                // explosion, spark
        {15, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, // weapon: level actions 0-8, cut line 13-19
        {69, 4, 4, 4}, {70, 4, 4, 4}, {71, 4, 4, 4}, {72, 4, 4, 4},       // AnimController kinds, hangar labels
        {76, 4},                                                         // EffectAnim
        {78, 4, 4, 4, 4},                                                // hero effects: 2 player effect, 3 shadow
        {80, 8},                                                         // the screen animation (action 0)
        {87, 1, 1, 1, 1, 1, 1, 1},                                       // hero parts 0-6
    };
    /** Marker boxes {type, x1, y1, x2, y2} on every frame of a script (type 1 confirm, 2 cancel). */
    static final Map<Integer, int[][]> MARKERS = Map.of(
        69, new int[][] {{1, -110, 40, -30, 90}, {2, 30, 40, 110, 90}},
        70, new int[][] {{1, -60, -20, -20, 20}, {2, 20, -20, 60, 20}},
        71, new int[][] {{1, -60, -20, -20, 20}, {2, 20, -20, 60, 20}},
        72, new int[][] {{1, -60, -20, -20, 20}, {2, 20, -20, 60, 20}});
    /** Body boxes {x1, y1, x2, y2} other than the cell's: hit boxes of the aircraft and bullets, the beam's column. */
    static final Map<Integer, int[]> BOXES = Map.of(
        0, new int[] {-16, -16, 16, 16}, 1, new int[] {-16, -16, 16, 16}, 2, new int[] {-16, -16, 16, 16},
        3, new int[] {-16, -16, 16, 16}, 10, new int[] {-6, -6, 6, 6}, 11, new int[] {-6, -6, 6, 6},
        12, new int[] {-8, -8, 8, 8}, 15, new int[] {-20, -400, 20, 400}, 16, new int[] {-6, -6, 6, 6});
    static final int CELL = 48;

    /** layout.txt: "screen:item" -> {x, y, w, h}, and animation name -> the first box naming it. */
    static final Map<String, int[]> boxes = new HashMap<>(), sizes = new HashMap<>();
    /** UI animations in ui.bin order: name -> frames {image, dx, dy, duration}. */
    static final Map<String, List<Object[]>> anims = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        readLayout();
        images();
        ui();
        writeUi();
        writeScripts();
    }

    // ---- images loaded by name ------------------------------------------------------------

    static void images() throws IOException {
        save("menu", labelled(box(480, 800, 0x0b1a33, false), "MENU", 20, 12, 24));
        save("bg", labelled(box(480, 800, 0x14283c, false), "BG", 20, 12, 24));
        int[] region = boxes.get("6:3");
        save("map", labelled(box(region[2], region[3], 0x2c5a2c, true), "STAGE MAP", 20, 12, 28));
        save("logo", box(240, 400, 0x3060a0, "LOGO", 40));
        save("logo1", box(360, 160, 0x6040a0, "TITLE", 40));
        BufferedImage help = labelled(box(480, 800, 0x1a2a40, false), "HELP", 36, 40, 60);
        text(help, "Drag to fly, the plane fires by itself.", 16, 40, 140);
        text(help, "Bombs clear the screen.", 16, 40, 170);
        text(help, "Upgrade fire, armour and nukes in the hangar.", 16, 40, 200);
        paste(help, box(70, 70, BUTTON, "BACK", 16), 410, 730);
        save("help", help);
        save("cursor", box(3, 20, TEXT, false));
        save("char", strip("qwertyuiopasdfghjklzxcvbnm".toUpperCase(), 13, 20, TEXT));
        save("chnum", strip("0123456789", 13, 20, TEXT));
        String digits = "0123456789x-/%?.:";
        save("count", strip(digits, 13, 15, 0xffe040));
        save("count1", strip(digits, 20, 23, TEXT));
        save("jiesuan", strip(digits, 23, 28, 0xffa040));
        save("sms/num", strip(digits, 12, 16, TEXT));
        int[] materials = {0xc04040, 0x40a040, 0x4060c0, 0xc0a040, 0xa040c0, 0x40a0a0, 0x606060};
        for (int i = 1; i <= 7; i++) {
            save("icon/m_" + i, box(48, 48, materials[i - 1], "M" + i, 16));
        }
        for (int i = 1; i <= 4; i++) {
            save("icon/huokong_" + i, box(48, 48, 0xc03020, "F" + i, 16));
            save("icon/hujia_" + i, box(48, 48, 0x808890, "A" + i, 16));
            save("icon/hedan_" + i, box(48, 48, 0x30a030, "N" + i, 16));
            save("icon/feiji_" + i, box(48, 48, 0x3070d0, "P" + i, 16));
        }
        purchaseDialogs();
        save("pro", box(200, 14, 0x505050, false));
        save("pro_add", box(200, 14, 0x40c040, false));
        save("pro_original", box(200, 14, 0x4080e0, false));
        save("pro_max", box(6, 20, 0xffe040, false));
        save("1", box(480, 800, 0x99000000, false));
        save("2", box(480, 800, 0x66000000, false));
        // the hangar tutorial's hints, one a step (StageScreen places 4 and 5 in narrow spots)
        save("3", centred(box(300, 60, 0x806020, true), 18, "Tap FIRE to see", "the fire upgrades"));
        save("4", centred(box(110, 60, 0x806020, true), 18, "Tap", "UPGRADE"));
        save("5", centred(box(118, 50, 0x806020, true), 18, "Tap PLANES"));
        save("6", centred(box(300, 50, 0x806020, true), 18, "Tap FIGHT to start"));
    }

    /**
     * The purchase dialogs of screen 12 (Session draws them as plain images): the activation notice
     * (drawn at the screen's centre) with ACTIVATE (item 6) and CLOSE (item 7), and the pack
     * picker's panel (item 1) with a row per pack, its BUY button (items 5, 4, 3) and CLOSE (item
     * 11); the icons and amounts are drawn over the rows. sms/select frames the chosen BUY.
     */
    static void purchaseDialogs() throws IOException {
        int w = 400, h = 300, left = 240 - w / 2, top = 400 - h / 2;
        BufferedImage act = labelled(box(w, h, PANEL, true), "ACTIVATE THE GAME", 28, 20, 50);
        text(act, "Activation opens every stage", 20, 20, 110);
        text(act, "and the aircraft and pack shop.", 20, 20, 140);
        int[] b = boxes.get("12:6");
        paste(act, box(b[2], b[3], BUTTON, "ACTIVATE", 24), b[0] - left, b[1] - top);
        b = boxes.get("12:7");
        paste(act, box(b[2], b[3], 0x607080, "CLOSE", 24), b[0] - left, b[1] - top);
        save("sms/activity_0", act);

        int[] p = boxes.get("12:1");
        BufferedImage panel = labelled(box(p[2], p[3], PANEL, true), "MATERIAL PACKS", 28, 20, 45);
        for (int i = 0; i < 3; i++) {
            int[] icon = boxes.get("12:" + (24 + i)), amount = boxes.get("12:" + (12 + i));
            paste(panel, box(p[2] - 20, amount[1] + amount[3] - icon[1] + 20, TITLE, true), 10, icon[1] - p[1] - 10);
            b = boxes.get("12:" + (5 - i));
            paste(panel, box(b[2], b[3], BUTTON, "BUY", 26), b[0] - p[0], b[1] - p[1]);
        }
        b = boxes.get("12:11");
        paste(panel, box(b[2], b[3], 0x607080, "CLOSE", 26), b[0] - p[0], b[1] - p[1]);
        save("sms/bg", panel);
        b = boxes.get("12:5");
        save("sms/select", outline(b[2] + 12, b[3] + 12, 0xffe040, 4));
    }

    // ---- UI animations (ui.bin) -----------------------------------------------------------

    static void ui() {
        still("menu_title", TITLE, 40, "MAIN MENU");
        // the plane crosses its box: one image drawn at six offsets
        int[] s = sizes.get("menu_plane");
        BufferedImage plane = box(70, 36, 0xd0d0d0, "PLANE", 14);
        for (int k = 0; k < 6; k++) {
            frame("menu_plane", plane, -s[0] / 2 + k * (s[0] - 70) / 5, -18, 2);
        }
        s = sizes.get("menu_light");
        frame("menu_light", disc(s[0], 0xffe060), 3);
        frame("menu_light", disc(s[0], 0x806020), 3);
        button("menu_start", "START");
        button("menu_help", "HELP");
        button("menu_about", "ABOUT");
        button("menu_settings", "SETTINGS");
        button("menu_exit", "EXIT");

        still("about_title", TITLE, 32, "ABOUT");
        s = sizes.get("about_frame");
        frame("about_frame", outline(s[0], s[1], 0x80a0c0, 4), 1);
        button("back", "BACK");

        still("pause_title", TITLE, 32, "PAUSED");
        button("pause_continue", "CONTINUE");
        button("pause_help", "HELP");
        button("pause_quit", "QUIT");

        still("dialog_title", TITLE, 32, "NOTICE");
        still("dialog_text", PANEL, 26, "Quit the battle?", "Exit the game?");
        still("dialog_ok", BUTTON, 28, "OK");
        still("dialog_cancel", BUTTON, 28, "CANCEL");

        settingsPanel();
        still("settings_off", 0xc03030, 24, "OFF");
        s = sizes.get("settings_toggle");
        frame("settings_toggle", box(s[0], s[1], 0x30a040, "ON", 24), 1);
        frame("settings_toggle", box(s[0], s[1], 0xc03030, "OFF", 24), 1);
        still("settings_back", PRESSED, 28, "BACK");

        namePanel();
        still("name_ok", BUTTON, 28, "OK");
        still("name_back", BUTTON, 28, "BACK");

        resultPanel();
        s = sizes.get("result_grade");
        int[] gradeColors = {0xd0a020, 0x8090a0, 0xa06030};
        for (int g = 0; g < 3; g++) {
            frame("result_grade", box(s[0], s[1], gradeColors[g], "GRADE " + "ABC".charAt(g), 26), 1);
        }
        s = sizes.get("result_reward");
        frame("result_reward", labelled(box(s[0], s[1], TITLE, true), "REWARD", 18, 12, 24), 1);
        button("result_retry", "RETRY");
        button("result_next", "NEXT");
        button("result_menu", "MENU");

        stageMap();
        aircraftSelect();
        hangar();

        // default art of the screens that are still placeholders: frame n shows n
        for (int n = 0; n < 4; n++) {
            frame("plain", box(40, 40, new int[] {0x607080, PRESSED, 0x30a040, 0xa040c0}[n], "" + n, 18), 4);
        }
    }

    // ---- stage map (screen 6), aircraft select (3) and hangar (10) ---------------------------

    static final String[] STAGES = {"STAGE 1", "STAGE 2", "STAGE 3", "STAGE 4", "STAGE 5", "STAGE 6"};
    static final int[] PLANE_COLORS = {0x3070d0, 0xc05030, 0x30a060, 0x9050c0};

    static void stageMap() {
        still("map_info", 0xe8e0c8, 12, "");
        // the cursor blinks between two colours
        int[] s = sizes.get("map_cursor");
        frame("map_cursor", outline(s[0], s[1], 0xffe040, 6), 6);
        frame("map_cursor", outline(s[0], s[1], 0xffffff, 6), 6);
        // stars: 0 full, 1 partial, 2 empty
        s = sizes.get("map_star");
        for (int c : new int[] {0xffd020, 0xc08840, 0x404850}) {
            frame("map_star", star(s[0], c), 1);
        }
        button("map_play", "PLAY");
        button("map_back", "BACK");
        still("map_stage", TITLE, 26, STAGES);
        // stage icons: frame n is stage n; the locked label replaces the icon
        s = sizes.get("map_icon");
        for (int n = 0; n < 6; n++) {
            frame("map_icon", centred(disc(s[0], 0xd04040), 26, "" + (n + 1)), 1);
        }
        s = sizes.get("map_locked");
        frame("map_locked", box(s[0], s[1], 0x505058, "LOCK", 16), 1);
        // the shade behind the map (frame 0) and behind the aircraft select (frame 1)
        s = sizes.get("shade");
        frame("shade", box(s[0], s[1], 0x40103020, false), 1);
        frame("shade", box(s[0], s[1], 0x40102040, false), 1);
        still("map_best", 0xf0e0a0, 12, "");
    }

    static void aircraftSelect() {
        still("sel_title", TITLE, 32, "SELECT AIRCRAFT");
        // four views of each aircraft, stepped with UP and DOWN
        for (int p = 0; p < 4; p++) {
            int[] s = sizes.get("sel_plane_" + (p + 1));
            for (int v = 0; v < 4; v++) {
                frame("sel_plane_" + (p + 1), centred(box(s[0], s[1], PLANE_COLORS[p], true), 28, "AIRCRAFT " + (p + 1), "view " + (v + 1) + "/4"), 1);
            }
        }
        still("sel_panel", 0xe8e0c8, 12, "");
        button("sel_back", "BACK");
        button("sel_start", "START");
        planes("sel_name", "AIRCRAFT ", 26);
        planes("sel_badge", "NO. ", 24);
        still("sel_lock", 0xc0303038, 36, "LOCKED");
        still("sel_left", BUTTON, 22, "PREV");
        still("sel_right", BUTTON, 22, "NEXT");
        still("sel_up", 0x607080, 22, "UP");
        still("sel_down", 0x607080, 22, "DOWN");
        still("sel_rank", 0x806020, 18, "RANK 1", "RANK 2", "RANK 3", "RANK 4");
    }

    static void hangar() {
        int[] s = sizes.get("hangar_header");
        frame("hangar_header", labelled(box(s[0], s[1], TITLE, false), "HANGAR", 30, 64, 44), 1);
        s = sizes.get("hangar_emblem");
        for (int c : new int[] {0x607080, PRESSED, 0xc03030}) {
            frame("hangar_emblem", centred(disc(s[0], c), 18, "HQ"), 1);
        }
        still("hangar_plate", 0x101828, 12, "");
        planes("hangar_name", "AIRCRAFT ", 24);
        planes("hangar_aircraft", "PLANE ", 22);
        // the stat rows: label frames 0-3, and the frame around each bar
        still("hangar_stat", 0x304060, 18, "FIRE", "ARMOR", "NUKE", "BLAST");
        s = sizes.get("hangar_bar_frame");
        frame("hangar_bar_frame", outline(s[0], s[1], 0xa0b0c0, 2), 1);
        // tabs: frame 0 active, 1 not; the labels on them are frames 0-3
        s = sizes.get("hangar_tab");
        frame("hangar_tab", box(s[0], s[1], PRESSED, true), 1);
        frame("hangar_tab", box(s[0], s[1], 0x405068, true), 1);
        still("hangar_tab_label", 0x1a2a40, 18, "PLANES", "FIRE", "ARMOR", "NUKE");
        // the content panel: frame 0 the plane page, 1 the upgrade page (its costs are black)
        s = sizes.get("hangar_panel");
        frame("hangar_panel", box(s[0], s[1], 0x1a3048, true), 1);
        frame("hangar_panel", box(s[0], s[1], 0xd8d8d0, true), 1);
        planes("hangar_preview_plane", "P", 22);
        still("hangar_ok", 0x30a040, 16, "OK");
        still("hangar_cancel", 0xc03030, 14, "CANCEL");
        still("hangar_prev", BUTTON, 18, "PREV");
        still("hangar_next", BUTTON, 18, "NEXT");
        still("hangar_unlock", 0xc03030, 20, "UNLOCK");
        still("hangar_owned", 0x30a040, 20, "OWNED");
        still("hangar_unchosen", 0x607080, 14, "NOT CHOSEN");
        still("hangar_chosen", 0x30a040, 16, "CHOSEN");
        still("hangar_wingman", 0x806020, 16, "WINGMAN");
        still("hangar_banner", TITLE, 22, "FIRE UPGRADES", "ARMOR UPGRADES", "NUKE UPGRADES");
        // an upgrade button: 0 ready, 1 pressed, 2 not available (done, or an earlier tier first)
        s = sizes.get("hangar_upgrade");
        frame("hangar_upgrade", box(s[0], s[1], BUTTON, "UPGRADE", 20), 1);
        frame("hangar_upgrade", box(s[0], s[1], PRESSED, "UPGRADE", 20), 1);
        frame("hangar_upgrade", box(s[0], s[1], 0x606060, "UPGRADE", 20), 1);
        button("hangar_help", "HELP");
        button("hangar_fight", "FIGHT");
        // the tutorial's pointers; the first one stands at the top of its box, above its hint
        s = sizes.get("hangar_hint_up");
        frame("hangar_hint_up", arrow(60, 60, 0xffe040, true), -30, -s[1] / 2, 1);
        frame("hangar_hint_down", arrow(60, 60, 0xffe040, false), 1);
    }

    static BufferedImage star(int d, int color) {
        BufferedImage img = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
        java.awt.Polygon p = new java.awt.Polygon();
        for (int i = 0; i < 10; i++) {
            double r = (i % 2 == 0 ? d / 2.0 : d / 5.0), a = Math.PI * i / 5 - Math.PI / 2;
            p.addPoint((int) Math.round(d / 2.0 + r * Math.cos(a)), (int) Math.round(d / 2.0 + r * Math.sin(a)));
        }
        Graphics2D g = graphics(img);
        g.setColor(new Color(color));
        g.fillPolygon(p);
        return img;
    }

    static BufferedImage arrow(int w, int h, int color, boolean up) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int tip = up ? 0 : h, base = h / 2, end = up ? h : 0;
        Graphics2D g = graphics(img);
        g.setColor(new Color(color));
        g.fillPolygon(new int[] {w / 2, w, w * 2 / 3, w * 2 / 3, w / 3, w / 3, 0},
            new int[] {tip, base, base, end, end, base, base}, 7);
        return img;
    }

    /** The settings panel shows what items 2-6 of screen 11 cover: music and sound "ON" and BACK. */
    static void settingsPanel() {
        int[] p = boxes.get("11:1");
        BufferedImage img = labelled(box(p[2], p[3], PANEL, false), "SETTINGS", 32, 20, 60);
        String[] rows = {"MUSIC", "SOUND", "VIBRATE", "TIPS"};
        for (int i = 0; i < 4; i++) {
            int[] b = boxes.get("11:" + (i + 2));
            text(img, rows[i], 26, 30, b[1] - p[1] + b[3] / 2 + 9);
            if (i < 2) {
                paste(img, box(b[2], b[3], 0x30a040, "ON", 24), b[0] - p[0], b[1] - p[1]);
            }
        }
        int[] b = boxes.get("11:6");
        paste(img, box(b[2], b[3], BUTTON, "BACK", 28), b[0] - p[0], b[1] - p[1]);
        frame("settings_panel", img, 1);
    }

    /** The name panel draws the name field (item 4), the 36 keys (item 5) and DEL (item 6) of screen 7. */
    static void namePanel() {
        int[] p = boxes.get("7:1"), name = boxes.get("7:4"), key = boxes.get("7:5"), del = boxes.get("7:6");
        BufferedImage img = labelled(box(p[2], p[3], PANEL, false), "ENTER YOUR NAME", 28, 20, 45);
        paste(img, box(130 + 10, name[3] + 10, 0x101828, false), name[0] - p[0] - 5, name[1] - p[1] - 5);
        String keys = "0123456789qwertyuiopasdfghjklzxcvbnm".toUpperCase();
        for (int k = 0; k < keys.length(); k++) {
            paste(img, box(key[2], key[3], BUTTON, keys.substring(k, k + 1), 22),
                key[0] - p[0] + (key[2] + 4) * (k % 10), key[1] - p[1] + (key[3] + 7) * (k / 10));
        }
        paste(img, box(del[2], del[3], 0xc03030, "DEL", 24), del[0] - p[0], del[1] - p[1]);
        frame("name_panel", img, 1);
    }

    /** The result panel names the six stats left of their digits (items 6-11 of screen 8). */
    static void resultPanel() {
        int[] p = boxes.get("8:2");
        BufferedImage img = labelled(box(p[2], p[3], PANEL, true), "RESULT", 32, 20, 45);
        String[] rows = {"6:KILLS", "7:DEATHS", "11:HITS", "10:COMBO", "9:TIME", "8:SCORE"};
        for (String row : rows) {
            int[] b = boxes.get("8:" + row.substring(0, row.indexOf(':')));
            text(img, row.substring(row.indexOf(':') + 1), 24, 30, b[1] - p[1] + b[3] / 2 + 9);
        }
        frame("result_panel", img, 1);
    }

    /** One frame a label. */
    static void still(String name, int color, int size, String... labels) {
        int[] s = sizes.get(name);
        for (String label : labels) {
            frame(name, box(s[0], s[1], color, label, size), 1);
        }
    }

    /** Frame p in aircraft p's colour, labelled with the prefix and p + 1. */
    static void planes(String name, String prefix, int size) {
        int[] s = sizes.get(name);
        for (int p = 0; p < 4; p++) {
            frame(name, box(s[0], s[1], PLANE_COLORS[p], prefix + (p + 1), size), 1);
        }
    }

    /** Frame 0 normal, frame 1 pressed. */
    static void button(String name, String label) {
        int[] s = sizes.get(name);
        frame(name, box(s[0], s[1], BUTTON, label, 28), 1);
        frame(name, box(s[0], s[1], PRESSED, label, 28), 1);
    }

    /** A frame centred on the item's centre. */
    static void frame(String name, BufferedImage img, int duration) {
        frame(name, img, -img.getWidth() / 2, -img.getHeight() / 2, duration);
    }

    static void frame(String name, BufferedImage img, int dx, int dy, int duration) {
        anims.computeIfAbsent(name, k -> new ArrayList<>()).add(new Object[] {img, dx, dy, duration});
    }

    /** ui.bin: each animation's distinct images become its sheet ui/<name>.png, cut side by side. */
    static void writeUi() throws IOException {
        ByteArrayOutputStream sheets = new ByteArrayOutputStream(), scripts = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(sheets), a = new DataOutputStream(scripts);
        s.writeShort(anims.size());
        a.writeShort(anims.size());
        int sheet = 0;
        for (Map.Entry<String, List<Object[]>> e : anims.entrySet()) {
            List<BufferedImage> images = new ArrayList<>();
            for (Object[] f : e.getValue()) {
                if (!images.contains(f[0])) {
                    images.add((BufferedImage) f[0]);
                }
            }
            int w = 0, h = 0;
            for (BufferedImage img : images) {
                w += img.getWidth();
                h = Math.max(h, img.getHeight());
            }
            BufferedImage all = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            s.writeUTF("ui/" + e.getKey());
            s.writeShort(images.size());
            int x = 0;
            for (BufferedImage img : images) {
                paste(all, img, x, 0);
                rect(s, x, 0, img.getWidth(), img.getHeight());
                x += img.getWidth();
            }
            save("ui/" + e.getKey(), all);
            a.writeUTF(e.getKey());
            a.writeShort(-1);
            a.writeShort(1);
            a.writeShort(e.getValue().size());
            for (Object[] f : e.getValue()) {
                BufferedImage img = (BufferedImage) f[0];
                int dx = (Integer) f[1], dy = (Integer) f[2];
                frameRow(a, sheet, images.indexOf(img), dx, dy, (Integer) f[3],
                    new int[] {dx, dy, dx + img.getWidth(), dy + img.getHeight()}, new int[0][]);
            }
            sheet++;
        }
        sheets.write(scripts.toByteArray());
        Files.write(Paths.get(OUT + "ui.bin"), sheets.toByteArray());
    }

    // ---- game scripts (animation.bin) and their sheet (items.bin) ----------------------------

    static void writeScripts() throws IOException {
        int cols = 10, rows = (SCRIPT_COUNT + cols - 1) / cols;
        BufferedImage all = new BufferedImage(cols * CELL, rows * CELL, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        DataOutputStream it = new DataOutputStream(items);
        it.writeShort(1);
        it.writeUTF("item/scripts");
        it.writeShort(SCRIPT_COUNT);
        for (int id = 0; id < SCRIPT_COUNT; id++) {
            int x = id % cols * CELL, y = id / cols * CELL;
            paste(all, box(CELL - 4, CELL - 4, Color.HSBtoRGB(id * 0.137f % 1f, 0.6f, 0.8f), "" + id, 18), x + 2, y + 2);
            rect(it, x, y, CELL, CELL);
        }
        save("item/scripts", all);
        Files.write(Paths.get(OUT + "items.bin"), items.toByteArray());

        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bin);
        out.writeShort(SCRIPT_COUNT);
        for (int id = 0; id < SCRIPT_COUNT; id++) {
            int[] counts = {1};
            for (int[] row : SCRIPTS) {
                if (row[0] == id) {
                    counts = java.util.Arrays.copyOfRange(row, 1, row.length);
                }
            }
            out.writeShort(-1);
            out.writeShort(counts.length);
            for (int frames : counts) {
                out.writeShort(frames);
                for (int f = 0; f < frames; f++) {
                    int half = CELL / 2;
                    frameRow(out, 0, id, -half, -half, 2, BOXES.getOrDefault(id, new int[] {-half, -half, half, half}),
                        MARKERS.getOrDefault(id, new int[0][]));
                }
            }
        }
        Files.write(Paths.get(OUT + "animation.bin"), bin.toByteArray());
    }

    /** One AnimData frame: sheet, sheet frame, dx, dy, duration, body box, then the markers. */
    static void frameRow(DataOutputStream out, int sheet, int sheetFrame, int dx, int dy, int duration, int[] box,
            int[][] markers) throws IOException {
        for (int v : new int[] {sheet, sheetFrame, dx, dy, duration, box[0], box[1], box[2], box[3], markers.length}) {
            out.writeShort(v);
        }
        for (int[] m : markers) {
            for (int v : m) {
                out.writeShort(v);
            }
        }
    }

    static void rect(DataOutputStream out, int x, int y, int w, int h) throws IOException {
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(w);
        out.writeShort(h);
    }

    // ---- layout.txt ------------------------------------------------------------------------

    static void readLayout() throws IOException {
        String screen = "0";
        for (String line : Files.readAllLines(Paths.get(OUT + "layout.txt"))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                screen = line.substring(1, line.indexOf(']')).trim();
                continue;
            }
            String[] f = line.split("\\s+");
            int[] b = {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])};
            boxes.put(screen + ":" + f[0], b);
            if (f.length > 5 && !f[5].equals("-")) {
                sizes.putIfAbsent(f[5], new int[] {b[2], b[3]});
            }
        }
    }

    // ---- drawing ---------------------------------------------------------------------------

    /** A filled rounded box (argb colour when its alpha byte is set) with a word in the middle. */
    static BufferedImage box(int w, int h, int color, String label, int size) {
        return centred(box(w, h, color, true), size, label);
    }

    static BufferedImage box(int w, int h, int color, boolean rounded) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(new Color(color, (color >>> 24) != 0));
        if (rounded && w > 16 && h > 16) {
            g.fillRoundRect(0, 0, w, h, 16, 16);
        } else {
            g.fillRect(0, 0, w, h);
        }
        return img;
    }

    static BufferedImage outline(int w, int h, int color, int width) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(new Color(color));
        g.setStroke(new BasicStroke(width));
        g.drawRoundRect(width / 2, width / 2, w - width, h - width, 16, 16);
        return img;
    }

    static BufferedImage disc(int d, int color) {
        BufferedImage img = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setColor(new Color(color));
        g.fillOval(0, 0, d, d);
        return img;
    }

    /** Glyphs in equal cells, one character each, left to right. */
    static BufferedImage strip(String chars, int w, int h, int color) {
        BufferedImage img = new BufferedImage(chars.length() * w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img);
        g.setFont(new Font("SansSerif", Font.BOLD, h - 2));
        FontMetrics m = g.getFontMetrics();
        while (m.charWidth('M') > w) {
            g.setFont(g.getFont().deriveFont(g.getFont().getSize2D() - 1));
            m = g.getFontMetrics();
        }
        g.setColor(new Color(color));
        for (int i = 0; i < chars.length(); i++) {
            String c = chars.substring(i, i + 1);
            g.drawString(c, i * w + (w - m.stringWidth(c)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        }
        return img;
    }

    /** Draws the lines over the image, centred as a block and each line on its own. */
    static BufferedImage centred(BufferedImage img, int size, String... lines) {
        Graphics2D g = graphics(img);
        g.setFont(new Font("SansSerif", Font.BOLD, size));
        FontMetrics m = g.getFontMetrics();
        g.setColor(new Color(TEXT));
        int top = (img.getHeight() - m.getHeight() * lines.length) / 2;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], (img.getWidth() - m.stringWidth(lines[i])) / 2, top + m.getHeight() * i + m.getAscent());
        }
        return img;
    }

    static BufferedImage labelled(BufferedImage img, String label, int size, int x, int y) {
        text(img, label, size, x, y);
        return img;
    }

    static void text(BufferedImage img, String text, int size, int x, int y) {
        Graphics2D g = graphics(img);
        g.setFont(new Font("SansSerif", Font.BOLD, size));
        g.setColor(new Color(TEXT));
        g.drawString(text, x, y);
    }

    static void paste(BufferedImage dst, BufferedImage src, int x, int y) {
        graphics(dst).drawImage(src, x, y, null);
    }

    static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static void save(String name, BufferedImage img) throws IOException {
        File file = new File(OUT + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
    }
}
