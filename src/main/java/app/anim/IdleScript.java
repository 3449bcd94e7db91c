/*
 * An actor with no behaviour that never reports itself done.
 */
package app.anim;

public final class IdleScript extends Actor {
	@Override
	public final void update() {
	}

	@Override
	public final boolean isDone() {
		return false;
	}
}
