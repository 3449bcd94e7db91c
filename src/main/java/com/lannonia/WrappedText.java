/*
 * Breaks a string into lines that fit the bounds width, with '|' forcing a break. It paints them
 * stacked at the line height through one of three font kinds chosen by fontType: 0 a platform
 * Font, 1 a TextFont, 2 an ImageFont. setText must run before paint, because it builds lines and,
 * when typewriter is set, the total character count. With a non-zero count, each paint reveals one
 * more character: earlier lines are drawn whole and the current line is clipped. Lines are drawn
 * on GameState.graphics, and charWidth is scratch state shared between paint and drawText.
 */
package com.lannonia;

import app.data.GameState;
import app.graphics.Palette;
import com.engine.font.ImageFont;
import com.engine.font.TextFont;
import java.util.Vector;
import platform.ui.Font;
import platform.ui.Graphics;

public final class WrappedText extends BaseSprite {
    public String text;
    public Font font;
    public String[] lines;
    public ImageFont imageFont;
    public TextFont systemFont;
    public int fontType;
    /**
     * Read only in setText, so changing it afterwards takes effect at the next setText.
     */
    public boolean typewriter;
    /**
     * Characters revealed so far; it rises by one per paint until it reaches totalChars.
     */
    int charIndex;
    /**
     * Sum of all line lengths. It stays 0 unless typewriter was set, and 0 makes paint draw every
     * line at once.
     */
    int totalChars;
    /**
     * Scratch value: a line height for font types 0 and 1, a character width for type 2. paint's
     * reveal clip reads whatever value drawText left here.
     */
    int charWidth;
    /**
     * Cumulative length through the line being revealed.
     */
    int lineEnd;
    int pos;

    public WrappedText() {
        typewriter = false;
        fontType = 0;
        font = Palette.smallFont;
        state = 2;
    }

    public WrappedText(int index, int pivot) {
        typewriter = false;
        fontType = 0;
        font = Palette.smallFont;
        short[] data = SpriteLayout.getBounds(index, pivot);
        bounds = new Bounds(data);
        state = 2;
    }

    /**
     * 绘制普通文本
     */
    private void drawText(Graphics g, String text, int x, int y, int anchor) {
        switch (fontType) {
            case 0:
                // For types 0 and 1 this value is not used later in this method; it only feeds
                // paint's clip width.
                charWidth = font.getHeight();
                break;
            case 1:
                charWidth = systemFont.getHeight();
                break;
            case 2:
                // ImageFont.drawString takes no anchor, so each anchor below is converted to a
                // top-left position and anchor becomes 20.
                charWidth = imageFont.charWidth();
                switch (anchor) {
                    case 20:
                    case 0:
                        break;
                    case 17:
                        try {
                            // Text that parses as an integer uses half the character width,
                            // rounded up, and the halved value stays in charWidth afterwards.
                            Integer.parseInt(text);
                            charWidth = (charWidth + 1) / 2;
                        } catch (Exception e) {
                            // 非数字文本保持原宽度
                        }
                        // offset is half the string width. For "123" with width 10 halved to 5: 1
                        // * 5 + 3 = 8, and x moves left 12 including the extra 4.
                        int offset = text.length() % 2 == 0 ? (text.length() / 2 * this.charWidth) :
                                     ((text.length() / 2 * this.charWidth) + (charWidth + 1 >> 1));
                        anchor = 20;
                        x = x - offset - 4;
                        break;
                    case 24:
                        // Right-aligns within the bounds: x + width minus length times character
                        // width.
                        x = x + this.bounds.width - (text.length() * this.charWidth);
                        anchor = 20;
                        break;
                    case 6:
                        // Vertical centring and bottom alignment use the character width as the
                        // height.
                        y = y - charWidth / 2;
                        anchor = 20;
                        break;
                    case 10:
                        x = x + this.bounds.width - (text.length() * this.charWidth);
                        y = y - charWidth / 2;
                        anchor = 20;
                        break;
                    case 3:
                        x = x + (this.bounds.width >> 1) - (text.length() % 2 == 0 ?
                            (text.length() / 2 * this.charWidth) : ((text.length() / 2 * this.charWidth) + charWidth / 2));
                        y = y - charWidth / 2;
                        anchor = 20;
                        break;
                    case 36:
                        y = y - charWidth;
                        anchor = 20;
                        break;
                    case 40:
                        x = x + this.bounds.width - (text.length() * this.charWidth);
                        y = y - charWidth;
                        anchor = 20;
                        break;
                    case 33:
                        x = x + (this.bounds.width >> 1) - (text.length() % 2 == 0 ?
                            (text.length() / 2 * this.charWidth) : ((text.length() / 2 * this.charWidth) + charWidth / 2));
                        y = y - charWidth;
                        anchor = 20;
                        break;
                }
                break;
            default:
                charWidth = font.getHeight();
                break;
        }

        // Any fontType other than 0, 1 or 2 draws nothing here.
        switch (fontType) {
            case 0:
                g.setFont(this.font);
                g.setColor(style);
                g.drawString(text, x, y, anchor);
                break;
            case 1:
                systemFont.setColor(style);
                systemFont.drawString(g, text, x, y, anchor);
                break;
            case 2:
                // Called on the class, so the colour is set for ImageFont as a whole before this
                // instance draws.
                ImageFont.setColor(style);
                imageFont.drawString(g, text, x, y);
                break;
        }
    }

    /**
     * 设置字体
     */
    public final void setFont(Font font) {
        fontType = 0;
        this.font = font;
    }

    /**
     * 设置图片字体
     */
    public final void setImageFont(ImageFont font) {
        fontType = 2;
        imageFont = font;
        if (imageFont == null) {
            // A null image font falls back to the platform font held in font.
            System.out.println("当前设置的图片字为null，所以强制使用了系统字");
            fontType = 0;
        }
    }

