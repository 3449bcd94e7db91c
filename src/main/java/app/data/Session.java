/*
 * Runs an in-game purchase dialog as a small state machine over byte states 0 to 7, and applies
 * rewards once the payment object reports a result. enterState either loads the dialog's textures
 * and marks it active, or hands the state straight to the payment through endRound when its
 * stageTargets entry is 0. handleTouch, highlightLevelAt, handleLevelPress and draw act on the
 * current state using the buttons and grid built in init, so init (through update) must run first.
 * handlePaymentResult unlocks content or adds materials, saves the unlock flags and frees the
 * textures. The unlock flags and the active flag are static and shared with the rest of the game.
 */
package app.data;

import app.anim.Actor;
import app.anim.BranchScript;
import app.anim.Hero;
import app.data2.GameData;
import app.scene.StageScreen;

import android.pay.a_2;
import android.pay.e;
import android.view.Gravity;
import android.widget.Toast;

import platform.ui.Graphics;
import platform.ui.Texture;

import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;
import com.lannonia.ImageSprite;
import com.lannonia.WrappedText;
import platform.ui.AndroidHost;

// Payment dialog flow state machine.
public final class Session {
	/**
	 * Kept so the next showToast can cancel a toast that is still showing instead of queueing
	 * behind it.
	 */
	static Toast toast;

	private static Session instance;

	public static boolean bonusPurchased = false;

	/**
	 * Indexed by bonusIndexA in handlePaymentResult, so that index must stay within 0..3.
	 */
	public static boolean[] unlockedLevels = {
		true, false, false, false
	};

	public static boolean[] unlockedExtras = {
		true, false, false, false
	};

	// Steps per payment state; 0 starts the payment at once
	static final int[] stageTargets = {
		1, 0, 0, 0, 0, 1, 1, 1
	};

	/**
	 * Taps counted in the current state; enterState resets it to 0, and the cancel button in state
	 * 0 raises it.
	 */
	public int count;
	/**
	 * Current state, used as an index into stageTargets, so it must stay within 0..7.
	 */
	public byte state;
	// Reward amounts shown per purchase choice (one row per choice)
	int[][] scoreTable = {
			{40, 10, 10, 4000},
			{10, 40, 10, 4000},
			{10, 10, 40, 4000}
	};

	/**
	 * Set elsewhere; A selects which level a case 1 or 2 result unlocks, and B selects the plane
	 * and page after a case 3 result.
	 */
	public static int bonusIndexA, bonusIndexB;

	// The hangar tab that asked for a material pack (written by StageScreen)
	public static int pendingTab = 0;

	// Whether a payment dialog is showing
	public static boolean active = false;
	public a_2 payment;

	// UI state
	int selectedLevel;
	ImageSprite[][] cells;
	WrappedText[][] cellFrames;
	Texture[] sprites;

	// Clear on end flag
	boolean clearOnEnd = true;
	WrappedText exitButton;
	WrappedText confirmButton;
	WrappedText cancelButton;
	WrappedText helpButton;
	WrappedText homeButton;
	WrappedText[] modeButtons;
	WrappedText[] levelButtons;

	private Session() {
	}

	// Get singleton instance
	public static Session getInstance() {
		if (instance == null) instance = new Session();
		return instance;
	}

	// Handles a payment state that was dismissed or failed
	private static void onStageEvent(int p0) {
		// Only states 0 and 4 have an effect here; any other value is ignored.
		switch (p0) {
			case 0:
				GameState.reset();
				break;
			case 4:
				GameState.stopAll();
				break;
		}
	}

