/*
 * Posts attrs[21] as GameState.pendingFlag and reports done only when attrs[20] is zero and
 * GameState.canTriggerScript accepts this actor.
 */
package app.anim;

import app.data.GameState;

public final class FlagScript extends Actor {
	@Override
	public final void update() {
	}

	@Override
	public final void initFromTemplate(final short[] record) {
		super.initAttrs(record, 22);
		this.attrs[20] = record[15];
		this.attrs[21] = record[16];
	}

	@Override
	public final boolean isDone() {
		boolean ok = false;
		if ((this.attrs[20] == 0) && GameState.canTriggerScript(this)) {
			GameState.pendingFlag = this.attrs[21];
			ok = true;
		}
		return ok;
	}
}
