/*
 * Shows four selectable entries, each with an icon, a name text and a spec text from MissionText,
 * number and difficulty sprites, a badge, and a lock overlay wherever Session.unlockedLevels is
 * false. init builds every sprite and takes the starting index from GameState.selectedUnit.
 * Pointer-down steps the entry left or right within 0..3 and steps the current icon's frame once
 * per up/down press. Pointer-up gives the press highlight and repeats frame steps while up/down
 * stays under the pointer. Pointer-move resets the hold counters and triggers start or back; start
 * either enters state 23 or routes a locked entry through Session.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.data.MissionText;
import app.data.Session;
import app.input.KeyInput;
import platform.ui.Graphics;
import platform.ui.Texture;
import com.lannonia.AnimSprite;
import com.lannonia.WrappedText;

/**
 * 选关界面。
 */
public final class LevelSelectScreen implements Scene {
    /**
     * Static, so other screens can set it before this one opens; StageMapScreen stores 21 here
     * before entering state 20, and onAction jumps to it on BACK.
     */
    public static byte backAction;
    AnimSprite titleBar;
    AnimSprite panelFrame;
    WrappedText upButton;
    WrappedText downButton;
    AnimSprite startButton;
    AnimSprite backButton;
    AnimSprite[] levelBadges;
    /**
     * Shared index, kept within 0..3 by onPointerDown, into levelIcons, levelBadges,
     * levelUnlocked, Session.unlockedLevels and both MissionText arrays.
     */
    int selectedIndex;
    AnimSprite[] levelIcons;
    /**
     * Exclusive upper bound for itemIndex, read from the current icon's getFrameDelay whenever
     * selectedIndex is set.
     */
    int itemCount;
    /**
     * Manually chosen frame of the current icon, wrapped into 0..itemCount-1 by every up/down
     * step.
     */
    int itemIndex;
    WrappedText levelName;
    AnimSprite levelNumber;
    WrappedText levelDescription;
    AnimSprite difficultyIcon;
    AnimSprite lockOverlay;
    AnimSprite badgeIcon;
    AnimSprite ribbonIcon;
    /**
     * 左右选项
     */
    AnimSprite leftButton;
    AnimSprite rightButton;
    AnimSprite backgroundShade;
    Texture backgroundTexture;
    /**
     * true时循环播放，手动切换后为false
     */
    boolean[] levelUnlocked;
    boolean changed;
    /**
     * Counts consecutive onPointerUp calls that land on upButton; onPointerMove and any miss reset
     * it.
     */
    int upHoldFrames;
    int downHoldFrames;

    @Override
    public final void paint(Graphics g) {
        // The background goes first, so every sprite below is drawn over it.
        g.drawImage(backgroundTexture, 240, 400, 3);
        backgroundShade.paint(g);
        titleBar.paint(g);
        startButton.paint(g);
        backButton.paint(g);
        // levelUnlocked is the cycling flag here, not the lock state: a true entry animates, while
        // a false one shows the frame last passed to setDelay.
        if (levelUnlocked[selectedIndex]) {
            levelIcons[selectedIndex].paintCycling(g);
        } else {
            levelIcons[selectedIndex].paint(g);
        }
        panelFrame.paint(g);
        levelName.paint(g);
        levelDescription.paint(g);
        levelNumber.paint(g);
        badgeIcon.paint(g);
        ribbonIcon.paint(g);
        leftButton.paint(g);
        rightButton.paint(g);
        difficultyIcon.paint(g);
        levelBadges[selectedIndex].paint(g);
        // The lock check uses Session.unlockedLevels, which is separate from levelUnlocked, and
        // comes last so the overlay covers the badge.
        if (!Session.unlockedLevels[selectedIndex]) {
            lockOverlay.paint(g);
        }
    }

