/*
 * Tracks a cooldown for each of five tools by timestamp: markUsed stamps the current time for an
 * index, and isReady compares the time elapsed since then with that tool's cooldown.
 * loadToolCounts separately restores two counters from a saved record when one exists. Indexes
 * outside 0 to 4 are ignored, so they always read as ready.
 */
package app.data;

import app.save.SaveStore;

public final class ToolCooldown {
	/**
	 * Cooldown per tool index in milliseconds; 60000 is one minute.
	 */
	public static long[] cooldownMillis = new long[]{60000L, 30000L, 50000L, 40000L, 60000L};
	/**
	 * Starts at zero, so every tool is ready at startup.
	 */
	public static long[] lastUsedTimes = new long[5];
	public static int toolsCount = 0;
	public static int toolsSaved = 0;

	public static void loadToolCounts() {
		SaveStore store = SaveStore.getInstance();
		if (SaveStore.hasRecord("LeiDian3_PS_toolsCount")) {
			store.openRead("LeiDian3_PS_toolsCount");
			// The record holds two ints read in this order, so the record's writer must keep the
			// same order.
			toolsCount = store.readInt();
			toolsSaved = store.readInt();
			store.closeRead();
		}
	}

	public static boolean isReady(int toolIndex) {
		boolean ready = true;
		switch (toolIndex) {
			case 0:
				// Example: last used 20000 ms ago with a 60000 ms cooldown gives 20000 < 60000, so
				// the tool is not ready.
				if (System.currentTimeMillis() - lastUsedTimes[0] < cooldownMillis[0]) {
					ready = false;
				}
				break;
			case 1:
				if (System.currentTimeMillis() - lastUsedTimes[1] < cooldownMillis[1]) {
					ready = false;
				}
				break;
			case 2:
				if (System.currentTimeMillis() - lastUsedTimes[2] < cooldownMillis[2]) {
					ready = false;
				}
				break;
			case 3:
				if (System.currentTimeMillis() - lastUsedTimes[3] < cooldownMillis[3]) {
					ready = false;
				}
				break;
			case 4:
				if (System.currentTimeMillis() - lastUsedTimes[4] < cooldownMillis[4]) {
					ready = false;
				}
				break;
		}
		return ready;
	}

	public static void markUsed(int toolIndex) {
		switch (toolIndex) {
			case 0:
				lastUsedTimes[0] = System.currentTimeMillis();
				break;
			case 1:
				lastUsedTimes[1] = System.currentTimeMillis();
				break;
			case 2:
				lastUsedTimes[2] = System.currentTimeMillis();
				break;
			case 3:
				lastUsedTimes[3] = System.currentTimeMillis();
				break;
			case 4:
				lastUsedTimes[4] = System.currentTimeMillis();
				break;
		}
	}
}
