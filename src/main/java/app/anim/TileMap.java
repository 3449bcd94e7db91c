/*
 * Loads one tile map from the packed map/map.m stream and draws it in two passes around
 * GameState.drawObjects: a ground layer of single tiles, then an overlay layer of multi-part
 * pieces, both drawn as SpriteSheet frames. load fills the static layer and lookup arrays and
 * reads each sprite sheet the map references into tileImages. draw reads that state on every call,
 * and clear empties it and releases the sheets. All state is static, so one map is live at a time.
 */
package app.anim;

import app.data.GameState;
import app.data.GameUtils;
import app.data2.GameData;
import platform.ui.Graphics;
import platform.ui.Texture;
import com.engine.render.SpriteSheet;

import java.io.DataInputStream;

public final class TileMap {
	private static int minRow;
	private static int offsetX;
	private static int offsetY;
	private static int maxCol;
	private static int maxRow;
	private static byte screenTilesX;
	private static byte screenTilesY;
	private static Graphics graphicsContext;
	public static byte tileWidth;
	public static byte tileHeight;
	public static short pixelWidth;
	public static short pixelHeight;
	protected static short[][] layerSprites;
	/**
	 * Indexed by sheet number, like the bits of newBits in load. load stores into it without
	 * allocating it, so it needs at least GameData.spriteCount slots beforehand.
	 */
	public static SpriteSheet[] tileImages;
	public static long[] loadedBits;
	protected static short[][] animFrames;
	public static Texture tileset;
	private static short mapWidth;
	private static short mapHeight;
	private static byte[] groundLayer;
	private static byte[] overlayLayer;
	private static byte[] collisionLayer;
	private static byte layerCount;
	private static short[] layerOffsets;
	private static byte[] spriteAttrs;
	private static byte[] spriteIndices;
	private static short animCount;
	private static short[] animTiles;
	private static byte[] animIndices;
	private static short[][] animSequences;
	private static int viewX;
	private static int viewY;
	private static int minCol;
	/**
	 * Only the view height is a field; load uses a fixed 480 for the width.
	 */
	static int screenHeight = 800;

	/**
	 * Keeps the tileImages array itself, with null slots, for the next load.
	 */
	public static void clear() {
		groundLayer = null;
		overlayLayer = null;
		collisionLayer = null;
		layerOffsets = null;
		spriteAttrs = null;
		spriteIndices = null;

		layerCount = 0;
		animTiles = null;
		animIndices = null;
		animSequences = null;
		animCount = 0;

		if (tileImages != null) {
			for (int i = 0; i < tileImages.length; ++i) {
				if (tileImages[i] != null) {
					tileImages[i].release();
					tileImages[i] = null;
				}
			}
		}
	}