    @Override
    public final void init() {
        // The texture survives between inits; destroy nulls it, so it is reloaded only after a
        // destroy.
        if (this.backgroundTexture == null) {
            this.backgroundTexture = GameUtils.loadImage("bg");
        }
        GameState.loadResourceGroup(2);
        this.titleBar = new AnimSprite(3, 7);
        this.panelFrame = new AnimSprite(3, 13);
        this.upButton = new WrappedText(3, 14);
        this.downButton = new WrappedText(3, 15);
        this.startButton = new AnimSprite(3, 17);
        this.startButton.setDelay(0);
        this.backButton = new AnimSprite(3, 16);
        this.backButton.setDelay(0);
        this.levelBadges = new AnimSprite[4];
        this.levelIcons = new AnimSprite[4];
        this.levelBadges[0] = new AnimSprite(3, 21);
        this.levelBadges[1] = new AnimSprite(3, 22);
        this.levelBadges[2] = new AnimSprite(3, 23);
        this.levelBadges[3] = new AnimSprite(3, 24);
        this.levelIcons[0] = new AnimSprite(3, 8);
        this.levelIcons[1] = new AnimSprite(3, 9);
        this.levelIcons[2] = new AnimSprite(3, 10);
        this.levelIcons[3] = new AnimSprite(3, 11);
        // A negative selectedUnit falls back to 0 and is written back, so later reads of
        // GameState.selectedUnit see a valid index.
        if (GameState.selectedUnit >= 0) {
            this.selectedIndex = GameState.selectedUnit;
        } else {
            this.selectedIndex = 0;
            GameState.selectedUnit = 0;
        }
        // Read after selectedIndex is settled, so the wrap bound matches the icon actually shown.
        this.itemCount = this.levelIcons[this.selectedIndex].getFrameDelay();
        this.levelName = new WrappedText(3, 19);
        this.levelName.setFont(GameState.fonts[2]);
        this.levelName.anchor = 20;
        this.levelName.setText(MissionText.aircraftDescriptions[this.selectedIndex]);
        this.levelNumber = new AnimSprite(3, 18);
        this.levelNumber.anchor = 3;
        this.levelNumber.setDelay(this.selectedIndex);
        this.levelDescription = new WrappedText(3, 20);
        this.levelDescription.setFont(GameState.fonts[2]);
        this.levelDescription.anchor = 20;
        this.levelDescription.setText(MissionText.aircraftSpecs[this.selectedIndex]);
        this.difficultyIcon = new AnimSprite(3, 30);
        this.difficultyIcon.setDelay(this.selectedIndex);
        this.lockOverlay = new AnimSprite(3, 25);
        this.badgeIcon = new AnimSprite(3, 28);
        this.ribbonIcon = new AnimSprite(3, 29);
        this.leftButton = new AnimSprite(3, 26);
        this.rightButton = new AnimSprite(3, 27);
        this.backgroundShade = new AnimSprite(6, 31);
        this.backgroundShade.setDelay(1);
        // Every init puts all four entries back into cycling mode.
        this.levelUnlocked = new boolean[4];
        for (int b = 0; b < this.levelUnlocked.length; b++) {
            this.levelUnlocked[b] = true;
        }
    }

