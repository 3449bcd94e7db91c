/*
 * Draws a rectangular region of a texture with one of eight transforms, chosen by rotationIndex
 * through transformCodes. drawRotated clamps the region's origin to non-negative values and trims
 * its width and height so the region does not run past the texture's right or bottom edge. It then
 * hands the region to Graphics.drawRegion with the pivot and the caller's flag.
 */
package app.data;

import platform.ui.Graphics;
import platform.ui.Texture;

public final class SpriteRenderer {
    /**
     * A permutation of 0 to 7, so indexing the table with one of its own entries, as the flag-3
     * branch does, stays in range; rotationIndex must itself be 0 to 7.
     */
    public static final int[] transformCodes;
    public static final int[] rotationAngles;

    static {
        transformCodes = new int[]{0, 6, 3, 5, 2, 1, 7, 4};
        rotationAngles = new int[]{0, 90, 180, 270, 8192, 16384, 8282, 8462};
    }

    public static void drawRotated(Graphics graphics, Texture texture, int x, int y, int width, int height, int pivotX, int pivotY, int transformFlag, int rotationIndex) {
        if (transformFlag == 3) {
            int transformCode = transformCodes[rotationIndex];

            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }

            int adjustedWidth = width;
            if (x + width > texture.getWidth()) {
                // Trims the overhang: a texture 64 wide with x 50 and width 20 gives adjustedWidth
                // 14. Clamping a negative x to 0 above does not shrink the width.
                adjustedWidth = width - (x + width - texture.getWidth());
            }

            int adjustedHeight = height;
            if (y + height > texture.getHeight()) {
                adjustedHeight = height - (y + height - texture.getHeight());
            }

            // Codes whose table entry is 6 or 7 are not drawn in this mode
            if (transformCodes[transformCode] == 6 || transformCodes[transformCode] == 7) {
                // With this table, rotationIndex 1 (code 6, entry 7) and rotationIndex 5 (code 1,
                // entry 6) return here without drawing.
                return;
            }

            graphics.drawRegion(texture, x, y, adjustedWidth, adjustedHeight, transformCode, pivotX, pivotY, transformFlag);
        } else {
            int transformCode = transformCodes[rotationIndex];

            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }

            int adjustedWidth = width;
            if (x + width > texture.getWidth()) {
                adjustedWidth = width - (x + width - texture.getWidth());
            }

            int adjustedHeight = height;
            if (y + height > texture.getHeight()) {
                adjustedHeight = height - (y + height - texture.getHeight());
            }

            graphics.drawRegion(texture, x, y, adjustedWidth, adjustedHeight, transformCode, pivotX, pivotY, transformFlag);
        }
    }
}
