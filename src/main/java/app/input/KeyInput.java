/*
 * Turns raw key bits into per-tick edges and double taps. Callers put bits from keyToMask into
 * keyState. update compares each tick's state with the previous one to find newly pressed and
 * released bits, reading from a six-slot ring buffer while it holds unread entries. reset clears
 * all state, including the buffer.
 */
package app.input;

public final class KeyInput {
	public static int keyState;
	private static int prevKeyState;
	private static int keysPressed;
	private static int keysReleased;
	private static int doubleTapKeys;
	private static int lastTapKeys;
	private static int ticksSinceTap;
	private static int replayTarget;
	private static int replayIndex;
	private static int[] keyHistory = new int[6];

	public static void reset() {
		prevKeyState = 0;
		keysPressed = 0;
		keysReleased = 0;
		doubleTapKeys = 0;
		lastTapKeys = 0;
		ticksSinceTap = 0;
		keyState = 0;
		for (int i = 0; i < 6; i++) {
			keyHistory[i] = 0;
		}
		replayTarget = replayIndex = 0;
	}

	public static boolean isPressed(final int mask) {
		// A zero mask asks whether nothing was newly pressed this tick.
		return (mask == 0 && keysPressed == 0) || (keysPressed & mask) != 0;
	}

	// maps a key code to its bit in the key state
	public static int keyToMask(final int keyCode) {
		switch (keyCode) {
		case -1:
			return 524288;
		case 1:
		case 50:
			return 1;
		case 2:
		case 56:
			return 2;
		case 3:
		case 52:
			return 4;
		case 4:
		case 54:
			return 8;
		case 5:
		case 53:
			return 262144;
		case 6:
			return 65536;
		case 7:
			return 131072;
		case 35:
			return 32768;
		case 42:
			return 16384;
		case 48:
			return 16;
		case 49:
			return 32;
		case 51:
			return 128;
		case 55:
			return 2048;
		case 57:
			return 8192;
		}
		// Unlisted key codes map to 0 and set no bit.
		return 0;
	}

	public static void update() {
		int i;
		// take the next buffered state if there is one, else the live state
		if (replayTarget != replayIndex) {
			i = keyHistory[replayIndex];
			replayIndex = (replayIndex + 1) % 6;
		} else {
			i = keyState;
		}
		// e.g. previous 0101 and current 0110 give pressed 0010 and released 0001.
		keysPressed = ~prevKeyState & i;
		keysReleased = prevKeyState & ~i;
		prevKeyState = i;
		ticksSinceTap++;
		if (keysPressed != 0) {
			// the same keys pressed again within 4 ticks count as a double tap
			if ((lastTapKeys != 0) && (ticksSinceTap < 4) && (lastTapKeys == keysPressed)) {
				// Clearing lastTapKeys makes a third quick press start a new sequence instead of
				// another double tap.
				doubleTapKeys = keysPressed;
				lastTapKeys = 0;
			} else {
				ticksSinceTap = 0;
				doubleTapKeys = 0;
				lastTapKeys = keysPressed;
			}
		} else if (doubleTapKeys != 0) {
			doubleTapKeys = 0;
		}
	}
}