    /**
     * 设置文本内容
     */
    public final void setText(String text) {
        // text must not be null, because its length is read below.
        this.text = text;
        short targetWidth = this.bounds.width;
        Vector vector = new Vector(10, 5);
        StringBuffer sb = new StringBuffer();
        int len = text.length();
        int i;

        for (i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // '|' always closes the current line, so "A||B" gives "A", "" and "B".
            if (ch == '|') {
                vector.addElement(sb.toString());
                sb.delete(0, sb.length());
            } else {
                int currWidth = 0;
                int nextWidth = 0;
                switch (fontType) {
                    case 0:
                        currWidth = font.stringWidth(sb.toString());
                        nextWidth = font.charWidth(ch);
                        break;
                    case 1:
                        currWidth = systemFont.stringWidth(sb.toString());
                        nextWidth = systemFont.charWidth();
                        break;
                    case 2:
                        currWidth = imageFont.stringWidth(sb.toString());
                        nextWidth = imageFont.charWidth();
                        break;
                    default:
                        currWidth = font.stringWidth(sb.toString());
                        nextWidth = font.charWidth(ch);
                        break;
                }
                // Breaks before any character that would push the line past the bounds width, even
                // inside a word. With width 40 and 12-pixel characters, "ABCDE" gives "ABC" and
                // "DE". A character wider than the bounds on an empty line first adds an empty
                // line.
                if (nextWidth + currWidth > targetWidth) {
                    vector.addElement(sb.toString());
                    sb.delete(0, sb.length());
                }
                sb.append(ch);
            }
        }

        // Flushes the last partial line; a trailing '|' leaves nothing to flush, so "AB|" gives
        // only "AB".
        if (i == len && sb.length() > 0) {
            vector.addElement(sb.toString());
        }

        String[] result = null;
        len = vector.size();
        if (len > 0) {
            result = new String[len];
            for (i = 0; i < len; i++) {
                result[i] = (String) vector.elementAt(i);
            }
        }

        // Empty text leaves lines null, so paint draws nothing.
        lines = result;
        charIndex = 0;
        totalChars = 0;
        pos = 0;

        if (typewriter && lines != null) {
            for (i = 0; i < lines.length; i++) {
                totalChars = totalChars + lines[i].length();
            }
        }
    }

    /**
     * 绘制文本
     */
    @Override
    public final void paint(Graphics g) {
        // Lines are drawn to GameState.graphics; g only receives the clip at the start and the
        // end.
        if (lines != null) {
            // Clips the passed Graphics to the bounds; the lines go to GameState.graphics, whose
            // clip is set per line below.
            g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);

            if (lines != null) {
                String[] texts = lines;
                int x = this.bounds.x;
                int y = this.bounds.y;
                int anchor = this.anchor;

                // This sets the line spacing. drawText overwrites charWidth with the character
                // width for type 2, so the spacing is kept in lineHeight.
                switch (fontType) {
                    case 0:
                        charWidth = font.getHeight();
                        break;
                    case 1:
                        charWidth = systemFont.getHeight();
                        break;
                    case 2:
                        charWidth = imageFont.getHeight();
                        break;
                    default:
                        charWidth = font.getHeight();
                        break;
                }
                int lineHeight = charWidth;

                // Anchors 3 and 17 become top-centre at the bounds' horizontal middle, and y stays
                // at the bounds top.
                switch (anchor) {
                    case 17:
                    case 3:
                        x = x + (this.bounds.width >> 1);
                        anchor = 17;
                        break;
                }

                // Typewriter branch. It runs while characters remain, and the call that reaches
                // totalChars still draws through here.
                if (charIndex < totalChars) {
                    charIndex++;
                    for (int i = 0; i < texts.length; i++) {
                        lineEnd = 0;
                        int j = 0;
                        // Finds j, the first line whose cumulative end exceeds charIndex. With
                        // lines "AB" and "CDE" and charIndex 3, j = 1 and lineEnd = 5. When
                        // charIndex equals the total, j ends at texts.length and every line counts
                        // as finished.
                        while (j < texts.length) {
                            lineEnd = lineEnd + texts[j].length();
                            if (charIndex < lineEnd) {
                                break;
                            }
                            j++;
                        }

                        // Lines before j are drawn whole, and lines after j are skipped.
                        if (i < j) {
                            GameState.graphics.setClip(this.bounds.x, y, 480, 800);
                            drawText(GameState.graphics, texts[i], x, y + lineHeight * i, anchor);
                        } else if (i == j) {
                            // A centred line is revealed from its own left edge.
                            int left = anchor == 17 ? x - texts[i].length() * charWidth / 2 : x;
                            // The width is charIndex minus the characters before this line, times
                            // charWidth. In the example, 3 - 2 = 1 shows one character of "CDE".
                            GameState.graphics.setClip(left, y + lineHeight * i,
                                (charIndex - (lineEnd - texts[i].length())) * charWidth, lineHeight);
                            drawText(GameState.graphics, texts[i], x, y + lineHeight * i, anchor);
                        }
                        // Reset after every line so the next line starts from the full area.
                        GameState.graphics.setClip(0, 0, 480, 800);
                    }
                } else {
                    for (int i = 0; i < texts.length; i++) {
                        GameState.graphics.setClip(0, 0, 480, 800);
                        drawText(GameState.graphics, texts[i], x, y + lineHeight * i, anchor);
                    }
                }
            }
            g.setClip(0, 0, 480, 800);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public final void release() {
        // Only drops references; the fonts themselves are not released here.
        super.release();
        text = null;
        lines = null;
        imageFont = null;
        font = null;
        systemFont = null;
    }
}
