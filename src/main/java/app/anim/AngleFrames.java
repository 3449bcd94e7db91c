package app.anim;

/**
 * Picks the action of a projectile script that points along a heading. Headings run 0..255 per
 * turn (0 right, 64 down, 192 up); callers may pass them unclamped, so only the low eight bits
 * count.
 */
public final class AngleFrames {

	/**
	 * Missiles have sixteen actions, one per Actor.xToZone band: action 0 points up (184..199),
	 * 4 right and 12 left.
	 */
	public static int missileFrame(int angle) {
		return Actor.xToZone(angle & 0xFF);
	}

	/**
	 * Bullets have eight actions, one per Actor.angleToDirection step: 0 right, 2 down, 6 up.
	 */
	public static int bulletFrame(int angle) {
		return Actor.angleToDirection(angle & 0xFF);
	}
}
