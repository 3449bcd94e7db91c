/*
 * Runs the pre-battle preparation screen. It shows the selected unit's fire, armor and nuke
 * upgrade tracks as layered bars, lets the player page through four planes, spend materials and
 * stars on upgrades, and start a battle or open help. init builds every sprite and loads the
 * textures; onAction advances particle emitters, projectile motion and the delayed purchase popup
 * once per tick; paint draws from the state those leave behind. destroy releases the textures and,
 * in mode 5, hands back the projectile table that init set aside. The pointer handlers share
 * menuState, page, tutorialStep and popupPending, and until GameState.tutorialDone is set, input
 * follows a four-step guided path that ends in a battle start.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.data.Session;
import app.anim.AngleFrames;
import app.anim.MapData;
import app.anim.MathUtil;
import app.data2.GameData;
import app.graphics.Palette;
import app.save.GameSave;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;
import com.lannonia.AnimSprite;
import com.lannonia.BaseSprite;
import com.lannonia.ImageSprite;
import com.lannonia.TextSprite;
import com.lannonia.WrappedText;
import platform.ui.Graphics;
import platform.ui.Texture;

public final class StageScreen implements Scene {
	/**
	 * Derived in init from costs[level], with the tens digit going to barW and the units digit to
	 * barH; for level 0 the cost 25 gives barW 2 and barH 5.
	 */
	static int barW, barH;
	/**
	 * Chooses which icons onAction rebuilds when needRefresh is set. Values 0 to 2 refresh the
	 * three upgrade icons and the star text; value 3 refreshes the plane icon, so it needs
	 * GameState.selectedPlane to be a valid plane index.
	 */
	public static int touchMode;
	/**
	 * When this is 5, init stores GameState.projectiles in mapTable before resetting the
	 * projectiles, and destroy hands the same table back through GameState.setProjectiles.
	 */
	public static byte mode;//小状态（在本场景中的）
	/**
	 * Index into costs, so it must lie within 0 to 5 whenever init runs.
	 */
	public static int level;//关卡
	/**
	 * Currently shown plane page, kept within 0 to 3 by the prev and next handlers; it indexes
	 * pageButtons, slotChosenFlags, Session.unlockedExtras and pageEmitterSlots.
	 */
	public static int page;
	/**
	 * Active tab, where 0 is the plane view and 1 to 3 are the fire, armor and nuke tracks laid
	 * out by applyTabLayout; it also picks the slot button that paint draws and the upgrade branch
	 * taken in onPointerMove.
	 */
	public static int menuState = 0;
	/**
	 * One cost per level index; init splits the chosen entry into barW and barH.
	 */
	public static int[] costs = new int[]{25, 30, 30, 40, 45, 50};
	/**
	 * Holding place for the projectile table while mode is 5; init overwrites it and destroy
	 * passes it back.
	 */
	static int[][] mapTable = new int[100][];
	/**
	 * Animation ids given to the four page sprites in init, in page order.
	 */
	public static final short[] labelIds = new short[]{70, 71, 69, 72};
	/**
	 * Supplies the second setAnimation argument; init reads only labelSlots[0][0], for every page.
	 */
	public static final short[][] labelSlots = new short[][]{new short[1], new short[1], new short[1], new short[1]};
	/**
	 * Tile-set ids that loadEffects copies into towerEffects, with one row per selected unit and
	 * one column per fire level 0 to 3; an id of -1 would leave that slot without effects.
	 */
	static final byte[][] animRows = new byte[][]{{8, 58, 59, 60}, {11, 61, 62, 63}, {14, 64, 65, 66}, {50, 67, 68, 69}};
	/**
	 * Tile-set ids for the nine page emitters, one each; the row index is the emitter number used
	 * in pageEmitterSlots and emitterOffsets.
	 */
	static final byte[][] animCols = new byte[][]{{44}, {43}, {41}, {41}, {41}, {41}, {42}, {40}, {40}};
	/**
	 * Asks onAction to rebuild the icons and counter texts from GameState on its next tick;
	 * onAction clears it after one rebuild.
	 */
	public static boolean needRefresh = false;
	/**
	 * Read in onAction as stars[fireLevel + 3], so fire levels 0 to 3 use entries 3 to 6; for
	 * example, fire level 2 gives preview frame 5.
	 */
	static final short[] stars = new short[]{0, 1, 2, 3, 4, 5, 6};
	static final int[] slotCounts = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10};
	AnimSprite[] unitButtons;
	AnimSprite progressBar;
	AnimSprite[] pageButtons;
	AnimSprite prevButton;
	AnimSprite nextButton;
	AnimSprite confirmButton;
	AnimSprite cancelButton;
	/**
	 * Fire level of the selected unit, copied at the start of each onAction tick before it picks
	 * the tower emitter row and the preview frame.
	 */
	int fireLevel;
	Texture titleTexture;
	ImageSprite[] topIcons;
	ImageSprite[] topCounters;
	ImageSprite[] upgradeA;
	ImageSprite[] upgradeB;
	ImageSprite[] upgradeC;
	Texture[] fireIcons;
	Texture[] armorIcons;
	Texture[] nukeIcons;
	Texture[] planeIcons;
	Texture background;
	/**
	 * The four hint sprites are created only while the tutorial is unfinished and are drawn in
	 * tutorial steps 0 to 3, in field order.
	 */
	AnimSprite hintTab;
	AnimSprite hintUpgrade;
	AnimSprite hintBack;
	AnimSprite hintStart;
	/**
	 * Nine areas whose bounds clip the mask texture in the tutorial overlay; which of them are
	 * drawn depends on tutorialStep.
	 */
	WrappedText[] maskAreas;
	/**
	 * One flag per tutorial step; a step's overlay is drawn only while its flag is true, and
	 * completing the step clears it.
	 */
	boolean[] hintVisible;
	/**
	 * Advances from 0 to 4 as the guided touches succeed in onPointerMove; paint and the pointer
	 * handlers switch on it.
	 */
	int tutorialStep;
	Texture maskTexture;
	Texture overlayTexture;
	Texture[] hintTexts;
	/**
	 * Preview animation frame, set from stars while showPreview is true; paint skips the preview
	 * while this is negative.
	 */
	short previewFrame;
	Texture[] materialIcons;
	/**
	 * Six counter texts in the fixed order set by init; paint draws only the first three.
	 */
	TextSprite[] stockTexts;
	/**
	 * Bar layers drawn by paint: proTexture spans the level-3 extent, proAddTexture the current
	 * level, proOriginalTexture the base level, and proMaxTexture marks the end.
	 */
	Texture proAddTexture;
	Texture proTexture;
	Texture proOriginalTexture;
	Texture proMaxTexture;
	Texture counterFont;
	/**
	 * While true, every pointer handler ignores input and onAction counts popupTimer up until it
	 * opens the purchase dialog.
	 */
	boolean popupPending;
	/**
	 * Ticks since the shortage message; it is reset to 0 whenever a popup is queued.
	 */
	int popupTimer;
	/**
	 * Holds 5, 6 or 7 for a shortfall on the first, second or third upgrade step; onAction passes
	 * it to Session.enterState.
	 */
	byte popupCode;//当弹窗弹出后作为错误代码判定
	/**
	 * posX and posY are scratch coordinates reused by onAction for emitter and button placement.
	 */
	int posX;
	int posY;
	/**
	 * Per-instance copies of the effect rows, indexed by unit, fire level, row and field. Field 0
	 * is the kind passed to the spawner, field 1 the period in ticks, field 2 the remaining spawn
	 * count, and field 3 the tick counter.
	 */
	short[][][][] towerEffects;
	/**
	 * Same row layout for the nine page emitters, each with a single level column.
	 */
	short[][][][] pageEffects;
	/**
	 * Center of the page-2 sprite, used to turn its marker offsets into screen positions.
	 */
	int baseX;
	int baseY;
	AnimSprite helpButton;
	AnimSprite fightButton;
	AnimSprite coinSprite;
	TextSprite moneyText;
	ImageSprite moneyIcon;
	AnimSprite frameSprite;
	AnimSprite detailPanel;
	/**
	 * One tower sprite per unit; paint draws only the selected unit's tower.
	 */
	AnimSprite[] towerButtons;
	AnimSprite[] towerLevelButtons;
	AnimSprite[] towerSlotButtons;
	/**
	 * Four bar rows (fire, armor, nuke and extra) whose bounds set the clip widths and marker
	 * positions in paint.
	 */
	AnimSprite[] unitItems;
	AnimSprite[] unitSlotButtons;
	AnimSprite levelButton;
	/**
	 * The tab matching menuState shows state 0 and the other tabs show state 1, as set at the end
	 * of onPointerMove.
	 */
	AnimSprite[] tabButtons;
	AnimSprite[] tabPanels;
	/**
	 * Upgrade step buttons for the open track; the step the current level allows shows state 0,
	 * and the rest show state 2.
	 */
	AnimSprite[] actionButtons;
	AnimSprite replayButton;
	AnimSprite selectButton;
	AnimSprite unselectedMark;
	AnimSprite unlockedButton;
	AnimSprite selectedMark;
	/**
	 * Index 0 is drawn on the plane view once a plane is chosen; on a track tab the slot at index
	 * menuState is drawn.
	 */
	AnimSprite[] slotButtons;
	// effect slots drawn around each page sprite
	short[][] pageEmitterSlots = new short[][]{
			{0, 1},
			{2, 3, 4, 5},
			{6},
			{7, 8}
	};
	/**
	 * Offsets from the page sprite center, one pair per emitter number; emitter 6 sits on the
	 * center, and emitters 7 and 8 sit 45 pixels to either side and 16 above.
	 */
	short[][] emitterOffsets = new short[][]{
			{-48, -16},
			{48, -16},
			{-26, -48},
			{26, -48},
			{-18, 24},
			{18, 24},
			{0, 0},
			{-45, -16},
			{45, -16}
	};
	short[] slotX = new short[4];
	short[] slotY = new short[4];
	/**
	 * One flag per page; paint shows selectedMark for the current page when its flag is true, and
	 * the free selection path in onPointerDown leaves exactly one flag set.
	 */
	boolean[] slotChosenFlags = new boolean[4];
	/**
	 * Target point of the homing projectile being processed; it is rewritten for each projectile.
	 */
	int targetX = 0;
	int targetY = 0;
	/**
	 * Index into GameData.scripts for the preview animation.
	 */
	int previewScript = 15;
	/**
	 * Filled by AnimPlayer.setAction in paint; its first entry is passed to draw.
	 */
	public short[] previewFrameInfo = new short[2];
	/**
	 * Turned on by init when the selected unit is 3; it enables the preview frame update in
	 * onAction and the preview drawing in paint.
	 */
	boolean showPreview = false;

	// copies the particle tables used by the tower and page sprites
	private void loadEffects() {
		// The emitters count down fields 2 and 3 of these copies, which leaves MapData.tileSets
		// with its original values for the next init.
		short[][][] sets = MapData.tileSets;
		towerEffects = new short[4][4][][];
		for (int i1 = 0; i1 < 4; i1++) {
			for (int i2 = 0; i2 < towerEffects[i1].length; i2++) {
				byte id = animRows[i1][i2];
				// A tile-set id of -1 leaves the slot null.
				if (id != -1) {
					// Each copied row has four fields; a source row with more than four entries
					// would not fit, and a shorter row leaves the missing fields at zero.
					towerEffects[i1][i2] = new short[sets[id].length][4];
					for (int i3 = 0; i3 < sets[id].length; i3++) {
						for (int i4 = 0; i4 < sets[id][i3].length; i4++) {
							towerEffects[i1][i2][i3][i4] = sets[id][i3][i4];
						}
					}
				}
			}
		}
		// Nine emitters with one level column each, filled from animCols in the same way.
		pageEffects = new short[9][1][][];
		for (int i1 = 0; i1 < 9; i1++) {
			for (int i2 = 0; i2 < pageEffects[i1].length; i2++) {
				byte id = animCols[i1][i2];
				if (id != -1) {
					pageEffects[i1][i2] = new short[sets[id].length][4];
					for (int i3 = 0; i3 < sets[id].length; i3++) {
						for (int i4 = 0; i4 < sets[id][i3].length; i4++) {
							pageEffects[i1][i2][i3][i4] = sets[id][i3][i4];
						}
					}
				}
			}
		}
	}

	/**
	 * Points the three upgrade rows at the icons for tab 1 (fire), 2 (armor) or 3 (nuke), and sets
	 * which step button is active. Each row shows the level it reaches, the level it starts from,
	 * the track's material icon, and materialIcons[6], which is also the icon beside the star
	 * count. Row A covers level 0 to 1, B covers 1 to 2, and C covers 2 to 3. Tab 0 changes
	 * nothing.
	 */
	private void applyTabLayout(int tab) {
		switch (tab) {
		case 1:
			upgradeA[0].image = fireIcons[1];
			upgradeA[1].image = fireIcons[0];
			upgradeA[2].image = materialIcons[0];
			upgradeA[3].image = materialIcons[6];
			upgradeB[0].image = fireIcons[2];
			upgradeB[1].image = fireIcons[1];
			upgradeB[2].image = materialIcons[0];
			upgradeB[3].image = materialIcons[6];
			upgradeC[0].image = fireIcons[3];
			upgradeC[1].image = fireIcons[2];
			upgradeC[2].image = materialIcons[0];
			upgradeC[3].image = materialIcons[6];
			// The button for the step the current level allows gets state 0 and the others get 2;
			// at level 3 no step is left, so all three get 2. For example, at level 1 only
			// actionButtons[1] gets 0.
			switch (GameState.fireLevels[GameState.selectedUnit]) {
			case 0:
				actionButtons[0].setDelay(0);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(2);
				break;
			case 1:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(0);
				actionButtons[2].setDelay(2);
				break;
			case 2:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(0);
				break;
			case 3:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(2);
				break;
			default:
				break;
			}
			break;
		case 2:
			upgradeA[0].image = armorIcons[1];
			upgradeA[1].image = armorIcons[0];
			upgradeA[2].image = materialIcons[1];
			upgradeA[3].image = materialIcons[6];
			upgradeB[0].image = armorIcons[2];
			upgradeB[1].image = armorIcons[1];
			upgradeB[2].image = materialIcons[1];
			upgradeB[3].image = materialIcons[6];
			upgradeC[0].image = armorIcons[3];
			upgradeC[1].image = armorIcons[2];
			upgradeC[2].image = materialIcons[1];
			upgradeC[3].image = materialIcons[6];
			// Same button states, keyed by the armor level.
			switch (GameState.armorLevels[GameState.selectedUnit]) {
			case 0:
				actionButtons[0].setDelay(0);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(2);
				break;
			case 1:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(0);
				actionButtons[2].setDelay(2);
				break;
			case 2:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(0);
				break;
			case 3:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(2);
				break;
			default:
				break;
			}
			break;
		case 3:
			upgradeA[0].image = nukeIcons[1];
			upgradeA[1].image = nukeIcons[0];
			upgradeA[2].image = materialIcons[2];
			upgradeA[3].image = materialIcons[6];
			upgradeB[0].image = nukeIcons[2];
			upgradeB[1].image = nukeIcons[1];
			upgradeB[2].image = materialIcons[2];
			upgradeB[3].image = materialIcons[6];
			upgradeC[0].image = nukeIcons[3];
			upgradeC[1].image = nukeIcons[2];
			upgradeC[2].image = materialIcons[2];
			upgradeC[3].image = materialIcons[6];
			// Same button states, keyed by the nuke level.
			switch (GameState.bombLevel[GameState.selectedUnit]) {
			case 0:
				actionButtons[0].setDelay(0);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(2);
				break;
			case 1:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(0);
				actionButtons[2].setDelay(2);
				break;
			case 2:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(0);
				break;
			case 3:
				actionButtons[0].setDelay(2);
				actionButtons[1].setDelay(2);
				actionButtons[2].setDelay(2);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Advances every effect row for the selected unit at fire level lvl by one tick and spawns a
	 * particle at (x, y) when a row's counter reaches a multiple of its period while spawns
	 * remain. The counter restarts at 0 after each spawn, so a row with period 5 and count 3 fires
	 * on ticks 5, 10 and 15 and then only counts. The period must be nonzero for any row that
	 * still has spawns.
	 */
	private void emitTowerEffects(int x, int y, int lvl) {
		for (int i4 = 0; i4 < towerEffects[GameState.selectedUnit][lvl].length; i4++) {
			short[] effect = towerEffects[GameState.selectedUnit][lvl][i4];
			effect[3]++;
			if (effect[2] != 0 && effect[3] != 0 && effect[3] % effect[1] == 0) {
				GameState.spawnParticle(x, y, effect[0], 50);
				effect[2]--;
				effect[3] = 0;
			}
		}
	}

	/**
	 * Restricts drawing to the sprite's bounds; callers reset the clip to the full 480 by 800
	 * screen afterwards.
	 */
	private static void clipTo(Graphics g, BaseSprite sprite) {
		g.setClip(sprite.bounds.x(), sprite.bounds.y(), sprite.bounds.width(), sprite.bounds.height());
	}

	/**
	 * Moves every live projectile by one tick and removes any that lie outside the progress bar
	 * area. Each projectile is an int array: [0] is the motion type, [1] the animation script, [2]
	 * the frame, [9] and [10] the position, [17] and [18] the velocity, [7] and [8] the type-0
	 * acceleration, and [12] a visibility counter.
	 */
	private void updateProjectilePositions() {
		for (int i1 = 0; i1 < GameState.projectiles.length; i1++) {
			if (GameState.projectiles[i1] != null) {
				// A script of -1 skips the animation update, and a null script entry is skipped as
				// well.
				int script = GameState.projectiles[i1][1];
				if (script != -1) {
					AnimData data = GameData.scripts[script];
					if (data != null) {
						GameState.updateProjectileAnim(data, (short) GameState.projectiles[i1][2], GameState.projectiles[i1]);
					}
				}
				// The bounds test uses the position from before this tick's move, so a projectile
				// that steps outside is removed on the following call.
				int px = GameState.projectiles[i1][9];
				int py = GameState.projectiles[i1][10];
				short[] rect = progressBar.bounds.toArray();
				// drop projectiles that left the preview area
				if (!MathUtil.inRange(px, py, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3])) {
					GameState.projectiles[i1] = null;
				}
			}
			// Checked again because the bounds test may have just cleared the entry.
			if (GameState.projectiles[i1] != null) {
				switch (GameState.projectiles[i1][0]) {
				case 0:
					// accelerate, then move like type 1
					GameState.projectiles[i1][17] += GameState.projectiles[i1][7];
					GameState.projectiles[i1][18] += GameState.projectiles[i1][8];
				// Type 1 adds the velocity to the position; type 0 falls through to here with its
				// velocity already raised, so a velocity of 2 with an acceleration of 1 moves it 3
				// pixels.
				case 1:
					GameState.projectiles[i1][9] += GameState.projectiles[i1][17];
					GameState.projectiles[i1][10] += GameState.projectiles[i1][18];
					break;
				case 2: {
					// steer toward the target point
					if (GameState.projectiles[i1][5] > 4 && GameState.projectiles[i1][7] < 0) {
						GameState.projectiles[i1][5] += GameState.projectiles[i1][7];
					}
					if (GameState.projectiles[i1][5] < 20 && GameState.projectiles[i1][7] > 0) {
						GameState.projectiles[i1][5] += GameState.projectiles[i1][7];
					}
					targetX = GameState.projectiles[i1][32];
					targetY = GameState.projectiles[i1][33];
					// Desired heading toward the target point ([32], [33]) on a 0 to 255 scale;
					// lastAngle ([30]) is the heading from the previous tick.
					int angle = MathUtil.angleOf(targetX - GameState.projectiles[i1][9], targetY - GameState.projectiles[i1][10]);
					int lastAngle = GameState.projectiles[i1][30];
					// All four quadrant branches apply the same rule, keyed only by the turn
					// direction in [31]: directions 0 and 3 turn up by 7, and directions 1 and 2
					// turn down by 7. When the desired heading differs from the last one by more
					// than 7, the heading becomes lastAngle plus or minus 7; otherwise it snaps to
					// the desired heading. For example, last 100 and desired 120 give 107 for
					// direction 0 and 93 for direction 1.
					if (targetX - GameState.projectiles[i1][9] > 0) {
						if (targetY - GameState.projectiles[i1][10] <= 0) {
							switch (GameState.projectiles[i1][31]) {
							case 0:
								// If the desired heading plus 7 reaches 255, the heading becomes 7
								// instead of lastAngle plus 7.
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							case 1:
								if (Math.abs(lastAngle - angle) > 7) {
									// If the desired heading minus 7 falls to 0 or below, the
									// heading becomes 255 instead of lastAngle minus 7.
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 2:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 3:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							default:
								break;
							}
						} else if (targetY - GameState.projectiles[i1][10] > 0) {
							switch (GameState.projectiles[i1][31]) {
							case 0:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							case 1:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 2:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 3:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							default:
								break;
							}
						}
					} else if (targetX - GameState.projectiles[i1][9] < 0) {
						if (targetY - GameState.projectiles[i1][10] <= 0) {
							switch (GameState.projectiles[i1][31]) {
							case 0:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							case 1:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 2:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 3:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							default:
								break;
							}
						} else if (targetY - GameState.projectiles[i1][10] > 0) {
							switch (GameState.projectiles[i1][31]) {
							case 0:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							case 1:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 2:
								if (Math.abs(lastAngle - angle) > 7) {
									angle -= 7;
									if (angle <= 0) {
										angle = 255;
										break;
									}
									angle = lastAngle - 7;
								}
								break;
							case 3:
								if (Math.abs(lastAngle - angle) > 7) {
									angle += 7;
									if (angle >= 255) {
										angle = 7;
										break;
									}
									angle = lastAngle + 7;
								}
								break;
							default:
								break;
							}
						}
					}
					// When the x distance is zero, neither quadrant branch runs and the desired
					// heading is used unchanged.
					GameState.projectiles[i1][30] = angle;
					GameState.projectiles[i1][4] = angle;
					// Kind 16 takes its frame from the missile set and every other kind from the
					// bullet set; the frame uses the heading from before the clamp below.
					if (GameState.projectiles[i1][13] == 16) {
						GameState.setProjectileFrame(GameState.projectiles[i1], AngleFrames.missileFrame(angle));
					} else {
						GameState.setProjectileFrame(GameState.projectiles[i1], AngleFrames.bulletFrame(angle));
					}
					// The clamp keeps the movement heading passed to velocity within 1 to 255.
					if (GameState.projectiles[i1][4] >= 255) {
						GameState.projectiles[i1][4] = 255;
					}
					if (GameState.projectiles[i1][4] <= 0) {
						GameState.projectiles[i1][4] = 1;
					}
					// velocity turns the speed and heading into this tick's x and y step.
					int[] step = GameState.velocity(GameState.projectiles[i1][5], GameState.projectiles[i1][4]);
					GameState.projectiles[i1][9] = GameState.projectiles[i1][9] + step[0];
					GameState.projectiles[i1][10] = step[1] + GameState.projectiles[i1][10];
					break;
				}
				default:
					break;
				}
				// [12] moves toward 0 from below and toward 1 from above; paint skips a projectile
				// while [12] is negative, so a value of -3 keeps a new projectile hidden for three
				// ticks.
				if (GameState.projectiles[i1][12] < 0) {
					GameState.projectiles[i1][12]++;
				}
				if (GameState.projectiles[i1][12] > 1) {
					GameState.projectiles[i1][12]--;
				}
			}
		}
	}

	/**
	 * Uses the same counting scheme as emitTowerEffects for a single page emitter. Emitter 7
	 * spawns particles with 50, emitter 8 with 430, and emitters 0 to 6 go through spawnEffect
	 * with the extra arguments 0 and -2.
	 */
	private void emitPageEffects(int x, int y, int index) {
		for (int i4 = 0; i4 < pageEffects[index][0].length; i4++) {
			short[] effect = pageEffects[index][0][i4];
			effect[3]++;
			if (effect[2] != 0 && effect[3] != 0 && effect[3] % effect[1] == 0) {
				if (index == 7) {
					GameState.spawnParticle(x, y, effect[0], 50);
				} else if (index == 8) {
					GameState.spawnParticle(x, y, effect[0], 430);
				} else {
					GameState.spawnEffect(x, y, effect[0], 0, -2);
				}
				effect[2]--;
				effect[3] = 0;
			}
		}
	}

	// tutorial widgets, only needed until the tutorial is finished
	private void createWidgets() {
		// Once the tutorial is done none of this runs, so these fields stay null and only the
		// tutorial branches read them.
		if (!GameState.tutorialDone) {
			hintTab = new AnimSprite(10, 98);
			hintUpgrade = new AnimSprite(10, 99);
			hintBack = new AnimSprite(10, 100);
			hintStart = new AnimSprite(10, 101);
			maskAreas = new WrappedText[9];
			maskAreas[0] = new WrappedText(10, 102);
			maskAreas[1] = new WrappedText(10, 105);
			maskAreas[2] = new WrappedText(10, 106);
			maskAreas[3] = new WrappedText(10, 104);
			maskAreas[4] = new WrappedText(10, 103);
			maskAreas[5] = new WrappedText(10, 3);
			maskAreas[6] = new WrappedText(10, 5);
			maskAreas[7] = new WrappedText(10, 107);
			maskAreas[8] = new WrappedText(10, 108);
			hintVisible = new boolean[5];
			for (int i2 = 0; i2 < hintVisible.length; i2++) {
				hintVisible[i2] = true;
			}
			// Every init restarts the tutorial at step 0 with all hints visible.
			tutorialStep = 0;
			hintTexts = new Texture[4];
			// Mask and overlay images, plus hint images "3" to "6", one per tutorial step; destroy
			// releases them all.
			maskTexture = GameUtils.loadImage("1");
			overlayTexture = GameUtils.loadImage("2");
			for (int i1 = 0; i1 < hintTexts.length; i1++) {
				hintTexts[i1] = GameUtils.loadImage("" + (i1 + 3));
			}
		}
	}

	/**
	 * Draws back to front: frame and panels, the four bar rows, tower and tab sprites, then either
	 * the plane view or the upgrade buttons, the top icons and counters, the fight button, and
	 * finally the tutorial overlay.
	 */
	@Override
	public final void paint(Graphics g) {
		// Background centered on the 480 by 800 screen.
		g.drawImage(background, 240, 400, 3);
		frameSprite.paint(g);
		detailPanel.paint(g);
		helpButton.paint(g);
		coinSprite.paint(g);
		moneyIcon.paint(g);
		moneyText.paint(g);
		replayButton.paint(g);
		short num;
		int index;
		// Each bar row is built from four layers clipped to a percentage of the row width: the
		// level-3 extent with proTexture, the current level with proAddTexture, the base level
		// with proOriginalTexture, and then the proMaxTexture marker 3 pixels left of the level-3
		// end. For example, a width of 200 with fireBars row {40, 55, 70, 90} at fire level 1
		// gives clips of 180, 110 and 80 pixels and puts the marker at x + 177.
		g.setClip(unitItems[0].bounds.x(), unitItems[0].bounds.y(),
				unitItems[0].bounds.width() * GameState.fireBars[GameState.selectedUnit][3] / 100, unitItems[0].bounds.height());
		g.drawImage(proTexture, unitItems[0].bounds.x(), unitItems[0].bounds.centerY(), 6);
		g.setClip(unitItems[0].bounds.x(), unitItems[0].bounds.y(),
				unitItems[0].bounds.width() * GameState.fireBars[GameState.selectedUnit][GameState.fireLevels[GameState.selectedUnit]] / 100, unitItems[0].bounds.height());
		g.drawImage(proAddTexture, unitItems[0].bounds.x(), unitItems[0].bounds.centerY(), 6);
		g.setClip(unitItems[0].bounds.x(), unitItems[0].bounds.y(),
				unitItems[0].bounds.width() * GameState.fireBars[GameState.selectedUnit][0] / 100, unitItems[0].bounds.height());
		g.drawImage(proOriginalTexture, unitItems[0].bounds.x(), unitItems[0].bounds.centerY(), 6);
		// The clip is reset so that the marker is not cut to the bar's width.
		g.setClip(0, 0, 480, 800);
		g.drawImage(proMaxTexture,
				unitItems[0].bounds.x() + unitItems[0].bounds.width() * GameState.fireBars[GameState.selectedUnit][3] / 100 - 3,
				unitItems[0].bounds.centerY(), 6);

		g.setClip(unitItems[1].bounds.x(), unitItems[1].bounds.y(),
				unitItems[1].bounds.width() * GameState.armorBars[GameState.selectedUnit][3] / 100, unitItems[1].bounds.height());
		g.drawImage(proTexture, unitItems[1].bounds.x(), unitItems[1].bounds.centerY(), 6);
		g.setClip(unitItems[1].bounds.x(), unitItems[1].bounds.y(),
				unitItems[1].bounds.width() * GameState.armorBars[GameState.selectedUnit][GameState.armorLevels[GameState.selectedUnit]] / 100, unitItems[1].bounds.height());
		g.drawImage(proAddTexture, unitItems[1].bounds.x(), unitItems[1].bounds.centerY(), 6);
		g.setClip(unitItems[1].bounds.x(), unitItems[1].bounds.y(),
				unitItems[1].bounds.width() * GameState.armorBars[GameState.selectedUnit][0] / 100, unitItems[1].bounds.height());
		g.drawImage(proOriginalTexture, unitItems[1].bounds.x(), unitItems[1].bounds.centerY(), 6);
		g.setClip(0, 0, 480, 800);
		g.drawImage(proMaxTexture, unitItems[1].bounds.x() + unitItems[1].bounds.width() * GameState.armorBars[GameState.selectedUnit][3] / 100 - 3,
				unitItems[1].bounds.centerY(), 6);

		g.setClip(unitItems[2].bounds.x(), unitItems[2].bounds.y(),
				unitItems[2].bounds.width() * GameState.nukeBars[GameState.selectedUnit][3] / 100, unitItems[2].bounds.height());
		g.drawImage(proTexture, unitItems[2].bounds.x(), unitItems[2].bounds.centerY(), 6);
		g.setClip(unitItems[2].bounds.x(), unitItems[2].bounds.y(),
				unitItems[2].bounds.width() * GameState.nukeBars[GameState.selectedUnit][GameState.bombLevel[GameState.selectedUnit]] / 100, unitItems[2].bounds.height());
		g.drawImage(proAddTexture, unitItems[2].bounds.x(), unitItems[2].bounds.centerY(), 6);
		g.setClip(unitItems[2].bounds.x(), unitItems[2].bounds.y(),
				unitItems[2].bounds.width() * GameState.nukeBars[GameState.selectedUnit][0] / 100, unitItems[2].bounds.height());
		g.drawImage(proOriginalTexture, unitItems[2].bounds.x(), unitItems[2].bounds.centerY(), 6);
		g.setClip(0, 0, 480, 800);
		g.drawImage(proMaxTexture,
				unitItems[2].bounds.x() + unitItems[2].bounds.width() * GameState.nukeBars[GameState.selectedUnit][3] / 100 - 3,
				unitItems[2].bounds.centerY(), 6);

		// The fourth row reads extraBars and uses the nuke level as its current index.
		g.setClip(unitItems[3].bounds.x(), unitItems[3].bounds.y(),
				unitItems[3].bounds.width() * GameState.extraBars[GameState.selectedUnit][3] / 100, unitItems[3].bounds.height());
		g.drawImage(proTexture, unitItems[3].bounds.x(), unitItems[3].bounds.centerY(), 6);
		g.setClip(unitItems[3].bounds.x(), unitItems[3].bounds.y(),
				unitItems[3].bounds.width() * GameState.extraBars[GameState.selectedUnit][GameState.bombLevel[GameState.selectedUnit]] / 100, unitItems[3].bounds.height());
		g.drawImage(proAddTexture, unitItems[3].bounds.x(), unitItems[3].bounds.centerY(), 6);
		g.setClip(unitItems[3].bounds.x(), unitItems[3].bounds.y(),
				unitItems[3].bounds.width() * GameState.extraBars[GameState.selectedUnit][0] / 100, unitItems[3].bounds.height());
		g.drawImage(proOriginalTexture, unitItems[3].bounds.x(), unitItems[3].bounds.centerY(), 6);
		g.setClip(0, 0, 480, 800);
		g.drawImage(proMaxTexture,
				unitItems[3].bounds.x() + unitItems[3].bounds.width() * GameState.extraBars[GameState.selectedUnit][3] / 100 - 3,
				unitItems[3].bounds.centerY(), 6);

		towerButtons[GameState.selectedUnit].paint(g);
		for (num = 0; num < towerLevelButtons.length; num = (short)(num + 1)) {
			towerLevelButtons[num].paint(g);
		}
		for (num = 0; num < towerSlotButtons.length; num = (short)(num + 1)) {
			towerSlotButtons[num].paint(g);
		}

		levelButton.paint(g);
		for (num = 0; num < tabButtons.length; num = (short)(num + 1)) {
			tabButtons[num].paint(g);
		}
		for (num = 0; num < tabPanels.length; num = (short)(num + 1)) {
			tabPanels[num].paint(g);
		}
		// The plane view draws the page, its selection state, projectiles and preview; an upgrade
		// tab draws its three step buttons instead.
		if(menuState==0){//主菜单
			unitButtons[GameState.selectedUnit].paint(g);
			pageButtons[page].paint(g);
			prevButton.paint(g);
			nextButton.paint(g);
			// An unlocked plane page shows unlockedButton in place of selectButton.
			if (Session.unlockedExtras[page]) {
				unlockedButton.paint(g);
			} else {
				selectButton.paint(g);
			}
			if (slotChosenFlags[page]) {
				selectedMark.paint(g);
			} else {
				unselectedMark.paint(g);
			}
			// Each projectile draw builds a fresh AnimPlayer for the projectile's script and draws
			// frame [2] with [19] at position ([9], [10]).
			if (GameState.projectiles != null) {
				for (num = 0; num < GameState.projectiles.length; num = (short)(num + 1)) {
					if (GameState.projectiles[num] != null && GameState.projectiles[num][12]>= 0) {
						index = GameState.projectiles[num][1];
						if (index >= 0 && index <= GameData.scripts.length) {
							AnimData animD = GameData.scripts[index];
							AnimPlayer animP = new AnimPlayer(animD);
							if (animD != null) {
								animP.draw(g, GameState.projectiles[num][2], GameState.projectiles[num][19], GameState.projectiles[num][9], GameState.projectiles[num][10], false);
							}
						}
					}
				}
			}
			// The preview is drawn 425 pixels above the progress bar center and clipped to the
			// bar. Any exception while drawing it is dropped so painting continues, and the clip
			// is reset either way.
			if(showPreview && previewScript >= 0 && previewFrame >= 0){
				try {
					g.setClip(progressBar.bounds.x(), progressBar.bounds.y(),progressBar.bounds.width(), progressBar.bounds.height());
					AnimData previewData = GameData.scripts[previewScript];
					AnimPlayer player = new AnimPlayer(previewData);
					player.setAction(previewFrame, previewFrameInfo);
					player.draw(g, previewFrame, previewFrameInfo[0], progressBar.bounds.centerX(),
							progressBar.bounds.centerY() - 400 - 25, false);
				} catch (Exception e) {

				}
				g.setClip(0, 0, 480, 800);
			}
			// onAction repositions these buttons each tick while page 2 is shown.
			if (page == 2){

				confirmButton.paint(g);
				cancelButton.paint(g);

			}

		}else{
			for (num = 0; num < actionButtons.length; num = (short)(num + 1)) {//升级按钮
				if (menuState != 0)
					actionButtons[num].paint(g);
			}
		}

		// On the plane view the slot is drawn only once a plane is selected.
		if (menuState == 0){//主界面
			if (GameState.selectedPlane >= 0) {
				slotButtons[0].paint(g);
			}
		}else{
			slotButtons[menuState].paint(g);
		}

		// topIcons[3] shows the plane, so it needs a selected plane; the loop draws the other
		// three icons.
		if (GameState.selectedPlane >= 0) {
			this.topIcons[3].paint(g);
		}
		for (num = 0; num < this.topIcons.length - 1; num = (short)(num + 1)) {
			this.topIcons[num].paint(g);
		}
		// Only the first three of the six counters are drawn, matching the three stock texts that
		// onAction refreshes.
		for (num = 0; num < this.topCounters.length-3; num = (short)(num + 1)) {
			this.topCounters[num].paint(g);
		}
		// The costs printed beside rows A to C are fixed text and must match the checks in
		// onPointerMove: 10 material with 1000 stars, 30 with 3000, and 50 with 5000.
		if (menuState> 0) {
			for (num = 0; num < this.upgradeA.length; num = (short)(num + 1)) {
				this.upgradeA[num].paint(g);
			}
			for (num = 0; num < this.upgradeB.length; num = (short)(num + 1)) {
				this.upgradeB[num].paint(g);
			}
			for (num = 0; num < this.upgradeC.length; num = (short)(num + 1)) {
				this.upgradeC[num].paint(g);
			}
			GameState.setFont(GameState.fonts[3]);
			GameUtils.drawText(g, "10", this.upgradeA[2].bounds.x() + 25,
					this.upgradeA[2].bounds.y() + 33, 0);
			GameUtils.drawText(g, "1000", this.upgradeA[3].bounds.x() + 25,
					this.upgradeA[3].bounds.y() + 33, 0);
			GameUtils.drawText(g, "30", this.upgradeB[2].bounds.x() + 25,
					this.upgradeB[2].bounds.y() + 33, 0);
			GameUtils.drawText(g, "3000", this.upgradeB[3].bounds.x() + 25,
					this.upgradeB[3].bounds.y() + 33, 0);
			GameUtils.drawText(g, "50", this.upgradeC[2].bounds.x() + 25,
					this.upgradeC[2].bounds.y() + 33, 0);
			GameUtils.drawText(g, "5000", this.upgradeC[3].bounds.x() + 25,
					this.upgradeC[3].bounds.y() + 33, 0);
			GameState.setFont(Palette.largeFont);
		}
		for (num = 0; num < this.stockTexts.length - 3; num = (short)(num + 1)) {
			this.stockTexts[num].paint(g);
		}
		fightButton.paint(g);
		// overlayTexture covers the screen, maskTexture is drawn through a step-specific set of
		// mask areas, and then the step's hint sprite and hint text are drawn. Step 0 leaves out
		// area 4; step 1 leaves out areas 0, 1, 3, 7 and 8; step 2 leaves out 0, 1 and 5; step 3
		// leaves out 0, 1, 2 and 6.
		if (!GameState.tutorialDone)
		{
			g.drawImage(overlayTexture, 0, 0, 20);
			switch (tutorialStep)
			{
			case 0:
				if (hintVisible[0])
				{
					clipTo(g, this.maskAreas[0]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[1]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[2]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[3]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[5]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[6]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[7]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[8]);
					g.drawImage(maskTexture, 0, 0, 20);
					// The clip is reset before the hint sprite so it is not cut to the last mask
					// area.
					g.setClip(0, 0, 480, 800);
					this.hintTab.paint(g);
					g.drawImage(this.hintTexts[0], this.hintTab.bounds.x() + 40, this.hintTab.bounds.y() + this.hintTab.bounds.height(), 33);
				}
				break;
			case 1:
				if (hintVisible[1])
				{
					clipTo(g, this.maskAreas[2]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[4]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[5]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[6]);
					g.drawImage(maskTexture, 0, 0, 20);
					g.setClip(0, 0, 480, 800);
					this.hintUpgrade.paint(g);
					g.drawImage(this.hintTexts[1], this.hintUpgrade.bounds.x() - 60, this.hintUpgrade.bounds.y() + this.hintUpgrade.bounds.height() + 5, 33);
				}
				break;
			case 2:
				if (hintVisible[2])
				{
					clipTo(g, this.maskAreas[2]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[3]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[4]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[6]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[7]);
					g.drawImage(maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[8]);
					g.drawImage(maskTexture, 0, 0, 20);
					g.setClip(0, 0, 480, 800);
					this.hintBack.paint(g);
					g.drawImage(this.hintTexts[2], this.maskAreas[1].bounds.x() + 61, this.maskAreas[1].bounds.y() + this.maskAreas[1].bounds.height(), 17);
				}
				break;
			case 3:
				if (this.hintVisible[3])
				{
					clipTo(g, this.maskAreas[3]);
					g.drawImage(this.maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[4]);
					g.drawImage(this.maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[5]);
					g.drawImage(this.maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[7]);
					g.drawImage(this.maskTexture, 0, 0, 20);
					clipTo(g, this.maskAreas[8]);
					g.drawImage(this.maskTexture, 0, 0, 20);
					g.setClip(0, 0, 480, 800);
					this.hintStart.paint(g);
					g.drawImage(this.hintTexts[3], this.maskAreas[4].bounds.x() + 50, this.maskAreas[4].bounds.y() - 50, 17);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the screen from GameState each time the scene starts. Textures still held in
	 * non-null fields are reused, while every sprite is created anew.
	 */
	@Override
	public final void init() {
		int i3;
		if (background == null)
		{
			background = GameUtils.loadImage("bg");
		}
		GameState.loadResourceGroup(3);
		frameSprite = new AnimSprite(10, 2); //背景框
		detailPanel = new AnimSprite(10, 6);
		helpButton = new AnimSprite(10, 14);
		helpButton.setDelay(0);
		fightButton = new AnimSprite(10, 4);
		fightButton.setDelay(0);
		// level must index costs, which has six entries.
		barW = costs[level] / 10;
		barH = costs[level] % 10;

		coinSprite = new AnimSprite(10, 9); //金币
		moneyText = new TextSprite(10, 61);
		moneyIcon = new ImageSprite(10, 83);
		if (titleTexture == null) {
			titleTexture = GameUtils.loadImage("count1");
		}
		// The star text is moved up 5 pixels and drawn with titleTexture as its digit font.
		moneyText.bounds.setY(moneyText.bounds.y() - 5);
		moneyText.font = titleTexture;
		moneyText.text = (GameState.starCount + "");
		moneyText.setOffset(20, 23);
		moneyText.anchor = 6;
		towerButtons = new AnimSprite[4];
		towerButtons[0] = new AnimSprite(10, 10);
		towerButtons[1] = new AnimSprite(10, 11);
		towerButtons[2] = new AnimSprite(10, 12);
		towerButtons[3] = new AnimSprite(10, 13);

		towerLevelButtons = new AnimSprite[4];
		towerLevelButtons[0] = new AnimSprite(10, 16);
		towerLevelButtons[1] = new AnimSprite(10, 15);
		towerLevelButtons[2] = new AnimSprite(10, 18);
		towerLevelButtons[3] = new AnimSprite(10, 17);

		towerSlotButtons = new AnimSprite[4];
		towerSlotButtons[0] = new AnimSprite(10, 34);
		towerSlotButtons[0].setDelay(0);
		towerSlotButtons[1] = new AnimSprite(10, 37);
		towerSlotButtons[1].setDelay(1);
		towerSlotButtons[2] = new AnimSprite(10, 36);
		towerSlotButtons[2].setDelay(2);
		towerSlotButtons[3] = new AnimSprite(10, 35);
		towerSlotButtons[3].setDelay(3);
		unitItems = new AnimSprite[4];
		unitItems[0] = new AnimSprite(10, 38);
		unitItems[1] = new AnimSprite(10, 41);
		unitItems[2] = new AnimSprite(10, 40);
		unitItems[3] = new AnimSprite(10, 39);
		unitSlotButtons = new AnimSprite[4];
		unitSlotButtons[0] = new AnimSprite(10, 42);
		unitSlotButtons[1] = new AnimSprite(10, 45);
		unitSlotButtons[2] = new AnimSprite(10, 44);
		unitSlotButtons[3] = new AnimSprite(10, 43);
		levelButton = new AnimSprite(10, 29);
		// The level button's state follows the selected unit index.
		levelButton.setDelay(GameState.selectedUnit);

		tabButtons = new AnimSprite[4];
		tabButtons[0] = new AnimSprite(10, 25);
		// All tabs start in state 1; tab 0 is switched to state 0 below, once menuState is reset.
		tabButtons[0].setDelay(1);
		tabButtons[1] = new AnimSprite(10, 26);
		tabButtons[1].setDelay(1);
		tabButtons[2] = new AnimSprite(10, 27);
		tabButtons[2].setDelay(1);
		tabButtons[3] = new AnimSprite(10, 28);
		tabButtons[3].setDelay(1);

		tabPanels = new AnimSprite[4];
		tabPanels[0] = new AnimSprite(10, 30);
		tabPanels[0].setDelay(0);
		tabPanels[1] = new AnimSprite(10, 33);
		tabPanels[1].setDelay(1);
		tabPanels[2] = new AnimSprite(10, 32);
		tabPanels[2].setDelay(2);
		tabPanels[3] = new AnimSprite(10, 31);
		tabPanels[3].setDelay(3);

		actionButtons = new AnimSprite[3];
		actionButtons[0] = new AnimSprite(10, 19);
		actionButtons[0].setDelay(0);
		actionButtons[1] = new AnimSprite(10, 8);
		actionButtons[1].setDelay(0);
		actionButtons[2] = new AnimSprite(10, 22);
		actionButtons[2].setDelay(0);

		menuState = 0;
		detailPanel.setDelay(0);
		tabButtons[menuState].setDelay(0);
		// The table is set aside before clearProjectiles and createProjectiles run, so that
		// destroy can hand it back.
		if (mode == 5) {
			mapTable = GameState.projectiles;
		}
		GameState.clearProjectiles();
		GameState.createProjectiles();
		// Effect tables are copied fresh on each init, so emitter counts restart.
		loadEffects();
		unitButtons = new AnimSprite[4];
		pageButtons = new AnimSprite[4];
		unitButtons[0] = new AnimSprite(10, 56);
		unitButtons[1] = new AnimSprite(10, 57);
		unitButtons[2] = new AnimSprite(10, 58);
		unitButtons[3] = new AnimSprite(10, 55);
		pageButtons[0] = new AnimSprite(10, 59);
		pageButtons[1] = new AnimSprite(10, 59);
		pageButtons[2] = new AnimSprite(10, 59);
		pageButtons[3] = new AnimSprite(10, 59);
		// The four page buttons share one sprite and differ only in animation.
		pageButtons[0].setAnimation(labelIds[0], labelSlots[0][0]);
		pageButtons[1].setAnimation(labelIds[1], labelSlots[0][0]);
		pageButtons[2].setAnimation(labelIds[2], labelSlots[0][0]);
		pageButtons[3].setAnimation(labelIds[3], labelSlots[0][0]);
		prevButton = new AnimSprite(10, 60);
		nextButton = new AnimSprite(10, 7);
		progressBar = new AnimSprite(10, 46);
		page = 0;
		// No plane is selected unless the check below finds page 0 unlocked.
		GameState.selectedPlane = -1;
		replayButton = new AnimSprite(10, 62);
		replayButton.setDelay(2);
		selectButton = new AnimSprite(10, 20);
		unselectedMark = new AnimSprite(10, 23);
		unlockedButton = new AnimSprite(10, 21);
		selectedMark = new AnimSprite(10, 24);
		confirmButton = new AnimSprite(10, 63);
		cancelButton = new AnimSprite(10, 64);
		topIcons = new ImageSprite[4];
		topIcons[0] = new ImageSprite(10, 65);
		topIcons[1] = new ImageSprite(10, 66);
		topIcons[2] = new ImageSprite(10, 67);
		topIcons[3] = new ImageSprite(10, 68);
		topCounters = new ImageSprite[6];
		topCounters[0] = new ImageSprite(10, 69);
		topCounters[1] = new ImageSprite(10, 74);
		topCounters[2] = new ImageSprite(10, 73);
		topCounters[3] = new ImageSprite(10, 72);
		topCounters[4] = new ImageSprite(10, 71);
		topCounters[5] = new ImageSprite(10, 70);
		upgradeA = new ImageSprite[4];
		upgradeA[0] = new ImageSprite(10, 81);
		upgradeA[1] = new ImageSprite(10, 93);
		upgradeA[2] = new ImageSprite(10, 91);
		upgradeA[3] = new ImageSprite(10, 92);
		upgradeB = new ImageSprite[4];
		upgradeB[0] = new ImageSprite(10, 90);
		upgradeB[1] = new ImageSprite(10, 89);
		upgradeB[2] = new ImageSprite(10, 87);
		upgradeB[3] = new ImageSprite(10, 88);
		upgradeC = new ImageSprite[4];
		upgradeC[0] = new ImageSprite(10, 86);
		upgradeC[1] = new ImageSprite(10, 85);
		upgradeC[2] = new ImageSprite(10, 84);
		upgradeC[3] = new ImageSprite(10, 82);
		fireIcons = new Texture[4];
		armorIcons = new Texture[4];
		nukeIcons = new Texture[4];
		planeIcons = new Texture[4];
		// Files numbered 1 to 4 fill indexes 0 to 3, one per level, so icons[level] shows the
		// current level.
		for (i3 = 0; i3 < fireIcons.length; i3++) {
			fireIcons[i3] = GameUtils.loadImage("icon/huokong_" + (i3 + 1));
			armorIcons[i3] = GameUtils.loadImage("icon/hujia_" + (i3 + 1));
			nukeIcons[i3] = GameUtils.loadImage("icon/hedan_" + (i3 + 1));
			planeIcons[i3] = GameUtils.loadImage("icon/feiji_" + (i3 + 1));
		}
		materialIcons = new Texture[7];
		for (i3 = 0; i3 < materialIcons.length; i3++) {
			materialIcons[i3] = GameUtils.loadImage("icon/m_" + (i3 + 1));
		}
		// materialIcons[6] also serves as the star cost icon in the upgrade rows.
		moneyIcon.image = materialIcons[6];
		topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
		topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
		topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
		// Counter i gets material icon i, for all six counters.
		for (i3 = 0; i3 < topCounters.length; i3++) {
			topCounters[i3].image = materialIcons[i3];
		}
		slotButtons = new AnimSprite[4];
		slotButtons[0] = new AnimSprite(10, 94);
		slotButtons[1] = new AnimSprite(10, 97);
		slotButtons[2] = new AnimSprite(10, 96);
		slotButtons[3] = new AnimSprite(10, 95);
		// Plane 0 is preselected when it is unlocked; otherwise selectedPlane stays -1, and the
		// plane icon and plane slot stay hidden.
		if (Session.unlockedExtras[0]) {
			GameState.selectedPlane = 0;
		}
		if (GameState.selectedPlane >= 0) {
			topIcons[3].image = planeIcons[GameState.selectedPlane];
		}
		if (proAddTexture == null) {
			proAddTexture = GameUtils.loadImage("pro_add");
		}
		if (proTexture == null) {
			proTexture = GameUtils.loadImage("pro");
		}
		if (proOriginalTexture == null) {
			proOriginalTexture = GameUtils.loadImage("pro_original");
		}
		if (proMaxTexture == null) {
			proMaxTexture = GameUtils.loadImage("pro_max");
		}
		// This second copy of "count1" is the font for the stock texts; destroy releases both
		// copies.
		counterFont = GameUtils.loadImage("count1");
		stockTexts = new TextSprite[6];
		stockTexts[0] = new TextSprite(10, 75);
		stockTexts[1] = new TextSprite(10, 80);
		stockTexts[2] = new TextSprite(10, 79);
		stockTexts[3] = new TextSprite(10, 78);
		stockTexts[4] = new TextSprite(10, 77);
		stockTexts[5] = new TextSprite(10, 76);
		for (i3 = 0; i3 < this.stockTexts.length; i3 = (short)(i3 + 1))
		{
			stockTexts[i3].bounds.setY(stockTexts[i3].bounds.y() - 5);
			stockTexts[i3].font = counterFont;
			stockTexts[i3].setOffset(20, 23);
			stockTexts[i3].anchor = 6;
		}
		// The order is fixed: texts 0 to 2 show materials 1, 0 and 2 (the fire, armor and nuke
		// stocks), and texts 3 to 5 show items 0 to 2. Every later refresh repeats this order.
		stockTexts[0].text = String.valueOf(GameState.materials[1]);
		stockTexts[1].text = String.valueOf(GameState.materials[0]);
		stockTexts[2].text = String.valueOf(GameState.materials[2]);
		stockTexts[3].text = String.valueOf(GameState.items[0]);
		stockTexts[4].text = String.valueOf(GameState.items[1]);
		stockTexts[5].text = String.valueOf(GameState.items[2]);
		createWidgets();
		// The preview is switched on only for unit 3; this line never switches it off.
		if (GameState.selectedUnit == 3)
		{
			this.showPreview = true;
		}
		// Starts with no popup queued, so input is accepted at once.
		popupPending = false;
		popupTimer = 0;
		popupCode = 0;
	}

	/**
	 * Updates pressed button states on touch and handles paging and plane selection; tab switches,
	 * upgrades and battle start are handled in onPointerMove.
	 */
	@Override
	public final void onPointerDown(int x, int y) {
		if (!popupPending){
			// During the tutorial, only the control for the current step reacts, and step 1 has no
			// press state here.
			if (!GameState.tutorialDone) {
				switch (tutorialStep)
				{
				case 0:
					// The tab shows state 1 while the touch is inside it and 0 otherwise; steps 2
					// and 3 work the same way.
					if (tabButtons[1].bounds.contains(x, y)) {
						tabButtons[1].setDelay(1);
						break;
					}
					tabButtons[1].setDelay(0);
					break;
				case 2:
					if (tabButtons[0].bounds.contains(x, y)) {
						tabButtons[0].setDelay(1);
						break;
					}
					tabButtons[0].setDelay(0);
					break;
				case 3:
					if (helpButton.bounds.contains(x, y)) {
						helpButton.setDelay(1);
						break;
					}
					helpButton.setDelay(0);
					break;
				default:
					break;
				}
			} else {

				if(helpButton.bounds.contains(x, y)){
					helpButton.setDelay(1);
				}else{
					helpButton.setDelay(0);
				}
				if(fightButton.bounds.contains(x, y)){
					fightButton.setDelay(1);
				}else{
					fightButton.setDelay(0);
				}
				// Prev and next move the page by one and clamp it to 0 to 3. Landing on an
				// unlocked page also selects its plane, while a locked page keeps the earlier
				// selection; for example, going from page 1 back to a locked page 0 leaves
				// selectedPlane unchanged.
				if(prevButton.bounds.contains(x, y)){
					page--;
					if(page <= 0){
						page = 0;
					}
					if (Session.unlockedExtras[page]) {
						GameState.selectedPlane = page;
						topIcons[3].image = planeIcons[GameState.selectedPlane];
					}
				}else if (nextButton.bounds.contains(x, y)){
					page++;
					if(page >= 3) {
						page = 3;
					}
					if (Session.unlockedExtras[page]) {
						GameState.selectedPlane = page;
						topIcons[3].image = planeIcons[GameState.selectedPlane];
					}
				}

				if(selectButton.bounds.contains(x, y) && menuState == 0){
					// With charging disabled, the page's plane is selected for free and becomes
					// the only chosen slot. Otherwise a locked plane opens purchase dialog 3 with
					// bonusIndexB set, once the game is activated (bonusPurchased).
					if(!Session.getInstance().hasPayment()){
						GameState.selectedPlane = page;
						topIcons[3].image = planeIcons[GameState.selectedPlane];
						for (byte b2 = 0; b2 < slotChosenFlags.length; b2++) {
							slotChosenFlags[b2] = false;
						}
						slotChosenFlags[GameState.selectedPlane] = true;
						// The return skips the unlock check below.
						return;
					}
					// A page that is already unlocked needs nothing here.
					if (!Session.unlockedExtras[page]){
						if (Session.bonusPurchased){
							Session.bonusIndexB = page;
							Session.getInstance().enterState((byte) 3);
						}else{
							Session.showToast("需正版激活后才能开启");
						}
					}
				}
			}
		}
	}

	/**
	 * Releases textures and nulls them so that the next init loads them again. The icon arrays are
	 * released without null checks, so destroy expects init to have run first.
	 */
	@Override
	public final void destroy() {
		// This screen's projectiles are cleared first; in mode 5 the table that init set aside is
		// then restored.
		GameState.clearProjectiles();
		if (mode == 5) {
			GameState.setProjectiles(mapTable);
		}
		if (titleTexture != null) {
			titleTexture.release();
			titleTexture = null;
		}
		if (proAddTexture != null) {
			proAddTexture.release();
			proAddTexture = null;
		}
		if (proTexture != null) {
			proTexture.release();
			proTexture = null;
		}
		if(proOriginalTexture != null){
			proOriginalTexture.release();
			proOriginalTexture = null;
		}
		if(proMaxTexture != null) {
			proMaxTexture.release();
			proMaxTexture = null;
		}
		if(background != null) {
			background.release();
			background = null;
		}
		if(counterFont != null) {
			counterFont.release();
			counterFont = null;
		}
		if(maskTexture != null) {
			maskTexture.release();
			maskTexture = null;
		}
		if (overlayTexture != null) {
			overlayTexture.release();
			overlayTexture = null;
		}
		if (hintTexts != null) {
			for (int i2 = 0; i2 < hintTexts.length; i2++) {
				if (hintTexts[i2] != null) {
					hintTexts[i2].release();
					hintTexts[i2] = null;
				}
			}
		}
		for (int i2 = 0; i2 < fireIcons.length; i2++) {
			fireIcons[i2].release();
			armorIcons[i2].release();
			nukeIcons[i2].release();
			planeIcons[i2].release();
		}
		for (int i2 = 0; i2 < materialIcons.length; i2++) {
			materialIcons[i2].release();
		}
	}

	/**
	 * Carries out the action for the touched control: tab switch, upgrade purchase, help or battle
	 * start. A purchase compares the open track's level with the touched step, checks the material
	 * and star stock against the step cost, and then either deducts the cost, raises the level,
	 * refreshes the icon and counters and saves, or queues a popup.
	 */
	@Override
	public void onPointerMove(int x, int y) {
		if(!popupPending){
			if (!GameState.tutorialDone) {
				// Each tutorial step advances only when its designated control is touched.
				switch (tutorialStep) {
				case 0:
					if (tabButtons[1].bounds.contains(x, y)) {
						menuState = 1;
						applyTabLayout(menuState);
						detailPanel.setDelay(1);
						tutorialStep++;
						hintVisible[0] = false;
					}
					tabButtons[1].setDelay(0);
					break;
				case 1:
					// The tutorial upgrade performs the first fire step for 10 of materials[1] and
					// 1000 stars without comparing stocks, and it advances the step even if the
					// fire level was not 0.
					if (actionButtons[0].bounds.contains(x, y)){
						if(GameState.fireLevels[GameState.selectedUnit] == 0) {
							actionButtons[0].setDelay(2);
							actionButtons[1].setDelay(0);
							actionButtons[2].setDelay(2);
							GameState.materials[1] -= 10;
							GameState.starCount -= 1000;
							GameState.fireLevels[GameState.selectedUnit] = 1;
							topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
							moneyText.text = (GameState.starCount + "");
							for (byte b = 0; b < stockTexts.length; b++) {
								stockTexts[0].text = String.valueOf(GameState.materials[1]);
								stockTexts[1].text = String.valueOf(GameState.materials[0]);
								stockTexts[2].text = String.valueOf(GameState.materials[2]);
								stockTexts[3].text = String.valueOf(GameState.items[0]);
								stockTexts[4].text = String.valueOf(GameState.items[1]);
								stockTexts[5].text = String.valueOf(GameState.items[2]);
							}
							// Both saves run after every successful upgrade, so the new level and
							// the spent stars are stored together.
							GameState.saveUpgrades();
							GameState.saveStars();
						}
						tutorialStep++;
						hintVisible[1] = false;
						break;
					}
					break;
				case 2:
					if (tabButtons[0].bounds.contains(x, y))
					{
						menuState = 0;
						detailPanel.setDelay(0);
						tutorialStep++;
						hintVisible[2] = false;
					}
					tabButtons[0].setDelay(0);
					break;
				case 3:
					fightButton.setDelay(0);
					// Battle start takes the stage from the selected unit and the plane from the
					// current page, resets score and timer, enters state 4, and saves with
					// tutorialDone set.
					if (fightButton.bounds.contains(x, y)){
						GameState.stage = GameState.selectedUnit;
						GameState.selectedPlane = page;
						GameState.battleScore = 0;
						GameState.changeState(4);
						GameState.battleTimer = 0;
						tutorialStep++;
						hintVisible[3] = false;
						GameState.tutorialDone = true;
						GameSave.save();
					}
					break;
				default:
					break;
				}
			} else {
				// Help enters state 20; fight enters state 4 with the stage taken from the
				// selected unit and keeps the plane chosen by paging.
				this.helpButton.setDelay(0);
				if (this.helpButton.bounds.contains(x, y)) {
					GameState.changeState(20);
				} else if (this.fightButton.bounds.contains(x, y)) {
					GameState.stage = GameState.selectedUnit;
					GameState.battleScore = 0;
					GameState.changeState(4);
					GameState.battleTimer = 0;
				} else {
					// A touched tab becomes menuState; tab 0 resets the detail panel, and tabs 1
					// to 3 lay out their track.
					for (int i3 = 0; i3 < this.tabButtons.length; i3 = (short)(i3 + 1)) {
						if (tabButtons[i3].bounds.contains(x, y)) {
							menuState = i3;
							if (menuState == 0) {
								detailPanel.setDelay(0);
							} else {
								applyTabLayout(menuState);
								detailPanel.setDelay(1);
							}
						}
					}
					// Each track spends one material: fire uses materials[1], armor materials[0],
					// nuke materials[2]. Step costs are 10 with 1000 stars, 30 with 3000, and 50
					// with 5000. Touching a step that does not match the current level does
					// nothing.
					switch (menuState) {
					case 1:
						if (actionButtons[0].bounds.contains(x, y))
						{
							if ((GameState.fireLevels[GameState.selectedUnit] == 0)){
								// On a shortfall with bonusPurchased set, the tab goes to
								// Session.pendingTab, popupCode 5 is queued, and the toast names
								// the material if it is short and the stars otherwise. Without
								// bonusPurchased, only a general toast shows. For example, fire
								// level 0 with materials[1] at 8 and 2000 stars gives the material
								// toast. The return skips the tab state refresh at the end.
								if ((GameState.materials[1] < 10) || (GameState.starCount < 1000)){// 升级火控
									if (Session.bonusPurchased) {
										Session.pendingTab = menuState;
										popupPending = true;
										popupTimer = 0;
										popupCode = 5;
										if (GameState.materials[1] < 10){
											Session.showToast("当前合成的火控材料数量不足");
										}else{
											Session.showToast("当前合成的星星数量不足");
										}
									}else{
										Session.showToast("当前合成的所需的材料或星星数不足");
									}
									return;
								}
								// After the first step, only the second step's button is active.
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(0);
								actionButtons[2].setDelay(2);
								GameState.materials[1] -= 10;
								GameState.starCount -= 1000;
								GameState.fireLevels[GameState.selectedUnit] = 1;
								topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++){
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							break;
						}
						if (actionButtons[1].bounds.contains(x, y)){
							if ((GameState.fireLevels[GameState.selectedUnit] == 1)){
								if ((GameState.materials[1] < 30) || (GameState.starCount < 3000)){
									if (Session.bonusPurchased){
										Session.pendingTab = menuState;
										popupPending = true;
										popupTimer = 0;
										popupCode = 6;
										if (GameState.materials[1] < 30){
											Session.showToast("当前合成的火控材料数量不足");
										}else{
											Session.showToast("当前合成的星星数量不足");
										}
									}else{
										Session.showToast("当前合成的所需的材料或星星数不足");
									}

									return;
								}
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(2);
								actionButtons[2].setDelay(0);
								GameState.materials[1] -= 30;
								GameState.starCount -= 3000;
								GameState.fireLevels[GameState.selectedUnit] = 2;
								topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++)
								{
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							break;
						}
						// The third step's level test sits in the outer condition, so touching it
						// at another level falls through to the end of the case.
						if (actionButtons[2].bounds.contains(x, y) && (GameState.fireLevels[GameState.selectedUnit] == 2))
						{
							// The success path comes first here; shortage handling follows with
							// popupCode 7.
							if ((GameState.materials[1] >= 50) && (GameState.starCount >= 5000))
							{
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(2);
								actionButtons[2].setDelay(2);
								GameState.materials[1] -= 50;
								GameState.starCount -= 5000;
								GameState.fireLevels[GameState.selectedUnit] = 3;
								topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++)
								{
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							if (Session.bonusPurchased){
								Session.pendingTab = menuState;
								popupPending = true;
								popupTimer = 0;
								popupCode = 7;
								if (GameState.materials[1] < 50)
								{
									Session.showToast("当前合成的火控材料数量不足");
								}else{
									Session.showToast("当前合成的星星数量不足");
								}
							}else{
								Session.showToast("当前合成的所需的材料或星星数不足");
							}
							return;
						}
						break;
					// Armor follows the same structure as fire but uses materials[0].
					case 2://装甲
						if (actionButtons[0].bounds.contains(x, y)){
							if ((GameState.armorLevels[GameState.selectedUnit] == 0)){
								if ((GameState.materials[0] < 10) || (GameState.starCount < 1000)){
									if (Session.bonusPurchased){
										Session.pendingTab = menuState;
										popupPending = true;
										popupTimer = 0;
										popupCode = 5;
										if (GameState.materials[0] < 10){
											Session.showToast("当前合成的装甲材料数量不足");
										}else{
											Session.showToast("当前合成的星星数量不足");
										}
									}else{
										Session.showToast("当前合成的所需的材料或星星数不足");
									}

									return;
								}
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(0);
								actionButtons[2].setDelay(2);
								GameState.materials[0] -= 10;
								GameState.starCount -= 1000;
								GameState.armorLevels[GameState.selectedUnit] = 1;
								topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++)
								{
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							break;
						}
						if (actionButtons[1].bounds.contains(x, y)){
							if ((GameState.armorLevels[GameState.selectedUnit] == 1)){
								if ((GameState.materials[0] < 30) || (GameState.starCount < 3000)){
									if (Session.bonusPurchased){
										Session.pendingTab = menuState;
										popupPending = true;
										popupTimer = 0;
										popupCode = 6;
										if (GameState.materials[0] < 30)
										{
											Session.showToast("当前合成的装甲材料数量不足");
										}else{
											Session.showToast("当前合成的星星数量不足");
										}
									}else {
										Session.showToast("当前合成的所需的材料或星星数不足");
									}

									return;
								}
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(2);
								actionButtons[2].setDelay(0);
								GameState.materials[0] -= 30;
								GameState.starCount -= 3000;
								GameState.armorLevels[GameState.selectedUnit] = 2;
								topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++)
								{
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							break;
						}
						// Here the shortage test comes first and the success path follows it.
						if (actionButtons[2].bounds.contains(x, y) && (GameState.armorLevels[GameState.selectedUnit] == 2)){
							if ((GameState.materials[0] < 50) || (GameState.starCount < 5000))
							{
								if (Session.bonusPurchased){
									Session.pendingTab = menuState;
									popupPending = true;
									popupTimer = 0;
									popupCode = 7;
									if (GameState.materials[0] < 50){
										Session.showToast("当前合成的装甲材料数量不足");
									}else{
										Session.showToast("当前合成的星星数量不足");
									}
								}else{
									Session.showToast("当前合成的所需的材料或星星数不足");
								}
								return;
							}
							actionButtons[0].setDelay(2);
							actionButtons[1].setDelay(2);
							actionButtons[2].setDelay(2);
							GameState.materials[0] -= 50;
							GameState.starCount -= 5000;
							GameState.armorLevels[GameState.selectedUnit] = 3;
							topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
							moneyText.text = (GameState.starCount + "");
							for (byte b = 0; b < stockTexts.length; b++)
							{
								stockTexts[0].text = String.valueOf(GameState.materials[1]);
								stockTexts[1].text = String.valueOf(GameState.materials[0]);
								stockTexts[2].text = String.valueOf(GameState.materials[2]);
								stockTexts[3].text = String.valueOf(GameState.items[0]);
								stockTexts[4].text = String.valueOf(GameState.items[1]);
								stockTexts[5].text = String.valueOf(GameState.items[2]);
							}
							GameState.saveUpgrades();
							GameState.saveStars();
							break;
						}
						break;
					// Nuke follows the same structure but uses materials[2].
					case 3://核弹
						if (actionButtons[0].bounds.contains(x, y)){//升级
							if (GameState.bombLevel[GameState.selectedUnit] == 0) {
								if ((GameState.materials[2] < 10)
										|| (GameState.starCount < 1000)) {
									if (Session.bonusPurchased) {
										Session.pendingTab = menuState;
										popupPending = true;
										popupTimer = 0;
										popupCode = 5;
										if (GameState.materials[2] < 10) {
											Session.showToast("当前合成的核弹材料数量不足");
										} else {
											Session.showToast("当前合成的星星数量不足");
										}
									} else {
										Session.showToast("当前合成的所需的材料或星星数不足");
									}
									return;
								}
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(0);
								actionButtons[2].setDelay(2);
								GameState.materials[2] -= 10;
								GameState.starCount -= 1000;
								GameState.bombLevel[GameState.selectedUnit] = 1;
								topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < this.stockTexts.length; b = (byte) (b + 1)) {
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							break;
						}
						if (actionButtons[1].bounds.contains(x, y)){
							if (GameState.bombLevel[GameState.selectedUnit] == 1) {
								if ((GameState.materials[2] < 30) || (GameState.starCount < 3000)) {
									if (Session.bonusPurchased) {
										Session.pendingTab = menuState;
										popupPending = true;
										popupTimer = 0;
										popupCode = 6;
										if (GameState.materials[2] < 30) {
											Session.showToast("当前合成的核弹材料数量不足");
										} else {
											Session.showToast("当前合成的星星数量不足");
										}
									} else {
										Session.showToast("当前合成的所需的材料或星星数不足");
									}
									return;
								}
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(2);
								actionButtons[2].setDelay(0);
								GameState.materials[2] -= 30;
								GameState.starCount -= 3000;
								GameState.bombLevel[GameState.selectedUnit] = 2;
								topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++){
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							break;
						}
						if (actionButtons[2].bounds.contains(x, y) && (GameState.bombLevel[GameState.selectedUnit] == 2)){
							if ((GameState.materials[2] >= 50) && (GameState.starCount >= 5000))
							{
								actionButtons[0].setDelay(2);
								actionButtons[1].setDelay(2);
								actionButtons[2].setDelay(2);
								GameState.materials[2] -= 50;
								GameState.starCount -= 5000;
								GameState.bombLevel[GameState.selectedUnit] = 3;
								topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
								moneyText.text = (GameState.starCount + "");
								for (byte b = 0; b < stockTexts.length; b++)
								{
									stockTexts[0].text = String.valueOf(GameState.materials[1]);
									stockTexts[1].text = String.valueOf(GameState.materials[0]);
									stockTexts[2].text = String.valueOf(GameState.materials[2]);
									stockTexts[3].text = String.valueOf(GameState.items[0]);
									stockTexts[4].text = String.valueOf(GameState.items[1]);
									stockTexts[5].text = String.valueOf(GameState.items[2]);
								}
								GameState.saveUpgrades();
								GameState.saveStars();
								break;
							}
							if (Session.bonusPurchased) {
								Session.pendingTab = menuState;
								popupPending = true;
								popupTimer = 0;
								popupCode = 7;
								if (GameState.materials[2] < 50) {
									Session.showToast("当前合成的核弹材料数量不足");
								} else {
									Session.showToast("当前合成的星星数量不足");
								}
							} else {
								Session.showToast("当前合成的所需的材料或星星数不足");
							}
							return;
						}
						break;
					default:
						break;
					}
					// Reached after a tab switch, a successful upgrade or a touch on nothing; the
					// tab matching menuState gets state 0 and the rest get state 1.
					for (byte b2 = 0; b2 < tabButtons.length; b2++){
						if (menuState == b2) {
							tabButtons[b2].setDelay(0);
						} else {
							tabButtons[b2].setDelay(1);
						}
					}

				}
			}
		}
	}

	/**
	 * Runs one tick in this order: an optional refresh of icons and counters, tower and page
	 * emitters, projectile motion, page-2 button placement, and the popup countdown.
	 */
	@Override
	public void onAction() {
		int num;
		// The icons follow the current levels, and the star text is always refreshed.
		if (StageScreen.needRefresh){
			topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
			topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
			topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
			switch (touchMode){
			case 0:
				topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
				topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
				topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
				moneyText.text = (GameState.starCount + "");
				break;
			case 1:
				topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
				topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
				topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
				moneyText.text = (GameState.starCount + "");
				break;
			case 2:
				topIcons[0].image = fireIcons[GameState.fireLevels[GameState.selectedUnit]];
				topIcons[1].image = armorIcons[GameState.armorLevels[GameState.selectedUnit]];
				topIcons[2].image = nukeIcons[GameState.bombLevel[GameState.selectedUnit]];
				moneyText.text = (GameState.starCount + "");
				break;
			case 3:
				// Requires selectedPlane to be 0 or more.
				topIcons[3].image = planeIcons[GameState.selectedPlane];
				break;
			default:
				break;
			}
			// Only the three painted stock texts are rebuilt here.
			for (num = 0; num < this.stockTexts.length; num = (short) (num + 1)) {
				stockTexts[0].text = String.valueOf(GameState.materials[1]);
				stockTexts[1].text = String.valueOf(GameState.materials[0]);
				stockTexts[2].text = String.valueOf(GameState.materials[2]);
			}
			moneyText.text = (GameState.starCount + "");
			needRefresh = false;
		}
		fireLevel = GameState.fireLevels[GameState.selectedUnit];
		posX = this.progressBar.bounds.centerX();
		posY = this.progressBar.bounds.centerY();
		// Tower emitters sit 20 pixels below the progress bar center and use the row for the
		// current fire level.
		emitTowerEffects(posX, posY + 20, fireLevel);
		if (showPreview) {
			previewFrame = stars[(fireLevel + 3)];
		}
		// Each emitter of the current page sits at the page sprite center plus its offset; on page
		// 1, emitters 2 to 5 sit at (-26, -48), (26, -48), (-18, 24) and (18, 24).
		for (num = 0; num < pageEmitterSlots[page].length; num = (short) (num + 1)) {
			posX = pageButtons[page].bounds.centerX();
			posY = pageButtons[page].bounds.centerY();
			emitPageEffects(posX + emitterOffsets[pageEmitterSlots[page][num]][0], posY + emitterOffsets[pageEmitterSlots[page][num]][1],
					pageEmitterSlots[page][num]);
		}
		updateProjectilePositions();
		if (page == 2) {
			// keep the confirm/cancel buttons on the page sprite's markers
			baseX = pageButtons[2].bounds.centerX();
			baseY = pageButtons[2].bounds.centerY();
			// getFrames returns the marker's corners x1, y1, x2, y2 relative to the sprite center.
			// The button is centered horizontally on the marker's midpoint, with its bottom edge on
			// that point. Example: marker (-20, 10, 20, 30) around center (240, 400) gives point (240,
			// 420), and a 60x40 button moves to (210, 380).
			short[] marker = pageButtons[2].drawer.getFrames((byte) 1, 0,pageButtons[2].drawer.currentFrame());
			posX = marker[0]
					+ (marker[2] - marker[0]) / 2 + baseX;
			posY = marker[1]
					+ (marker[3] - marker[1]) / 2 + baseY;
			confirmButton.bounds.setPosition(posX - confirmButton.bounds.width() / 2, posY
					- confirmButton.bounds.height());
			// The cancel button follows the same rule, using marker 2.
			marker = pageButtons[2].drawer.getFrames((byte) 2, 0, pageButtons[2].drawer.currentFrame());
			posX = marker[0]+ (marker[2] - marker[0]) / 2 + baseX;
			posY = marker[1]+ (marker[3] - marker[1]) / 2 + baseY;
			cancelButton.bounds.setPosition(posX - cancelButton.bounds.width() / 2, posY
					- cancelButton.bounds.height());
		}
		// open the purchase dialog shortly after the shortage message
		if (popupPending) {
			// popupTimer is reset to 0 when the popup is queued, so the dialog opens on the 31st
			// tick, and input stays blocked until then.
			popupTimer++;
			if (popupTimer > 30) {
				popupTimer = 0;
				popupPending = false;
				Session.getInstance().enterState(popupCode);
			}
		}
	}

	/**
	 * Mirrors the pressed-state updates of onPointerDown without paging or selection: during the
	 * tutorial only the current step's control reacts, and afterwards the help and fight buttons
	 * do.
	 */
	@Override
	public void onPointerUp(int x, int y) {
		if (!popupPending){
			if (!GameState.tutorialDone) {
				switch (tutorialStep){
					case 0:
						if (tabButtons[1].bounds.contains(x, y)) {
							tabButtons[1].setDelay(1);
						} else {
							tabButtons[1].setDelay(0);
						}
						break;
					case 2:
						if (tabButtons[0].bounds.contains(x, y))
						{
							tabButtons[0].setDelay(1);
						}else{
							tabButtons[0].setDelay(0);
						}
						break;
					case 3:
						if (helpButton.bounds.contains(x, y)) {
							helpButton.setDelay(1);
						} else {
							helpButton.setDelay(0);
						}
						break;
					default:
						break;
				}
			}else {
				if (helpButton.bounds.contains(x, y)) {
					helpButton.setDelay(1);
				}else{
					helpButton.setDelay(0);
				}
				if (fightButton.bounds.contains(x, y)) {
					fightButton.setDelay(1);
				} else {
					fightButton.setDelay(0);
				}
			}
		}
	}

}