	// Show a short toast notification
	public static void showToast(String msg) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(AndroidHost.instance, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// Start the payment for the given state
	private void endRound(byte p0) {
		// clearOnEnd starts true, so the dialog stops showing as soon as the state is handed to
		// the payment.
		payment.a(p0);
		if (clearOnEnd) active = false;
	}

	// Release all loaded sprites
	private void releaseSprites() {
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] != null) {
					sprites[i].release();
					sprites[i] = null;
				}
			}
			sprites = null;
		}
		// Also resets state to 0, so after a release the session reads as the plain dialog state.
		state = 0;
	}

	// Persist unlock flags to storage
	private static void saveProgress() {
		// The writes run in a fixed order of nine booleans (bonus, four levels, four extras), and
		// init reads them back in that same order, so the two must change together.
		android.pay.tools.a_2 tools;
		(tools = android.pay.tools.a_2.a()).b("Pay_LeiDian3D_IGame");
		tools.a(bonusPurchased);
		for (int i = 0; i < unlockedLevels.length; i++) tools.a(unlockedLevels[i]);
		for (int i = 0; i < unlockedExtras.length; i++) tools.a(unlockedExtras[i]);
		tools.b();
	}

	// Enter a payment state and load its resources
	public final void enterState(byte p0) {
		state = p0;
		// States 1 to 4 have a target of 0 and skip the UI. For example, enterState(3) goes
		// straight to endRound(3) without loading textures or setting active.
		if (stageTargets[state] > 0) {
			switch (state) {
				case 0: // dialog
					sprites = new Texture[1];
					for (int i = 0; i < sprites.length; i++)
						sprites[i] = GameUtils.loadImage("sms/activity_" + i);
					break;
				case 5: // buy1
				case 6: // buy2
				case 7: // buy3
					sprites = new Texture[7];
					sprites[0] = GameUtils.loadImage("sms/bg");
					sprites[1] = GameUtils.loadImage("sms/select");
					sprites[2] = GameUtils.loadImage("icon/m_1");
					sprites[3] = GameUtils.loadImage("icon/m_2");
					sprites[4] = GameUtils.loadImage("icon/m_3");
					sprites[5] = GameUtils.loadImage("icon/m_7");
					sprites[6] = GameUtils.loadImage("sms/num");
					break;
			}
			active = true;
			count = 0;
			// Any other state with a target above 0, including state 0, falls through to level 2.
			if (state == 5) selectedLevel = 0;
			else if (state == 6) selectedLevel = 1;
			else selectedLevel = 2;
		} else {
			endRound(state);
		}
	}

	// Handle touch input per current state
	public final void handleTouch(int x, int y) {
		switch (state) {
			case 0: // dialog
				// With a target of 1, the first cancel tap makes count 1, which reaches the target
				// and hands state 0 to the payment.
				if (cancelButton.bounds.contains(x, y)) {
					count++;
					if (count >= stageTargets[state]) endRound(state);
				}
				if (confirmButton.bounds.contains(x, y)) {
					// With a target of 1 this reduces to count >= 0, so confirm always closes the
					// dialog. It runs onStageEvent(0), which resets the game, and then frees the
					// textures.
					if (count >= stageTargets[state] - 1) {
						onStageEvent(state);
						active = false;
						releaseSprites();
					}
				}
				break;
			case 5: // level picker states
			case 6:
			case 7:
				if (homeButton.bounds.contains(x, y)) {
					if (count >= stageTargets[state] - 1) {
						onStageEvent(state);
						active = false;
						releaseSprites();
					}
				} else {
					// Every button is tested without a break, so where bounds overlap the last
					// matching button wins.
					for (int i = 0; i < levelButtons.length; i++) {
						if (levelButtons[i].bounds.contains(x, y)) selectedLevel = i;
					}
				}
				break;
		}
	}

	// Render the current state
	public final void draw(Graphics g) {
		if (!active) return;
		switch (state) {
			case 0: // dialog
				// The textures are indexed by count. Once the cancel tap has raised count to the
				// target, nothing more is drawn, which keeps the index inside the single loaded
				// texture.
				if (count < stageTargets[state])
					g.drawImage(sprites[count], 240, 400, 3);
				break;
			case 5: // level picker states
			case 6:
			case 7:
				// The background is centred on the exit button, and the selection marker on
				// whichever level button is selected.
				g.drawImage(sprites[0], exitButton.bounds.getCenterX(), exitButton.bounds.getCenterY(), 3);
				g.drawImage(sprites[1], levelButtons[selectedLevel].bounds.getCenterX(), levelButtons[selectedLevel].bounds.getCenterY(), 3);
				for (int i = 0; i < cells.length; i++) {
					// Column j draws texture j + 2, so columns 0 to 3 use the four icon textures
					// at indices 2 to 5; index 6 holds the digit strip used for the labels.
					for (int j = 0; j < 4; j++) {
						// Reward icon
						g.drawImage(sprites[j + 2], cells[i][j].bounds.getCenterX(), cells[i][j].bounds.getCenterY(), 3);
						// Amount label
						GameUtils.drawDigits(g, sprites[6], "x" + scoreTable[i][j],
								new short[]{
										0, cellFrames[i][j].bounds.getX(),
										(short) (cellFrames[i][j].bounds.getY() + 10),
										cellFrames[i][j].bounds.getWidth(),
										cellFrames[i][j].bounds.getHeight()
								}, 12, 16);
					}
				}
				break;
		}
	}

	// Highlight the level button under the given point
	public final void highlightLevelAt(int x, int y) {
		// Does the same as the level-button branch of handleTouch, but without the home-button
		// check.
		switch (state) {
			case 5:
			case 6:
			case 7:
				for (int i = 0; i < levelButtons.length; i++) {
					if (levelButtons[i].bounds.contains(x, y)) selectedLevel = i;
				}
				break;
		}
	}

	// Whether a payment object has been created
	public final boolean hasPayment() {
		return payment != null;
	}

	// Create the payment object
	public final void createPayment() {
		payment = new e();
	}

	// Create the payment object when there is none yet, then restore the flags and build the dialog
	public final void update() {
		if (payment == null) createPayment();
		init();
	}

	// Start the payment for the level button under the given point
	public final void handleLevelPress(int x, int y) {
		switch (state) {
			case 5:
			case 6:
			case 7:
				// Button i starts payment state i + 5, so button 0 maps to 5, and button 2 maps to
				// 7. The inner break stops the loop at the first match, and the outer break leaves
				// the switch.
				for (int i = 0; i < levelButtons.length; i++) {
					if (levelButtons[i].bounds.contains(x, y)) {
						endRound((byte) (i + 5));
						break;
					}
				}
				break;
		}
	}

	// True while the dialog is showing, otherwise the payment's own state
	public final boolean isReady() {
		// Calls into payment whenever the dialog is not active, so payment must already exist by
		// then.
		return active ? true : payment.b();
	}

	// Initialize the payment session and layout
	public final void init() {
		payment.a();
		// Restore unlock flags from storage
		android.pay.tools.a_2 tools = android.pay.tools.a_2.a();
		// The flags are read only when saved data exists; otherwise the static defaults stay, with
		// only the first level and first extra unlocked.
		if (android.pay.tools.a_2.a("Pay_LeiDian3D_IGame")) {
			tools.c("Pay_LeiDian3D_IGame");
			bonusPurchased = tools.d();
			for (int i = 0; i < unlockedLevels.length; i++) unlockedLevels[i] = tools.d();
			for (int i = 0; i < unlockedExtras.length; i++) unlockedExtras[i] = tools.d();
			tools.c();
		}
		// The button objects are rebuilt on each init call, so handleTouch and draw need init to
		// have run first or they will hit null buttons.
		exitButton = new WrappedText(12, 1);
		confirmButton = new WrappedText(12, 7);
		cancelButton = new WrappedText(12, 6);
		helpButton = new WrappedText(12, 2);
		homeButton = new WrappedText(12, 11);
		modeButtons = new WrappedText[3];
		levelButtons = new WrappedText[3];
		modeButtons[0] = new WrappedText(12, 8);
		modeButtons[1] = new WrappedText(12, 10);
		modeButtons[2] = new WrappedText(12, 9);
		levelButtons[0] = new WrappedText(12, 5);
		levelButtons[1] = new WrappedText(12, 4);
		levelButtons[2] = new WrappedText(12, 3);
		// 3x4 grid of reward icons and their labels
		cells = new ImageSprite[3][4];
		cellFrames = new WrappedText[3][4];
		cells[0][0] = new ImageSprite(12, 24);
		cells[0][1] = new ImageSprite(12, 30);
		cells[0][2] = new ImageSprite(12, 33);
		cells[0][3] = new ImageSprite(12, 27);
		cellFrames[0][0] = new WrappedText(12, 12);
		cellFrames[0][1] = new WrappedText(12, 18);
		cellFrames[0][2] = new WrappedText(12, 21);
		cellFrames[0][3] = new WrappedText(12, 15);
		cells[1][0] = new ImageSprite(12, 25);
		cells[1][1] = new ImageSprite(12, 31);
		cells[1][2] = new ImageSprite(12, 34);
		cells[1][3] = new ImageSprite(12, 28);
		cellFrames[1][0] = new WrappedText(12, 13);
		cellFrames[1][1] = new WrappedText(12, 19);
		cellFrames[1][2] = new WrappedText(12, 22);
		cellFrames[1][3] = new WrappedText(12, 16);
		cells[2][0] = new ImageSprite(12, 26);
		cells[2][1] = new ImageSprite(12, 32);
		cells[2][2] = new ImageSprite(12, 35);
		cells[2][3] = new ImageSprite(12, 29);
		cellFrames[2][0] = new WrappedText(12, 14);
		cellFrames[2][1] = new WrappedText(12, 20);
		cellFrames[2][2] = new WrappedText(12, 23);
		cellFrames[2][3] = new WrappedText(12, 17);
	}

	// Process payment result: unlock content and resume
	public final void handlePaymentResult() {
		// A result of 1 applies the reward for the state reported by payment.e(). A result of 2
		// passes that state to onStageEvent. Any other result leaves everything unchanged and does
		// not call payment.d().
		if (payment.c() == 1) {
			switch (payment.e()) {
				case 0:
					bonusPurchased = true;
					unlockedLevels[1] = true;
					// State 0 also resets the game, but only when the game is currently in state
					// 5.
					if (GameState.currentState == 5) GameState.reset();
					break;
				case 1:
				case 2:
					unlockedLevels[bonusIndexA] = true;
					break;
				case 3:
					for (int i = 0; i < unlockedExtras.length; i++) unlockedExtras[i] = true;
					GameState.selectedPlane = bonusIndexB;
					StageScreen.page = bonusIndexB;
					StageScreen.needRefresh = true;
					StageScreen.touchMode = 3;
					break;
				case 4:
					// Restores both tool counters to the current stage's grid width and height
					// plus 2. For example, a stage whose width is 3 gets 5 saved tools, and the
					// on-screen labels are updated to match.
					ToolCooldown.toolsSaved = GameState.gridWidth[GameState.stage] + 2;
					ToolCooldown.toolsCount = GameState.gridHeight[GameState.stage] + 2;
					GameState.valueLabelA.text = "" + ToolCooldown.toolsSaved;
					GameState.valueLabelB.text = "" + ToolCooldown.toolsCount;
					Hero.stateTicks = 0;
					// Copies player attribute 19 into attribute 18, and clears flag 1024 on both
					// the player and the towers.
					GameState.player.attrs[18] = GameState.player.attrs[19];
					GameState.player.setAction((short) 1);
					GameState.player.removeFlags(1024);
					GameState.cooldown = 0;
					BranchScript.phase = 0;
					GameState.towers.removeFlags(1024);
					Actor.screenFrames = new short[2];
					AnimData armature = GameData.scripts[Actor.screenAnimId];
					AnimPlayer sq = new AnimPlayer(armature);
					sq.selectFrame(Actor.screenActionId);
					sq.setFrame(0);
					break;
				case 5:
					StageScreen.needRefresh = true;
					StageScreen.touchMode = 0;
					// Each of cases 5 to 7 adds 40 to one material and 10 to the other two, adds
					// 4000 stars, and sets touchMode to 0, 1 or 2 respectively.
					GameState.materials[0] += 10;
					GameState.materials[1] += 40;
					GameState.materials[2] += 10;
					GameState.starCount += 4000;
					GameState.refresh();
					break;
				case 6:
					StageScreen.needRefresh = true;
					StageScreen.touchMode = 1;
					GameState.materials[0] += 40;
					GameState.materials[1] += 10;
					GameState.materials[2] += 10;
					GameState.starCount += 4000;
					GameState.refresh();
					break;
				case 7:
					StageScreen.needRefresh = true;
					StageScreen.touchMode = 2;
					GameState.materials[0] += 10;
					GameState.materials[1] += 10;
					GameState.materials[2] += 40;
					GameState.starCount += 4000;
					GameState.refresh();
					break;
			}
			// Saves the flags after every successful result, including the material-only cases
			// that change no flag.
			saveProgress();
			payment.d();
			if (clearOnEnd) releaseSprites();
		} else if (payment.c() == 2) {
			onStageEvent(payment.e());
			payment.d();
			if (clearOnEnd) releaseSprites();
		}
	}
}
