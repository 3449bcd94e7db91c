/*
 * Reads sprite definitions from a binary stream into the shared defs array, at the slot named by
 * an index byte in each record. A record holds four strings followed by four optional blocks, each
 * present only when its flag byte is 1. Fields of an absent block keep their initial values, such
 * as -32768.
 */
package app.anim;

import java.io.DataInputStream;

public final class SpriteDef {
	public static SpriteDef[] defs = new SpriteDef[127];
	public String name;
	public String path;
	public String key;
	public String tag;
	public byte group = -1;
	public short originX = -32768;
	public byte originY;
	public short sizeX;
	public short boundsX = -32768;
	public byte boundsY;
	public short boundsW;
	public short clipX = -32768;
	public short clipY;
	public short pivotX = -32768;
	public short pivotY;

	/**
	 * Layout: a short count, then per record an index byte, a group byte, four UTF strings and
	 * four flag-prefixed blocks. A later record with the same index replaces the earlier one. An
	 * index outside 0..126, or any read failure, is rethrown unchecked through sneakyThrow.
	 */
	public static void readDefs(DataInputStream in) {
		try {
			short count = in.readShort();

			for (int i = 0; i < count; ++i) {
				byte index = in.readByte();
				byte group = in.readByte();
				SpriteDef def = (defs[index] = new SpriteDef());
				def.group = group;
				def.name = in.readUTF();
				def.path = in.readUTF();
				def.key = in.readUTF();
				def.tag = in.readUTF();
				if (in.readByte() == 1) {
					def.originX = in.readShort();
					def.originY = in.readByte();
					def.sizeX = in.readShort();
				}

				if (in.readByte() == 1) {
					def.boundsX = in.readShort();
					def.boundsY = in.readByte();
					def.boundsW = in.readShort();
				}

				if (in.readByte() == 1) {
					def.clipX = in.readShort();
					def.clipY = in.readShort();
				}

				if (in.readByte() == 1) {
					def.pivotX = in.readShort();
					def.pivotY = in.readShort();
				}
			}

		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
