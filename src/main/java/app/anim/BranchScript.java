/*
 * Evaluates two sets of optional tests against global game state and stores which set passed in
 * the static phase. Each test hands one attrs slot and the slot after it to
 * GameState.checkCondition, and a slot holding -1 turns that test off. The value tested is either
 * GameState.stepCount or how many entries of the key, end or bullet index lists have an
 * eventStates value other than -2. isDone sets phase to 1 when every active first-set test holds,
 * otherwise to -1 when any second-set test holds, otherwise to 0. It flags the actor 1024 in the
 * first two cases and always reports done.
 */
package app.anim;

import app.data.GameState;

public final class BranchScript extends Actor {
	/**
	 * Static, so every instance shares it; it holds the outcome of the most recent isDone call on
	 * any instance.
	 */
	public static byte phase;

	@Override
	public final void update() {
	}

	@Override
	public final void initFromTemplate(final short[] record) {
		// Record fields 15 to 36 land in attrs 20 to 41, shifted by five, except attrs[30].
		super.initAttrs(record, 44);
		this.attrs[20] = record[15];
		this.attrs[21] = record[16];
		this.attrs[22] = record[17];
		this.attrs[23] = record[18];
		this.attrs[24] = record[19];
		this.attrs[25] = record[20];
		this.attrs[26] = record[21];
		// Scales the stored step value by 60000 / GameState.tempo; e.g. 3 at tempo 120 gives 1500.
		// The product is an int cast to short, so results above 32767 wrap, and a zero tempo
		// throws ArithmeticException.
		this.attrs[27] = (short) (record[22] * 60000 / GameState.tempo);
		this.attrs[28] = record[23];
		this.attrs[29] = record[24];
		// A constant instead of record[25], so the end-count test in the first set is never turned
		// off.
		this.attrs[30] = 2;
		this.attrs[31] = record[26];
		this.attrs[32] = record[27];
		this.attrs[33] = record[28];
		this.attrs[34] = record[29];
		// Same tempo scaling as attrs[27], for the second set's step threshold.
		this.attrs[35] = (short) (record[30] * 60000 / GameState.tempo);
		this.attrs[36] = record[31];
		this.attrs[37] = record[32];
		this.attrs[38] = record[33];
		this.attrs[39] = record[34];
		this.attrs[40] = record[35];
		this.attrs[41] = record[36];
	}

	@Override
	public final boolean isDone() {
		// Cleared on every call so a stale result from an earlier call is never read.
		phase = 0;
		// first branch: every condition that is set must hold
		boolean condition = true
				& !GameState.player.hasFlags(1024);
		// With every first-set test turned off, the first branch fails instead of passing with
		// nothing checked.
		if ((this.attrs[26] == -1) && (this.attrs[28] == -1) && (this.attrs[30] == -1) && (this.attrs[32] == -1)) {
			condition = false;
		}
		// Each later test runs only while condition is still true, so the first failure skips the
		// remaining counting loops.
		if (condition && this.attrs[26] != -1) {
			condition &= GameState.checkCondition(GameState.stepCount, this.attrs[26], this.attrs[27]);
		}
		if (condition && this.attrs[28] != -1) {
			// e.g. three keys whose event states are -2, 0 and 5 give a count of 2.
			int activeTimers = 0;
			for (int i = 0; i < GameState.keyCount; i++) {
				if (GameState.eventStates[GameState.keyIndices[i]] != -2) {
					activeTimers++;
				}
			}
			condition &= GameState.checkCondition(activeTimers, this.attrs[28], this.attrs[29]);
		}
		if (condition && this.attrs[30] != -1) {
			int activeTimers = 0;
			for (int i = 0; i < GameState.endCount; i++) {
				if (GameState.eventStates[GameState.endIndices[i]] != -2) {
					activeTimers++;
				}
			}
			condition &= GameState.checkCondition(activeTimers, this.attrs[30], this.attrs[31]);
		}
		if (condition && this.attrs[32] != -1) {
			int activeTimers = 0;
			for (int i = 0; i < GameState.bulletCount; i++) {
				if (GameState.eventStates[GameState.bulletIndices[i]] != -2) {
					activeTimers++;
				}
			}
			condition &= GameState.checkCondition(activeTimers, this.attrs[32], this.attrs[33]);
		}
		if (condition) {
			phase = 1;
			this.addFlags(1024);
		}
		// The second set is tried only when the first did not pass.
		if (phase != 1) {
			// second branch: the hero flag or any condition that is set suffices
			condition = false;

			// The player's 1024 flag alone passes this branch, while the first branch required
			// that flag to be clear.
			condition |= GameState.player.hasFlags(1024);

			// Tests stop at the first success, so later counting loops are skipped.
			if (!condition && this.attrs[34] != -1) {
				condition |= GameState.checkCondition(GameState.stepCount, this.attrs[34], this.attrs[35]);
			}

			if (!condition && this.attrs[36] != -1) {
				int activeTimers = 0;
				for (int i = 0; i < GameState.keyCount; i++) {
					if (GameState.eventStates[GameState.keyIndices[i]] != -2) {
						activeTimers++;
					}
				}
				condition |= GameState.checkCondition(activeTimers, this.attrs[36], this.attrs[37]);
			}

			if (!condition && this.attrs[38] != -1) {
				int activeTimers = 0;
				for (int i = 0; i < GameState.endCount; i++) {
					if (GameState.eventStates[GameState.endIndices[i]] != -2) {
						activeTimers++;
					}
				}
				condition |= GameState.checkCondition(activeTimers, this.attrs[38], this.attrs[39]);
			}

			if (!condition && this.attrs[40] != -1) {
				int activeTimers = 0;
				for (int i = 0; i < GameState.bulletCount; i++) {
					if (GameState.eventStates[GameState.bulletIndices[i]] != -2) {
						activeTimers++;
					}
				}
				condition |= GameState.checkCondition(activeTimers, this.attrs[40], this.attrs[41]);
			}

			if (condition) {
				phase = -1;
				this.addFlags(1024);
			}

		}
		// Reported done whichever phase was chosen, including 0.
		return true;
	}
}