	/**
	 * Reads the record for mapIndex and the sprite and animation records it selects, marks the
	 * referenced sheets, then loads those sheets. An exception is printed and ends the load,
	 * leaving fields read before it in their new state. Sheets from an earlier map stay in
	 * tileImages unless clear ran first.
	 */
	public static void load(int mapIndex) {
		try {
			if (loadedBits == null) {
				// One bit per sheet, 64 per long: a spriteCount of 100 gives 2 longs.
				loadedBits = new long[GameData.spriteCount / 64 + 1];
			}
			// one bit per sprite sheet that this map needs
			long[] newBits = new long[loadedBits.length];
			DataInputStream in = GameUtils.openStream("map/map.m");
			int[] mapTable = new int[in.readByte() + 1];
			for (int i = 0; i < mapTable.length; ++i) {
				mapTable[i] = in.readInt();
			}

			// Each section has a count byte and count+1 int offsets. The code skips to the
			// selected entry, reads it, then skips the difference between the last offset and the
			// next entry's offset to reach the section end.
			int layerTableSel = in.readUnsignedByte();
			int[] layerTable = new int[layerTableSel + 1];
			for (int i = 0; i < layerTable.length; ++i) {
				layerTable[i] = in.readInt();
			}
			in.skip(layerTable[mapIndex]);

			mapWidth = in.readShort();
			mapHeight = in.readShort();
			tileWidth = in.readByte();
			tileHeight = in.readByte();
			pixelWidth = (short) (mapWidth * tileWidth);
			pixelHeight = (short) (mapHeight * tileHeight);
			byte spriteTableSel = in.readByte();
			byte animTableSel = in.readByte();

			// Each layer is mapWidth*mapHeight bytes in row-major order, which draw reads as row *
			// mapWidth + col.
			groundLayer = new byte[mapWidth * mapHeight];
			in.read(groundLayer);
			overlayLayer = new byte[mapWidth * mapHeight];
			in.read(overlayLayer);
			collisionLayer = new byte[mapWidth * mapHeight];
			in.read(collisionLayer);

			// move positive collision values of empty overlay cells into the overlay layer
			int ci = collisionLayer.length;
			while (--ci >= 0) {
				if (overlayLayer[ci] == -1 && collisionLayer[ci] > 0) {
					// A collision value c becomes c - 129, so 1 gives -128 and 5 gives -124; draw
					// skips these negative values.
					overlayLayer[ci] = (byte) (-128 - (1 - collisionLayer[ci]));
					collisionLayer[ci] = 0;
				}
			}
			in.skip(layerTable[layerTableSel] - layerTable[mapIndex + 1]);

			int spriteTableCount = in.readByte() & 255;
			int[] spriteTable = new int[spriteTableCount + 1];
			for (int i = 0; i < spriteTable.length; ++i) {
				spriteTable[i] = in.readInt();
			}
			in.skip(spriteTable[spriteTableSel]);

			layerCount = in.readByte();
			layerOffsets = new short[layerCount];
			layerSprites = new short[layerCount][];

			for (int i = 0; i < layerCount; ++i) {
				layerOffsets[i] = in.readShort();
				// Sets bit value % 64 of word value / 64, so the value 70 sets bit 6 of word 1.
				newBits[layerOffsets[i] / 64] |= 1L << (layerOffsets[i] % 64);
			}

			for (int i = 0; i < layerCount; ++i) {
				short spriteCount = in.readShort();
				layerSprites[i] = new short[spriteCount];
				for (int j = 0; j < spriteCount; ++j) {
					layerSprites[i][j] = in.readShort();
				}
			}

			// Byte pairs: spriteIndices maps a ground tile to a slot and draw flags, and
			// spriteAttrs maps that slot to a sheet and frame. Each count byte is read unsigned
			// and doubled.
			spriteAttrs = new byte[(in.readByte() & 255) << 1];
			in.read(spriteAttrs);
			spriteIndices = new byte[(in.readByte() & 255) << 1];
			in.read(spriteIndices);
			in.skip(spriteTable[spriteTableCount] - spriteTable[spriteTableSel + 1]);

			byte animTableCount = in.readByte();
			int[] animTable = new int[animTableCount + 1];
			for (int i = 0; i < animTable.length; ++i) {
				animTable[i] = in.readInt();
			}
			in.skip(animTable[animTableSel]);

			// These two ints are read past to reach the animation count.
			in.readInt();
			in.readInt();

			animCount = in.readByte();
			animTiles = new short[animCount];
			animFrames = new short[animCount][];
			for (int i = 0; i < animTiles.length; ++i) {
				animTiles[i] = in.readShort();
				newBits[animTiles[i] / 64] |= 1L << (animTiles[i] % 64);
			}

			for (int i = 0; i < animCount; ++i) {
				short frameCount = in.readShort();
				animFrames[i] = new short[frameCount];

				for (int j = 0; j < frameCount; ++j) {
					animFrames[i][j] = in.readShort();
				}
			}

			// Sheet and frame pairs, looked up by the anim number of each overlay part.
			animIndices = new byte[(in.readByte() & 255) << 1];
			in.read(animIndices);

			byte animSeqCount = in.readByte();
			animSequences = new short[animSeqCount][];
			for (int i = 0; i < animSequences.length; ++i) {
				byte seqLen = in.readByte();
				// Four shorts per part, in the order draw reads them: anim number, draw flags, and
				// x and y pixel offsets from the cell.
				animSequences[i] = new short[seqLen << 2];

				for (int j = 0; j < animSequences[i].length; ++j) {
					animSequences[i][j] = in.readShort();
				}
			}

			in.skip(animTable[animTableCount] - animTable[animTableSel + 1]);
			in.close();

			// A sheet that fails to parse prints its index and keeps its old slot value, and the
			// loop goes on.
			for (int i = 0; i < GameData.spriteCount; ++i) {
				if ((newBits[i / 64] & 1L << i % 64) != 0L) {
					in = GameUtils.openStream("map/" + i + ".mm");

					try {
						tileImages[i] = SpriteSheet.read(in);
					} catch (Exception ex) {
						System.out.println("i-->" + i);
					}

					in.close();
				}
			}

			// Tiles needed to cover the view, rounded up, plus one for a partly scrolled edge.
			// tileWidth 16 gives 30 + 1 = 31 columns; tileHeight 24 with height 800 gives 33
			// remainder 8, so 34 + 1 = 35 rows.
			screenTilesX = (byte) (480 / tileWidth);
			screenTilesY = (byte) (screenHeight / tileHeight);
			if (480 % tileWidth != 0) {
				++screenTilesX;
			}

			if (screenHeight % tileHeight != 0) {
				++screenTilesY;
			}

			++screenTilesX;
			++screenTilesY;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * x and y are the view origin in map pixels. load must have run first, since the layers and
	 * the screen tile counts come from it.
	 */
	public static void draw(Graphics graphics, int x, int y) {
		viewX = x;
		viewY = y;
		minRow = y / tileHeight;
		minCol = x / tileWidth;
		maxRow = minRow + screenTilesY;
		maxCol = minCol + screenTilesX;
		// Offsets are the negative sub-tile remainder: y 50 with tileHeight 16 gives minRow 3 and
		// offsetY -2, so row 3 starts two pixels above the top.
		offsetY = -(y % tileHeight);
		offsetX = -(x % tileWidth);
		int firstRow = minRow;
		int lastRow = maxRow;
		int firstCol = minCol;
		int lastCol = maxCol;

		// ground layer
		for (int row = firstRow; row < lastRow; ++row) {
			if (row < 0) {
				continue;
			}
			if (row >= mapHeight) {
				break;
			}

			int rowBase = row * mapWidth;

			for (int col = firstCol; col < lastCol; ++col) {
				if (col < 0) {
					continue;
				}
				if (col >= mapWidth) {
					break;
				}

				int tile = groundLayer[rowBase + col] & 255;
				int drawX = (col - firstCol) * tileWidth + offsetX;
				int drawY = (row - firstRow) * tileHeight + offsetY;
				// 255 marks an empty ground cell.
				if (tile != 255) {
					int slot = spriteIndices[tile << 1] & 255;
					int flags = spriteIndices[(tile << 1) + 1] & 255;
					int sheet = spriteAttrs[slot << 1] & 255;
					int frame = spriteAttrs[(slot << 1) + 1] & 255;
					tileImages[sheet].draw(graphics, frame, drawX, drawY, flags);
				}
			}
		}

		GameState.drawObjects(graphics, x, y);
		// The unwidened origin keeps overlay positions on the ground pass's grid after the window
		// grows.
		int baseRow = minRow;
		int baseCol = minCol;
		// overlay parts may reach beyond their own cell, so scan a wider area
		minRow -= 16;
		maxRow += 16;
		minCol -= 4;
		maxCol += 4;

		for (int row = minRow; row < maxRow; ++row) {
			if (row < 0) {
				continue;
			}
			if (row >= mapHeight) {
				// Rows only increase, so past the map bottom nothing remains to draw.
				return;
			}

			int rowBase = row * mapWidth;

			for (int col = minCol; col < maxCol; ++col) {
				if (col < 0) {
					continue;
				}
				if (col >= mapWidth) {
					break;
				}

				byte seq = overlayLayer[rowBase + col];
				if (seq != -1 && seq >= 0) {
					int drawX = (col - baseCol) * tileWidth + offsetX;
					int drawY = (row - baseRow) * tileHeight + offsetY;
					int partCount = animSequences[seq].length >> 2;

					// Parts draw in sequence order, so later parts cover earlier ones where they
					// overlap.
					for (int part = 0; part < partCount; ++part) {
						int base = part << 2;
						int anim = animSequences[seq][base] & 255;
						int flags = animSequences[seq][base + 1] & 255;
						short dx = animSequences[seq][base + 2];
						short dy = animSequences[seq][base + 3];
						int sheet = animIndices[anim << 1] & 255;
						int frame = animIndices[(anim << 1) + 1] & 255;
						tileImages[sheet].draw(graphics, frame, drawX + dx, dy + drawY, flags);
					}
				}
			}
		}

	}

	/**
	 * Drops only these two references; clear releases the sheets in tileImages.
	 */
	public static void release() {
		graphicsContext = null;
		tileset = null;
	}
}