    @Override
    public final void onPointerDown(int x, int y) {
        if (this.startButton.bounds.contains(x, y)) {
            this.startButton.setDelay(1);
        } else {
            this.startButton.setDelay(0);
        }
        if (this.backButton.bounds.contains(x, y)) {
            this.backButton.setDelay(1);
        } else {
            this.backButton.setDelay(0);
        }
        // Clamping example: at index 0 a left press gives -1, which is reset to 0, and the cycling
        // flag is left unchanged. From index 2, the index becomes 1 and entry 1 goes back to
        // cycling. The texts and sprites below are refreshed in both cases.
        if (this.leftButton.bounds.contains(x, y)) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            } else {
                this.levelUnlocked[this.selectedIndex] = true;
                if (this.levelIcons[this.selectedIndex].isRunning()) {
                    this.levelIcons[this.selectedIndex].start();
                }
            }
            // This refresh runs even when clamped, which keeps itemCount, texts, number and
            // difficulty aligned with selectedIndex.
            this.itemCount = this.levelIcons[this.selectedIndex].getFrameDelay();
            this.levelName.setText(MissionText.aircraftDescriptions[this.selectedIndex]);
            this.levelDescription.setText(MissionText.aircraftSpecs[this.selectedIndex]);
            this.levelNumber.setDelay(this.selectedIndex);
            this.difficultyIcon.setDelay(this.selectedIndex);
        } else if (this.rightButton.bounds.contains(x, y)) {
            this.selectedIndex++;
            if (this.selectedIndex > 3) {
                this.selectedIndex = 3;
            } else {
                this.levelUnlocked[this.selectedIndex] = true;
                if (this.levelIcons[this.selectedIndex].isRunning()) {
                    this.levelIcons[this.selectedIndex].start();
                }
            }
            this.itemCount = this.levelIcons[this.selectedIndex].getFrameDelay();
            this.levelName.setText(MissionText.aircraftDescriptions[this.selectedIndex]);
            this.levelDescription.setText(MissionText.aircraftSpecs[this.selectedIndex]);
            this.levelNumber.setDelay(this.selectedIndex);
            this.difficultyIcon.setDelay(this.selectedIndex);
        }
        this.changed = true;
        // The first up press on a cycling icon only freezes it at the frame drawer.currentFrame()
        // reports and does not advance it. Example with itemCount 4: it is showing frame 2, so
        // itemIndex becomes 2; the next press gives 3, and the press after that gives 4, which
        // wraps to 0.
        if (this.upButton.bounds.contains(x, y)) {
            if (this.levelUnlocked[this.selectedIndex]) {
                this.itemIndex = this.levelIcons[this.selectedIndex].drawer.currentFrame();
                this.levelUnlocked[this.selectedIndex] = false;
            } else {
                this.itemIndex += 1;
            }
            if (this.itemIndex >= this.itemCount) {
                this.itemIndex = 0;
            }
            this.levelIcons[this.selectedIndex].setDelay(this.itemIndex);
        } else if (this.downButton.bounds.contains(x, y)) {
            // Mirror of the up case. Decrementing from 0 gives -1, which wraps to itemCount - 1,
            // for example 3 when itemCount is 4.
            if (this.levelUnlocked[this.selectedIndex]) {
                this.itemIndex = this.levelIcons[this.selectedIndex].drawer.currentFrame();
                this.levelUnlocked[this.selectedIndex] = false;
            } else {
                this.itemIndex -= 1;
            }
            if (this.itemIndex < 0) {
                this.itemIndex = this.itemCount - 1;
            }
            this.levelIcons[this.selectedIndex].setDelay(this.itemIndex);
        }
    }

    @Override
    public final void destroy() {
        // Only the background texture is released; the sprites are rebuilt by the next init.
        if (this.backgroundTexture != null) {
            this.backgroundTexture.release();
            this.backgroundTexture = null;
        }
    }

    @Override
    public final void onPointerMove(int x, int y) {
        // Clearing both counters restarts the four-call hold count used by onPointerUp.
        this.upHoldFrames = 0;
        this.downHoldFrames = 0;
        this.startButton.setDelay(0);
        this.backButton.setDelay(0);
        // With no payment available, start always selects the entry and enters state 23. With
        // payment available, a locked entry at index 1 only shows a toast. Any other locked entry
        // needs Session.bonusPurchased and then enters state selectedIndex - 1, for example 3
        // gives 2 and 0 gives -1.
        if (this.startButton.bounds.contains(x, y)) {
            if (Session.getInstance().hasPayment()) {
                if (!Session.unlockedLevels[this.selectedIndex]) {
                    if (this.selectedIndex == 1) {
                        Session.showToast("需正版激活后才能开启");
                    } else if (Session.bonusPurchased) {
                        Session.bonusIndexA = this.selectedIndex;
                        Session.getInstance().enterState((byte) (this.selectedIndex - 2 + 1));
                    } else {
                        Session.showToast("需正版激活后才能开启");
                    }
                } else {
                    // Storing selectedUnit makes the next init reopen on the same entry.
                    GameState.selectedUnit = this.selectedIndex;
                    GameState.changeState(23);
                }
            } else {
                GameState.selectedUnit = this.selectedIndex;
                GameState.changeState(23);
            }
        }
        if (this.backButton.bounds.contains(x, y)) {
            // The back button leads to state 21, while the BACK key uses backAction instead.
            GameState.changeState(21);
        }
    }

    @Override
    public final void onAction() {
        if (KeyInput.isPressed(GameState.BACK)) {
            GameState.changeState(LevelSelectScreen.backAction);
        }
    }

    @Override
    public final void onPointerUp(int x, int y) {
        if (this.startButton.bounds.contains(x, y)) {
            this.startButton.setDelay(1);
        } else {
            this.startButton.setDelay(0);
        }
        if (this.backButton.bounds.contains(x, y)) {
            this.backButton.setDelay(1);
        } else {
            this.backButton.setDelay(0);
        }
        // Hold repeat: the counter must exceed 3, so the fourth consecutive call advances one
        // frame and resets it. Unlike onPointerDown, this path never clears the cycling flag, so a
        // still-cycling icon keeps animating in paint.
        if (this.upButton.bounds.contains(x, y)) {
            this.upHoldFrames += 1;
            if (this.upHoldFrames > 3) {
                this.itemIndex += 1;
                if (this.itemIndex >= this.itemCount) {
                    this.itemIndex = 0;
                }
                this.levelIcons[this.selectedIndex].setDelay(this.itemIndex);
                this.upHoldFrames = 0;
            }
        } else {
            this.upHoldFrames = 0;
        }
        // Same four-call repeat for down, with wrapping from -1 to itemCount - 1.
        if (this.downButton.bounds.contains(x, y)) {
            this.downHoldFrames += 1;
            if (this.downHoldFrames > 3) {
                this.itemIndex -= 1;
                if (this.itemIndex < 0) {
                    this.itemIndex = this.itemCount - 1;
                }
                this.levelIcons[this.selectedIndex].setDelay(this.itemIndex);
                this.downHoldFrames = 0;
            }
        } else {
            this.downHoldFrames = 0;
        }
    }

}
