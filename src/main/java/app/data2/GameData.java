/*
 * Loads the game's binary data files into static arrays with DataInputStream's big-endian
 * readShort, readInt and readUTF. loadConfig has to run first: it reads the offsets loadScene uses
 * to seek into scenes.bin, and it allocates items, which loadEffects fills. loadScene reads a
 * scene header and its tile lists, passes the same stream to GameState for entity data, loads that
 * scene's string table, optionally loads a set of key arrays, and then applies the tiles. The
 * loaders catch read errors locally, so a failed read leaves fields partly filled instead of
 * stopping the caller.
 */
package app.data2;

import app.anim.TileMap;
import app.data.GameConfig;
import app.data.GameState;
import app.data.GameUtils;
import com.engine.render.SpriteSheet;
import com.engine.anim.core.AnimData;

import java.io.DataInputStream;
import java.io.IOException;

public final class GameData {
	public static short[] sceneOffsets;
	public static short[] scriptIds;
	public static byte[] tileFlags;
	public static short[][] sceneData;
	public static byte[][][] sceneBytes;
	public static int[][] keyArrays;
	public static String[][] choiceOptionTexts;
	public static short[][][] choiceOptionData;
	public static String stringsPrimary[];
	public static String stringsSecondary[];
	public static int configEntryCount;
	public static int[] configOffsets;
	public static int scriptCount;
	public static short spriteCount;
	public static short itemCount;
	public static int actionCount;
	public static short[] actionX;
	public static short[] actionY;
	public static byte[] actionFlags;
	public static byte[] actionTypes;
	public static short mapWidth;
	public static short mapHeight;
	public static short tileWidth;
	public static short tileHeight;
	public static AnimData[] scripts;
	public static SpriteSheet[] items;
	public static short[][] configLists;
	public static byte[] actionParams;
	public static int sceneStringId;
	public static int keyArrayIndex;
	public static int sceneFlags;
	public static short sceneMode;
	public static int sceneCount;
	public static short[][] sceneTiles;
	public static AnimData scriptCache[] = new AnimData[200];
	public static SpriteSheet itemCache[] = new SpriteSheet[200];

	private GameData() {
	}

	public static void loadConfig() {
		try {
			DataInputStream inputstream = GameUtils.openStream("config.bin");
			// readByte is signed, so at most 127 entries can be described. One more offset than
			// entries is read.
			configEntryCount = inputstream.readByte();
			configOffsets = new int[configEntryCount + 1];
			for (int i = 0; i < configOffsets.length; i++) {
				configOffsets[i] = inputstream.readInt();
			}
			mapWidth = inputstream.readShort();
			mapHeight = inputstream.readShort();
			tileWidth = inputstream.readShort();
			tileHeight = inputstream.readShort();
			scriptCount = inputstream.readShort();
			spriteCount = inputstream.readShort();
			itemCount = inputstream.readShort();
			// tileImages is reallocated on every call, but items and scripts are allocated only
			// while still null, so they keep their first size and contents afterwards.
			TileMap.tileImages = new SpriteSheet[spriteCount];
			if (items == null)
				items = new SpriteSheet[itemCount];
			if (scripts == null)
				scripts = new AnimData[scriptCount];
			configLists = new short[configEntryCount][];
			for (int i = 0; i < configEntryCount; i++) {
				// Each list is a short length followed by that many shorts.
				configLists[i] = new short[inputstream.readShort()];
				for (int j = 0; j < configLists[i].length; j++) {
					configLists[i][j] = inputstream.readShort();
				}

			}

			// A signed byte count, then one 7-byte record per action: short x, short y, and three
			// single bytes.
			actionX = new short[actionCount = inputstream.readByte()];
			actionY = new short[actionCount];
			actionFlags = new byte[actionCount];
			actionParams = new byte[actionCount];
			actionTypes = new byte[actionCount];
			for (int i = 0; i < actionCount; i++) {
				actionX[i] = inputstream.readShort();
				actionY[i] = inputstream.readShort();
				actionFlags[i] = inputstream.readByte();
				actionParams[i] = inputstream.readByte();
				actionTypes[i] = inputstream.readByte();
			}
			inputstream.close();
		} catch (Exception ex) {
			if (GameConfig.vibrationEnabled) {
				System.out.println("config.binis  failing Load");
				ex.printStackTrace();
			}
		}
	}

