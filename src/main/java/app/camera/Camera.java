package app.camera;

import app.data.GameState;

public final class Camera {
	public static int[] sceneBuffer;
	private static int scrollStep;
	private static int scrollRemaining;
	static int slotCount = 120;
	private static int slotValues[] = new int[slotCount];
	private static int slotStarts[] = new int[slotCount];
	private static int slotEnds[] = new int[slotCount];
	private static int slotFlags[] = new int[slotCount];
	private static byte slotKinds[] = new byte[slotCount];
	private static boolean paused = false;
	private static boolean dirty = false;
	static boolean enabled = true;
	static int speed = 1;
	static int offset = 0;
	static int threshold = 10;
	static int margin = 3;
	static int maxDelay = 20;
	private static int activeSlot = -1;
	private static int widths[] = { 0, 480, 480, 0 };
	private static int heights[] = { 0, 0, 800, 800 };
	public static int screenWidth;
	public static int screenHeight;
	private static int stepTable[];

	static {
		// Nineteen zeros. They are handed out by reference, so callers share and may modify them.
		stepTable = new int[19];
		screenWidth = 480;
		screenHeight = 800;
	}

	public static void startScroll() {
		// Thirty-two alternating steps of 5 pixels. Since the count is even, the moves cancel in
		// pairs and scrollY ends where it began.
		scrollStep = 5;
		scrollRemaining = 32;
	}

	/**
	 * If stopped after an odd number of steps, scrollY stays 5 above its start.
	 */
	public static void stopScroll() {
		scrollStep = 0;
		scrollRemaining = 0;
	}

	public static void stepScroll() {
		// Does nothing once the step count reaches 0.
		if (scrollRemaining > 0) {
			// the offset changes direction on every step
			if ((scrollRemaining & 1) == 0) {
				GameState.scrollY += scrollStep;
			} else {
				GameState.scrollY -= scrollStep;
			}
			scrollRemaining--;
		}
	}

	public static final int[] getStepTable() {
		return stepTable;
	}
}
