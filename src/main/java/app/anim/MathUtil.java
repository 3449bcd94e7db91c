/*
 * Integer-only math helpers: a vector angle, and x and y projections of a radius from lookup
 * tables, with 256 angle units per full turn. It also draws random numbers from one shared Random,
 * reads signed big-endian values from byte arrays, tests and moves rectangles stored as short
 * arrays of x1, y1, x2, y2, and loads PNG textures. The three tables are filled once in the static
 * block and read only by atanIndex, scaleX and scaleY.
 */
package app.anim;

import platform.ui.Texture;

import java.util.Random;

public final class MathUtil {
	public static final Random random = new Random();
	private static int counter = 0;
	private static String label = "";
	private static final short[] atanTable;
	private static final short[] sinTable;
	private static final short[] cosTable;

	private MathUtil() {
	}

	public static final int randomInt(int max) {
		// A max of 0 returns 0, so the modulo never divides by zero.
		return max == 0 ? 0 : Math.abs(random.nextInt()) % max;
	}

	// angle of the vector (x, y), 256 units per full turn
	public static final int angleOf(int x, int y) {
		int angle;
		if (x == 0 && y == 0) {
			angle = 0;
		} else {
			int absX = x >= 0 ? x : -x;
			int absY = y >= 0 ? y : -y;
			// The smaller magnitude is divided by the larger after a left shift of 12, so the
			// ratio stays within 0..4096 for atanIndex. When |y| is larger, the result is mirrored
			// about 64.
			if (absX >= absY) {
				angle = atanIndex((absY << 12) / absX);
			} else {
				angle = 64 - atanIndex((absX << 12) / absY);
			}

			// Mirrors the first-quadrant angle into the vector's quadrant. For example,
			// angleOf(-3, 0) gives ratio 0 and index 0, then 128 - 0 = 128; angleOf(0, 5) takes
			// the other branch and gives 64 - 0 = 64.
			if (x >= 0) {
				if (y < 0) {
					angle = 256 - angle;
				}
			} else if (y >= 0) {
				angle = 128 - angle;
			} else {
				angle += 128;
			}
		}
		return angle;
	}

	/**
	 * Builds the value big-endian, with the byte at offset most significant. Lengths 1 and 2 are
	 * sign-extended by the casts, so 0xFF, 0xFE with length 2 gives 0xFFFE and then -2; length 3
	 * stays unsigned and length 4 fills the int directly.
	 */
	public static final int readSigned(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int i = length - 1; i >= 0; --i) {
			int shift = length - i - 1 << 3;
			value |= (bytes[offset + i] & 255) << shift;
		}

		switch (length) {
			case 1:
				value = (byte) value;
				break;
			case 2:
				value = (short) value;
				break;
			default:
				break;
		}

