/*
 * Static tile tables held as shared global state, with no logic.
 */
package app.anim;

public final class MapData {
	public static short[][][] tileSets;
	public static short[][][] tileAttributes;
	public static short[][][] tileFlags;
	public static short[][] tileLookup;
	public static short[][][] tileExtras;
}
