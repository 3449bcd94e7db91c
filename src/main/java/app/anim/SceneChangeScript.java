package app.anim;

import app.data.GameState;

public final class SceneChangeScript extends Actor {
	public boolean active = false;

	@Override
	public final void update() {
	}

	@Override
	public final void initFromTemplate(final short[] record) {
		super.initAttrs(record, 23);
		this.attrs[20] = record[15];
		this.attrs[21] = record[16];
		this.attrs[22] = record[17];
	}

	@Override
	public final boolean isDone() {
		// Keeps re-issuing the request every call while scrollY stays below attrs[9], and never
		// reports done.
		if (GameState.scrollY < this.attrs[9]) {
			GameState.targetScene = this.attrs[20];
			GameState.targetX = this.attrs[21];
			GameState.targetY = this.attrs[22];
			// The tick is reset before the request is made.
			GameState.transitionTick = 0;
			GameState.requestSceneChange(this);
		}
		return false;
	}
}