		return value;
	}

	/**
	 * Appends .png to the path. On any load exception it prints the trace and returns null, so
	 * callers get null rather than an exception.
	 */
	public static final Texture loadImage(String path) {
		Texture img = null;

		try {
			img = Texture.load(path + ".png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return img;
	}

	/**
	 * Moves both corners by the same amount and ignores a null rect; the compound assignments wrap
	 * on short overflow.
	 */
	public static void shiftRect(short[] rect, int dx, int dy) {
		if (rect != null) {
			rect[0] += dx;
			rect[1] += dy;
			rect[2] += dx;
			rect[3] += dy;
		}
	}

	public static final boolean randomBool() {
		return Math.abs(random.nextInt()) % 2 == 0;
	}

	/**
	 * Inclusive test where each corner pair may come in either order: (5, 5) lies in range of
	 * corners (10, 0) and (0, 10).
	 */
	public static final boolean inRange(int px, int py, int x1, int y1, int x2, int y2) {
		return (x1 > x2 ? px <= x1 && px >= x2 : px >= x1 && px <= x2)
				&& (y1 > y2 ? py <= y1 && py >= y2 : py >= y1 && py <= y2);
	}

	/**
	 * The separation test reads indices 0 and 1 as the low corner and 2 and 3 as the high corner.
	 * A null rect gives false, and so do two rects that are both single points. Touching edges
	 * count as overlap: [0,0,10,10] and [10,5,20,15] overlap because neither strict comparison
	 * separates them.
	 */
	public static final boolean intersects(short[] rectA, short[] rectB) {
		boolean overlaps = true;
		if (rectA != null && rectB != null && (rectA[0] != rectA[2] || rectB[0] != rectB[2] || rectA[1] != rectA[3] || rectB[1] != rectB[3])) {
			if (rectA[0] > rectB[2] || rectB[0] > rectA[2] || rectA[1] > rectB[3] || rectB[1] > rectA[3]) {
				overlaps = false;
			}
		} else {
			overlaps = false;
		}
		return overlaps;
	}

	// binary search for the table entry nearest to val
	private static final int atanIndex(int val) {
		int low = 0;
		// The loop runs five times, halving step, and leaves low and high bracketing val. The last
		// line picks the nearer entry, with ties going to low. For val 0, high walks down to 1 and
		// the result is 0.
		int step = 16;
		int high = 32;
		int i = 16;

		while (step > 0) {
			step >>= 1;
			if (atanTable[i] > val) {
				high = i;
				i -= step;
			} else {
				low = i;
				i += step;
			}
		}

		return atanTable[high] - val >= val - atanTable[low] ? low : high;
	}

	/**
	 * Folds the angle to 0..128 by reflecting across 128, then to an index of 0..64 by reflecting
	 * across 64. It multiplies the cosine entry by radius, shifts right 12, and negates the result
	 * for angles strictly between 64 and 192. The angle must lie within 0..256 or the index leaves
	 * the table. Example: angle 128 with radius 10 gives index 0, then 4096*10 >> 12 = 10, negated
	 * to -10.
	 */
	public static final int scaleX(int radius, int angle) {
		int folded;
		if (angle >= 128) {
			folded = 256 - angle;
		} else {
			folded = angle;
		}

		int index = folded > 64 ? 128 - folded : folded;
		int value = cosTable[index] * radius >> 12;
		return angle > 64 && angle < 192 ? -value : value;
	}

	/**
	 * Same effect as shiftRect.
	 */
	public static void offsetRect(short[] rect, int dx, int dy) {
		if (rect != null) {
			rect[0] += dx;
			rect[1] += dy;
			rect[2] += dx;
			rect[3] += dy;
		}
	}

	/**
	 * Uses the same folding as scaleX on the sine table, negated above 128. With radius 10, angle
	 * 64 gives 4096*10 >> 12 = 10 and angle 192 gives -10.
	 */
	public static final int scaleY(int radius, int angle) {
		int folded;
		if (angle >= 128) {
			folded = 256 - angle;
		} else {
			folded = angle;
		}

		int index = folded > 64 ? 128 - folded : folded;
		int value = sinTable[index] * radius >> 12;
		return angle > 128 ? -value : value;
	}

	static {
		short[] table = new short[33];
		table[1] = 100;
		table[2] = 201;
		table[3] = 302;
		table[4] = 403;
		table[5] = 505;
		table[6] = 607;
		table[7] = 710;
		table[8] = 814;
		table[9] = 919;
		table[10] = 1025;
		table[11] = 1133;
		table[12] = 1242;
		table[13] = 1353;
		table[14] = 1465;
		table[15] = 1580;
		table[16] = 1696;
		table[17] = 1815;
		table[18] = 1937;
		table[19] = 2061;
		table[20] = 2189;
		table[21] = 2320;
		table[22] = 2455;
		table[23] = 2593;
		table[24] = 2736;
		table[25] = 2884;
		table[26] = 3037;
		table[27] = 3196;
		table[28] = 3361;
		table[29] = 3533;
		table[30] = 3712;
		table[31] = 3899;
		table[32] = 4095;
		atanTable = table;
		table = new short[65];
		table[1] = 100;
		table[2] = 200;
		table[3] = 301;
		table[4] = 401;
		table[5] = 501;
		table[6] = 601;
		table[7] = 700;
		table[8] = 799;
		table[9] = 897;
		table[10] = 995;
		table[11] = 1092;
		table[12] = 1189;
		table[13] = 1284;
		table[14] = 1379;
		table[15] = 1474;
		table[16] = 1567;
		table[17] = 1659;
		table[18] = 1751;
		table[19] = 1841;
		table[20] = 1930;
		table[21] = 2018;
		table[22] = 2105;
		table[23] = 2191;
		table[24] = 2275;
		table[25] = 2358;
		table[26] = 2439;
		table[27] = 2519;
		table[28] = 2598;
		table[29] = 2675;
		table[30] = 2750;
		table[31] = 2824;
		table[32] = 2896;
		table[33] = 2966;
		table[34] = 3034;
		table[35] = 3101;
		table[36] = 3166;
		table[37] = 3229;
		table[38] = 3289;
		table[39] = 3348;
		table[40] = 3405;
		table[41] = 3460;
		table[42] = 3513;
		table[43] = 3563;
		table[44] = 3612;
		table[45] = 3658;
		table[46] = 3702;
		table[47] = 3744;
		table[48] = 3784;
		table[49] = 3821;
		table[50] = 3856;
		table[51] = 3889;
		table[52] = 3919;
		table[53] = 3947;
		table[54] = 3973;
		table[55] = 3996;
		table[56] = 4017;
		table[57] = 4035;
		table[58] = 4051;
		table[59] = 4065;
		table[60] = 4076;
		table[61] = 4084;
		table[62] = 4091;
		table[63] = 4094;
		table[64] = 4096;
		sinTable = table;
		table = new short[65];
		table[0] = 4096;
		table[1] = 4094;
		table[2] = 4091;
		table[3] = 4084;
		table[4] = 4076;
		table[5] = 4065;
		table[6] = 4051;
		table[7] = 4035;
		table[8] = 4017;
		table[9] = 3996;
		table[10] = 3973;
		table[11] = 3947;
		table[12] = 3919;
		table[13] = 3889;
		table[14] = 3856;
		table[15] = 3821;
		table[16] = 3784;
		table[17] = 3744;
		table[18] = 3702;
		table[19] = 3658;
		table[20] = 3612;
		table[21] = 3563;
		table[22] = 3513;
		table[23] = 3460;
		table[24] = 3405;
		table[25] = 3348;
		table[26] = 3289;
		table[27] = 3229;
		table[28] = 3166;
		table[29] = 3101;
		table[30] = 3034;
		table[31] = 2966;
		table[32] = 2896;
		table[33] = 2824;
		table[34] = 2750;
		table[35] = 2675;
		table[36] = 2598;
		table[37] = 2519;
		table[38] = 2439;
		table[39] = 2358;
		table[40] = 2275;
		table[41] = 2191;
		table[42] = 2105;
		table[43] = 2018;
		table[44] = 1930;
		table[45] = 1841;
		table[46] = 1751;
		table[47] = 1659;
		table[48] = 1567;
		table[49] = 1474;
		table[50] = 1379;
		table[51] = 1284;
		table[52] = 1189;
		table[53] = 1092;
		table[54] = 995;
		table[55] = 897;
		table[56] = 799;
		table[57] = 700;
		table[58] = 601;
		table[59] = 501;
		table[60] = 401;
		table[61] = 301;
		table[62] = 200;
		table[63] = 100;
		cosTable = table;
	}
}