	public static void loadScene(final int index) {
		try {
			DataInputStream inputstream = GameUtils.openStream("scenes.bin");
			// No header is read from scenes.bin first, so configOffsets[index] is measured from
			// the start of the file.
			inputstream.skip(configOffsets[index]);
			sceneStringId = inputstream.readShort();
			keyArrayIndex = inputstream.readShort();
			sceneFlags = inputstream.readInt();
			sceneMode = inputstream.readShort();
			// sceneCount + 1 byte offsets bound the tile lists. Halving each one gives its
			// position counted in shorts.
			int i[] = new int[(sceneCount = inputstream.readShort()) + 1];
			sceneOffsets = new short[sceneCount + 1];
			for (int j = 0; j < i.length; j++) {
				i[j] = inputstream.readInt();
				sceneOffsets[j] = (short) (i[j] >> 1);
			}

			sceneTiles = new short[sceneCount][];
			for (int k = 0; k < sceneTiles.length; k++) {
				// Byte offsets 0 and 40 give a first list of 20 shorts.
				sceneTiles[k] = new short[(i[k + 1] - i[k]) >> 1];
				for (int l = 0; l < sceneTiles[k].length; l++) {
					sceneTiles[k][l] = inputstream.readShort();
				}

			}

			// Entity data follows the tile lists in the same stream, so it must be read here,
			// after the tiles and before the stream closes.
			GameState.readSceneEntities(inputstream);
			loadStrings(sceneStringId);
			inputstream.close();
			// A negative index means the scene has no key arrays. keyArrays then keeps whatever an
			// earlier scene loaded.
			if (keyArrayIndex >= 0) {
				int arrayIndex = keyArrayIndex;
				try {
					DataInputStream stream = GameUtils.openStream("keyArray.bin");
					int mapOffsets[] = new int[stream.readShort() + 1];
					for (int k = 0; k < mapOffsets.length; k++) {
						mapOffsets[k] = stream.readInt();
					}
					// The skip starts after the header just read, so these offsets count from the
					// end of that header.
					stream.skip(mapOffsets[arrayIndex]);
					short arrayCount = stream.readShort();
					keyArrays = new int[arrayCount][];
					for (int d = 0; d < arrayCount; d++) {
						// Each stored length is multiplied by 4; e.g. 5 gives 20 ints. The short
						// cast wraps for stored lengths above 8191.
						short mapSize = (short) (stream.readShort() * 4);
						keyArrays[d] = new int[mapSize];
						for (int k = 0; k < mapSize; k++) {
							keyArrays[d][k] = stream.readInt();
						}

					}

					stream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// Tiles are applied only after strings and key arrays are in place.
			GameState.applySceneTiles(sceneTiles);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static int[] choiceDefaults;
	public static String[] choiceTitles;
	public static short[][] choiceTargets;

	public static void loadChoices() {
		try {
			DataInputStream inputstream = GameUtils.openStream("choice.bin");
			short count = inputstream.readShort();
			// Every choice starts with a default of -1.
			choiceDefaults = new int[count];
			for (int i = 0; i < choiceDefaults.length; i++)
				choiceDefaults[i] = -1;

			int offsets[] = new int[count + 1];
			choiceTitles = new String[count];
			choiceTargets = new short[count][];
			choiceOptionTexts = new String[count][];
			choiceOptionData = new short[count][][];
			// The offset table is only read past, because the records are then read one after
			// another.
			for (int i = 0; i < count + 1; i++)
				offsets[i] = inputstream.readInt();

			// Per choice: a short count of target shorts, a UTF title, and a short option count.
			// Each option is a short count of data shorts followed by a UTF text.
			for (int i = 0; i < count; i++) {
				short otherCount = inputstream.readShort();
				choiceTargets[i] = new short[otherCount];
				for (int j = 0; j < otherCount; j++)
					choiceTargets[i][j] = inputstream.readShort();

				choiceTitles[i] = inputstream.readUTF();
				otherCount = inputstream.readShort();
				choiceOptionTexts[i] = new String[otherCount];
				choiceOptionData[i] = new short[otherCount][];
				for (int j = 0; j < otherCount; j++) {
					short otherOtherCount = inputstream.readShort();
					choiceOptionData[i][j] = new short[otherOtherCount];
					for (int k = 0; k < otherOtherCount; k++)
						choiceOptionData[i][j][k] = inputstream.readShort();

					choiceOptionTexts[i][j] = inputstream.readUTF();
				}

			}

			inputstream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads items.bin, the sheets the game scripts draw from (AnimPlayer draws from
	 * GameData.items): a short count, then that many SpriteSheet streams.
	 */
	public static void loadEffects() {
		try {
			DataInputStream inputstream = GameUtils.openStream("items.bin");
			int count = inputstream.readShort();
			for (int i = 0; i < count; i++) {
				// items was sized by itemCount in loadConfig, so that call must come first. A
				// count here larger than that size throws and ends the loop.
				items[i] = SpriteSheet.read(inputstream);
			}
			inputstream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static short[][] styleValues;

	public static void loadStyles() {
		try {
			DataInputStream inputstream = GameUtils.openStream("CSS.bin");
			// One record per style, each three shorts.
			styleValues = new short[inputstream.readShort()][3];
			for (int i = 0; i < styleValues.length; i++) {
				for (int j = 0; j < 3; j++) {
					styleValues[i][j] = inputstream.readShort();
				}

			}

			inputstream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static void loadStrings(int index) {
		try {
			DataInputStream str = GameUtils.openStream("string.bin");
			// string.bin begins with a short count and count + 1 offsets. Each offset is measured
			// from the end of that header.
			int strOffsets[] = new int[str.readShort() + 1];
			for (int j = 0; j < strOffsets.length; j++) {
				strOffsets[j] = str.readInt();
			}
			// A negative index skips nothing, so the first table is read into stringsSecondary.
			if (index >= 0) {
				str.skip(strOffsets[index]);
			}
			// Index 0 fills stringsPrimary only once. Later loads of index 0 go to
			// stringsSecondary.
			if (index == 0 && stringsPrimary == null) {
				stringsPrimary = new String[str.readShort()];
				for (int j = 0; j < stringsPrimary.length; j++) {
					stringsPrimary[j] = str.readUTF();
				}
			} else {
				stringsSecondary = new String[str.readShort()];
				for (int j = 0; j < stringsSecondary.length; j++) {
					stringsSecondary[j] = str.readUTF();
				}
			}
			str.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
