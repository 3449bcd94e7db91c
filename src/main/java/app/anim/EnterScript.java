/*
 * Makes this actor the active entry when forced is set or the player's attrs 8 and 9 fall within
 * its bounds, switching the active area to its attrs[1] and clearing input. It does nothing while
 * it is already active.
 */
package app.anim;

import app.data.GameState;
import app.input.KeyInput;

public final class EnterScript extends Actor {
	public boolean forced = false;

	@Override
	public final void update() {
	}

	@Override
	public final boolean isDone() {
		if (GameState.activeEnter != this) {
			final Hero hero = GameState.player;
			final short[] bounds = this.getBounds();
			if (this.forced || MathUtil.inRange(hero.attrs[8], hero.attrs[9], bounds[0], bounds[1], bounds[2],
					bounds[3])) {
				if (GameState.activeEnter != null) {
					if (GameState.activeEnter != this) {
						// The entry being replaced loses its track index.
						GameState.activeEnter.trackIndex = -1;
					}
				}
				GameState.activeArea = GameState.resolveArea(this.attrs[1]);
				GameState.activeId = this.attrs[1];
				GameState.activeEnter = this;
				GameState.activeIndex = -1;
				KeyInput.reset();
			}
		}
		return true;
	}
}
