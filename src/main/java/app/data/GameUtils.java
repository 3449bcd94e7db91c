/*
 * Static helpers shared by the game, with the static block filling three lookup tables before any
 * helper runs. The helpers load PNG textures and data streams, draw numbers from a strip of glyph
 * cells, and draw and wrap text. They also test values and points. drawText and wrapText branch on
 * the same GameState.fontType, so wrapped lines are measured with the font that draws them. The
 * two digit drawers narrow the clip to one cell per glyph and restore the full 480×800 clip when
 * they finish.
 */
package app.data;

import com.engine.font.ImageFont;
import platform.io.Resources;
import platform.ui.AndroidHost;
import platform.ui.Graphics;
import platform.ui.Texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public final class GameUtils {
    /**
     * Has 33 entries: index 0 keeps Java's default 0, and the static block fills indexes 1 to 32.
     */
    public static short[] sinTableCoarse;
    private static int frameCounter;
    private static String lastText;
    /**
     * Has 65 entries rising from 0 at index 0 (Java's default) to 4096 at index 64.
     */
    public static short[] sinTable;
    /**
     * Holds the same 65 values as sinTable in reverse order, so cosTable[i] equals sinTable[64 -
     * i]; for example, cosTable[1] and sinTable[63] are both 4094.
     */
    public static short[] cosTable;
    /**
     * A single shared generator, created once when the class loads.
     */
    static Random random;
    public static Vector pendingTasks;
    /**
     * Set as the last step of the static block, after all three tables are filled.
     */
    public static boolean initialized;

    static {
        frameCounter = 0;
        lastText = "";
        random = new Random();
        pendingTasks = new Vector(1);

        sinTableCoarse = new short[33];

        sinTableCoarse[1] = 100;
        sinTableCoarse[2] = 201;
        sinTableCoarse[3] = 302;
        sinTableCoarse[4] = 403;
        sinTableCoarse[5] = 505;
        sinTableCoarse[6] = 607;
        sinTableCoarse[7] = 710;
        sinTableCoarse[8] = 814;
        sinTableCoarse[9] = 919;
        sinTableCoarse[10] = 1025;
        sinTableCoarse[11] = 1133;
        sinTableCoarse[12] = 1242;
        sinTableCoarse[13] = 1353;
        sinTableCoarse[14] = 1465;
        sinTableCoarse[15] = 1580;
        sinTableCoarse[16] = 1696;
        sinTableCoarse[17] = 1815;
        sinTableCoarse[18] = 1937;
        sinTableCoarse[19] = 2061;
        sinTableCoarse[20] = 2189;
        sinTableCoarse[21] = 2320;
        sinTableCoarse[22] = 2455;
        sinTableCoarse[23] = 2593;
        sinTableCoarse[24] = 2736;
        sinTableCoarse[25] = 2884;
        sinTableCoarse[26] = 3037;
        sinTableCoarse[27] = 3196;
        sinTableCoarse[28] = 3361;
        sinTableCoarse[29] = 3533;
        sinTableCoarse[30] = 3712;
        sinTableCoarse[31] = 3899;
        sinTableCoarse[32] = '\u0fff';

        sinTable = new short[65];

        sinTable[1] = 100;
        sinTable[2] = 200;
        sinTable[3] = 301;
        sinTable[4] = 401;
        sinTable[5] = 501;
        sinTable[6] = 601;
        sinTable[7] = 700;
        sinTable[8] = 799;
        sinTable[9] = 897;
        sinTable[10] = 995;
        sinTable[11] = 1092;
        sinTable[12] = 1189;
        sinTable[13] = 1284;
        sinTable[14] = 1379;
        sinTable[15] = 1474;
        sinTable[16] = 1567;
        sinTable[17] = 1659;
        sinTable[18] = 1751;
        sinTable[19] = 1841;
        sinTable[20] = 1930;
        sinTable[21] = 2018;
        sinTable[22] = 2105;
        sinTable[23] = 2191;
        sinTable[24] = 2275;
        sinTable[25] = 2358;
        sinTable[26] = 2439;
        sinTable[27] = 2519;
        sinTable[28] = 2598;
        sinTable[29] = 2675;
        sinTable[30] = 2750;
        sinTable[31] = 2824;
        sinTable[32] = 2896;
        sinTable[33] = 2966;
        sinTable[34] = 3034;
        sinTable[35] = 3101;
        sinTable[36] = 3166;
        sinTable[37] = 3229;
        sinTable[38] = 3289;
        sinTable[39] = 3348;
        sinTable[40] = 3405;
        sinTable[41] = 3460;
        sinTable[42] = 3513;
        sinTable[43] = 3563;
        sinTable[44] = 3612;
        sinTable[45] = 3658;
        sinTable[46] = 3702;
        sinTable[47] = 3744;
        sinTable[48] = 3784;
        sinTable[49] = 3821;
        sinTable[50] = 3856;
        sinTable[51] = 3889;
        sinTable[52] = 3919;
        sinTable[53] = 3947;
        sinTable[54] = 3973;
        sinTable[55] = 3996;
        sinTable[56] = 4017;
        sinTable[57] = 4035;
        sinTable[58] = 4051;
        sinTable[59] = 4065;
        sinTable[60] = 4076;
        sinTable[61] = 4084;
        sinTable[62] = 4091;
        sinTable[63] = 4094;
        sinTable[64] = 4096;

        cosTable = new short[65];

        cosTable[0] = 4096;
        cosTable[1] = 4094;
        cosTable[2] = 4091;
        cosTable[3] = 4084;
        cosTable[4] = 4076;
        cosTable[5] = 4065;
        cosTable[6] = 4051;
        cosTable[7] = 4035;
        cosTable[8] = 4017;
        cosTable[9] = 3996;
        cosTable[10] = 3973;
        cosTable[11] = 3947;
        cosTable[12] = 3919;
        cosTable[13] = 3889;
        cosTable[14] = 3856;
        cosTable[15] = 3821;
        cosTable[16] = 3784;
        cosTable[17] = 3744;
        cosTable[18] = 3702;
        cosTable[19] = 3658;
        cosTable[20] = 3612;
        cosTable[21] = 3563;
        cosTable[22] = 3513;
        cosTable[23] = 3460;
        cosTable[24] = 3405;
        cosTable[25] = 3348;
        cosTable[26] = 3289;
        cosTable[27] = 3229;
        cosTable[28] = 3166;
        cosTable[29] = 3101;
        cosTable[30] = 3034;
        cosTable[31] = 2966;
        cosTable[32] = 2896;
        cosTable[33] = 2824;
        cosTable[34] = 2750;
        cosTable[35] = 2675;
        cosTable[36] = 2598;
        cosTable[37] = 2519;
        cosTable[38] = 2439;
        cosTable[39] = 2358;
        cosTable[40] = 2275;
        cosTable[41] = 2191;
        cosTable[42] = 2105;
        cosTable[43] = 2018;
        cosTable[44] = 1930;
        cosTable[45] = 1841;
        cosTable[46] = 1751;
        cosTable[47] = 1659;
        cosTable[48] = 1567;
        cosTable[49] = 1474;
        cosTable[50] = 1379;
        cosTable[51] = 1284;
        cosTable[52] = 1189;
        cosTable[53] = 1092;
        cosTable[54] = 995;
        cosTable[55] = 897;
        cosTable[56] = 799;
        cosTable[57] = 700;
        cosTable[58] = 601;
        cosTable[59] = 501;
        cosTable[60] = 401;
        cosTable[61] = 301;
        cosTable[62] = 200;
        cosTable[63] = 100;
        cosTable[64] = 0;

        initialized = true;
    }

    /**
     * Lower-cases the name and appends .png before loading, so "Hero" loads hero.png. Any
     * exception is printed and null is returned, so callers must handle a null texture.
     */
    public static final Texture loadImage(String name) {
        Texture texture = null;
        try {
            texture = Texture.load(name.toLowerCase() + ".png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return texture;
    }

    public static final void clearScreen(Graphics graphics) {
        // Resets the clip to the whole 480×800 area before clearing, undoing any narrower clip an
        // earlier draw left behind.
        graphics.setClip(0, 0, 480, 800);
        graphics.clear();
    }

    /**
     * Draws text left to right from a horizontal strip of equal cells, each digitWidth wide.
     * Characters '0' to '9' pick cells 0 to 9, and x - / % ? . : pick cells 10 to 16. The left
     * edge comes from rect[1] and the top from rect[2].
     */
    public static final void drawDigits(Graphics graphics, Texture digits, String text, short[] rect, int digitWidth, int digitHeight) {
        short left = rect[1];
        short top = rect[2];

        // Walks from the last character back, but each cell's position depends only on its index,
        // so the result is the same in either order.
        for (int index = text.length() - 1; index >= 0; --index) {
            int glyph = 0;
            switch (text.charAt(index)) {
                case '%':
                    glyph = 13;
                    break;
                case '-':
                    glyph = 11;
                    break;
                case '.':
                    glyph = 15;
                    break;
                case '/':
                    glyph = 12;
                    break;
                case ':':
                    glyph = 16;
                    break;
                case '?':
                    glyph = 14;
                    break;
                case 'x':
                    glyph = 10;
                    break;
                default:
                    // Any character not listed above is treated as a digit, its cell being its
                    // char code minus 48 (the code of '0').
                    glyph = text.charAt(index) - 48;
            }

            // Clips to one cell at drawX and shifts the whole strip left by glyph * digitWidth, so
            // only the wanted cell shows. For example, with text "42", left 100 and digitWidth 10,
            // the '2' at index 1 gets drawX 111 and the strip is drawn at 91, exposing cell 2.
            int drawX = index * digitWidth + left + 1;
            graphics.setClip(drawX, top, digitWidth, digitHeight);
            graphics.drawImage(digits, drawX - glyph * digitWidth, top, 20);
        }

        // Restores the full 480×800 clip, so later drawing is not confined to the last cell.
        graphics.setClip(0, 0, 480, 800);
    }

    /**
     * Draws with the font chosen by GameState.fontType. Font 0 uses systemFont and the Graphics
     * colour. Fonts 1 and 2 set the colour on the custom or image font only for this call and put
     * the previous colour back afterwards. Any other fontType draws nothing.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, int color) {
        switch (GameState.fontType) {
            case 0:
                graphics.setFont(GameState.systemFont);
                graphics.setColor(color);
                graphics.drawString(text, x, y, 20);
                break;
            case 1:
                int previousColor = GameState.customFont.getColor();
                GameState.customFont.setColor(color);
                GameState.customFont.drawString(graphics, text, x, y, color);
                GameState.customFont.setColor(previousColor);
                break;
            case 2:
                // ImageFont's colour is read and set through the class rather than the imageFont
                // instance, so the change applies to all ImageFont drawing until it is restored
                // two lines later.
                previousColor = ImageFont.getColor();
                ImageFont.setColor(color);
                GameState.imageFont.drawString(graphics, text, x, y);
                ImageFont.setColor(previousColor);
        }

    }

    /**
     * A linear scan that stops at the first match; an empty array gives false.
     */
    public static boolean containsValue(int value, int[] values) {
        boolean found = false;
        for (int i = 0; i < values.length; ++i) {
            if (value == values[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * rect is {x, y, width, height} with inclusive edges: {10, 10, 5, 5} accepts x and y from 10
     * to 15, six pixels each way.
     */
    public static boolean isInRect(short[] rect, int x, int y) {
        return (rect[0] <= x && (rect[0] + rect[2]) >= x) && (rect[1] <= y && (rect[1] + rect[3]) >= y);
    }

    /**
     * Splits text into lines no wider than maxWidth, measured with the font that
     * GameState.fontType selects, and '|' forces a break. Returns null instead of an empty array
     * when no line is produced, as for empty text.
     */
    public static String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector(10, 5);
        StringBuffer line = new StringBuffer();
        int length = text.length();

        int pos;
        for (pos = 0; pos < length; ++pos) {
            char ch = text.charAt(pos);
            // The '|' itself is dropped and ends the current line even if that line is empty, so
            // "a||b" gives "a", "", "b".
            if (ch == '|') {
                lines.addElement(line.toString());
                line.delete(0, line.length());
            } else {
                int charWidth;
                int lineWidth;
                switch (GameState.fontType) {
                    case 0:
                        lineWidth = GameState.systemFont.stringWidth(line.toString());
                        charWidth = GameState.systemFont.charWidth(ch);
                        break;
                    case 1:
                        lineWidth = GameState.customFont.stringWidth(line.toString());
                        // The custom and image fonts report a single width with no character
                        // argument, so the next character's own width is not consulted.
                        charWidth = GameState.customFont.charWidth();
                        break;
                    case 2:
                        lineWidth = GameState.imageFont.stringWidth(line.toString());
                        charWidth = GameState.imageFont.charWidth();
                        break;
                    default:
                        lineWidth = GameState.systemFont.stringWidth(line.toString());
                        charWidth = GameState.systemFont.charWidth(ch);
                }

                // Breaks before the character that would overflow. With every character 8 wide and
                // maxWidth 20, "abcd" gives "ab" (16 + 8 = 24 > 20) and then "cd".
                if (charWidth + lineWidth > maxWidth) {
                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                }

                line.append(ch);
            }
        }

        // The unfinished last line is kept only if it is non-empty, so "ab|" yields just "ab".
        if (pos == length && line.length() > 0) {
            lines.addElement(line.toString());
        }

        // pos is reused here to hold the line count.
        pos = lines.size();
        String[] result;
        if (pos > 0) {
            result = new String[pos];

            for (int i = 0; i < pos; ++i) {
                result[i] = (String) lines.elementAt(i);
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Wraps the stream from Resources.open. An IOException prints a console message and its stack
     * trace and returns null, so callers must check for null. Other exceptions pass through to the
     * caller.
     */
    public static DataInputStream openStream(String path) {
        try {
            DataInputStream stream = null;
            stream = new DataInputStream(Resources.open(path));
            return stream;
        } catch (IOException ex) {
            System.out.println("读取文件出错");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Centres text horizontally and vertically in a box read as rect[1] left, rect[2] top, rect[3]
     * width and rect[4] height. It uses the same cell strip as drawDigits, but '+' takes cell 10
     * and there is no 'x' case. Only texts of 1 to 17 characters are drawn; for any other length
     * the switch matches nothing.
     */
    public static final void drawCenteredDigits(Graphics graphics, Texture digits, String text, short[] rect, int digitWidth, int digitHeight) {
        int halfWidth = digitWidth / 2;
        int halfHeight = digitHeight / 2;
        short left = rect[1];
        // centerX is the box's horizontal middle, and drawY puts each cell's vertical middle on
        // the box's. For example, left 100, width 60, top 20, height 40 and digitHeight 16 give
        // centerX 130 and drawY 32.
        int centerX = rect[3] / 2 + left;
        int drawY = rect[2] + rect[4] / 2 - halfHeight;

        for (int index = 0; index < text.length(); ++index) {
            int glyph = 0;
            switch (text.charAt(index)) {
                case '%':
                    glyph = 13;
                    break;
                case '+':
                    glyph = 10;
                    break;
                case '-':
                    glyph = 11;
                    break;
                case '.':
                    glyph = 15;
                    break;
                case '/':
                    glyph = 12;
                    break;
                case ':':
                    glyph = 16;
                    break;
                case '?':
                    glyph = 14;
                    break;
                default:
                    glyph = text.charAt(index) - 48;
            }

            // Each case starts the string at centerX minus half its total width: halfWidth * n for
            // odd lengths and digitWidth * n/2 for even ones. It then steps one cell per index.
            // For "123" with digitWidth 10 and centerX 130, the cells start at 115, 125 and 135,
            // spanning 115 to 145. With an odd digitWidth, halfWidth rounds down, so odd-length
            // strings sit slightly right of centre.
            switch (text.length()) {
                case 1:
                    graphics.setClip(centerX - halfWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth - glyph * digitWidth, drawY, 20);
                    break;
                case 2:
                    graphics.setClip(centerX - digitWidth + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 3:
                    graphics.setClip(centerX - halfWidth * 3 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 3 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 4:
                    graphics.setClip(centerX - digitWidth * 2 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 2 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 5:
                    graphics.setClip(centerX - halfWidth * 5 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 5 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 6:
                    graphics.setClip(centerX - digitWidth * 3 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 3 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 7:
                    graphics.setClip(centerX - halfWidth * 7 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 7 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 8:
                    graphics.setClip(centerX - digitWidth * 4 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 4 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 9:
                    graphics.setClip(centerX - halfWidth * 9 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 9 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 10:
                    graphics.setClip(centerX - digitWidth * 5 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 5 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 11:
                    graphics.setClip(centerX - halfWidth * 11 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 11 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 12:
                    graphics.setClip(centerX - digitWidth * 6 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 6 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 13:
                    graphics.setClip(centerX - halfWidth * 13 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 13 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 14:
                    graphics.setClip(centerX - digitWidth * 7 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 7 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 15:
                    graphics.setClip(centerX - halfWidth * 15 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 15 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 16:
                    graphics.setClip(centerX - digitWidth * 8 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - digitWidth * 8 - glyph * digitWidth + index * digitWidth, drawY, 20);
                    break;
                case 17:
                    graphics.setClip(centerX - halfWidth * 17 + index * digitWidth, drawY, digitWidth, digitHeight);
                    graphics.drawImage(digits, centerX - halfWidth * 17 - glyph * digitWidth + index * digitWidth, drawY, 20);
            }
        }

        // Restores the full clip, as drawDigits does.
        graphics.setClip(0, 0, 480, 800);
    }

    /**
     * Opens fullPath from the Android app's assets through AndroidHost.context. Unlike openStream,
     * it does not catch IOException but throws it to the caller, and it fails if
     * AndroidHost.context has not been set yet.
     */
    public static DataInputStream openAsset(String fullPath) throws IOException {
        return new DataInputStream(AndroidHost.context.getAssets().open(fullPath));
    }
}
