/*
 * Map of six stages. init loads the background and map textures, turns the region from
 * SpriteLayout into corner form and centres the cursor on each stage icon's anchor. Pointer-down
 * on an open stage's tag makes it the static selected stage and refreshes the cursor, base icon,
 * operation text, high score, stars and sound. paint draws a crosshair of four thick lines from
 * the selected anchor to the region's edges. It also draws the icon or the locked label for each
 * stage and the five stars. Pointer-move starts the stage (state 20) or goes back (state 3);
 * pointer-up only sets the press highlight.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.data.MissionText;
import app.data.Session;
import app.audio.SoundManager;
import app.input.KeyInput;
import platform.ui.Graphics;
import platform.ui.Texture;
import com.lannonia.AnimSprite;
import com.lannonia.SpriteLayout;
import com.lannonia.WrappedText;

/**
 * 地图界面。
 */
public final class StageMapScreen implements Scene {
    /**
     * Static so the choice carries across init calls; indexes all six-entry arrays plus
     * GameState.highScores, openLevels and MissionText.operationInfos.
     */
    public static int selected;
    /**
     * Tens digit of the selected stage's threshold; partialStars holds the units digit.
     */
    static int starCount;
    static int partialStars;
    /**
     * One value per stage. Values up to 50 keep starCount within the five star sprites.
     */
    public static int[] scoreThresholds = {20, 30, 35, 40, 45, 50};
    AnimSprite playButton;
    /**
     * 返回按钮动画
     */
    AnimSprite backButton;
    AnimSprite buttonGroup;
    /**
     * 用于显示当前选择是哪个
     */
    AnimSprite baseIcon;
    /**
     * 那个游标
     */
    AnimSprite indicator;
    WrappedText operationText;
    AnimSprite[] stars;
    /**
     * Tap targets for choosing a stage, indexed by stage number like stageIcons and stageLabels.
     */
    WrappedText[] stageIndicatorTags;
    AnimSprite[] stageIcons;
    /**
     * 每个关卡对应的游标坐标
     */
    short[][] cursorPositions;
    /**
     * 各关卡图标的锚点坐标
     */
    short[][] position;
    /**
     * 防御线范围
     */
    short[] defenseLineRegion;
    AnimSprite additionalScene;
    AnimSprite starIcon;
    /**
     * 最高分标题
     */
    WrappedText highestScoreLabel;
    /**
     * 最高分数值
     */
    WrappedText highestScoreValue;
    Texture background;
    /**
     * 未解锁时显示
     */
    AnimSprite[] stageLabels;
    /**
     * 地图图片
     */
    Texture mapImage;

    @Override
    public final void paint(Graphics g) {
        g.drawImage(background, 240, 400, 3);
        additionalScene.paint(g);
        buttonGroup.paint(g);
        // The map is centred in the region; for corners (10, 20, 110, 70) it is drawn at (60, 45).
        g.drawImage(mapImage, (defenseLineRegion[0] + defenseLineRegion[2]) / 2, (defenseLineRegion[1] + defenseLineRegion[3]) / 2, 3);
        playButton.paint(g);
        backButton.paint(g);
        indicator.paint(g);
        // The score block appears only once the stage has a positive stored score, although its
        // value text is set regardless.
        if (GameState.highScores[selected] > 0) {
            starIcon.paint(g);
            highestScoreLabel.paint(g);
            highestScoreValue.paint(g);
        }
        g.setColor(0x6FF8F8);
        // Four segments along the anchor's row and column, from left edge to anchor, anchor to
        // right edge, top edge to anchor and anchor to bottom edge, together form a cross through
        // the selected icon.
        g.drawThickLine(this.defenseLineRegion[0], this.position[selected][1], this.position[selected][0], this.position[selected][1], 10, 3.0F);
        g.drawThickLine(this.position[selected][0], this.position[selected][1], this.defenseLineRegion[2], this.position[selected][1], 10, 3.0F);
        g.drawThickLine(this.position[selected][0], this.defenseLineRegion[1], this.position[selected][0], this.position[selected][1], 10, 3.0F);
        g.drawThickLine(this.position[selected][0], this.position[selected][1], this.position[selected][0], this.defenseLineRegion[3], 10, 3.0F);
        // Open stages show their icon; closed ones show the matching stageLabels sprite instead.
        for (int l = 0; l < stageIcons.length; l++) {
            if (GameState.openLevels[l]) {
                stageIcons[l].paint(g);
            } else {
                stageLabels[l].paint(g);
            }
        }
        operationText.paint(g);
        baseIcon.paint(g);
        for (int l = 0; l < stars.length; l++) {
            stars[l].paint(g);
        }
    }

    @Override
    public final void init() {
        // Both textures load only when null, and destroy nulls them.
        if (this.background == null) {
            this.background = GameUtils.loadImage("bg");
        }
        if (this.mapImage == null) {
            this.mapImage = GameUtils.loadImage("map");
        }
        GameState.loadResourceGroup(1);
        this.buttonGroup = new AnimSprite(6, 2);
        this.playButton = new AnimSprite(6, 16);
        this.playButton.setDelay(0);
        this.backButton = new AnimSprite(6, 24);
        this.backButton.setDelay(0);
        this.indicator = new AnimSprite(6, 10);
        this.additionalScene = new AnimSprite(6, 31);
        this.additionalScene.setDelay(0);
        // getBounds yields x, y, width, height. Adding the origin to the size turns entries 2 and 3
        // into the far corner, so (10, 20, 100, 50) becomes (10, 20, 110, 70).
        this.defenseLineRegion = SpriteLayout.getBounds(6, 3);
        this.defenseLineRegion[2] += this.defenseLineRegion[0];
        this.defenseLineRegion[3] += this.defenseLineRegion[1];
        this.stars = new AnimSprite[5];
        // Example threshold 35: starCount 3 and partialStars 5. Stars 0 to 2 get setDelay(0), star
        // 3 gets 1 because the remainder is nonzero, and star 4 gets 2. With 40, star 4 gets 2.
        // With 50, all five get 0.
        starCount = StageMapScreen.scoreThresholds[StageMapScreen.selected] / 10;
        partialStars = StageMapScreen.scoreThresholds[StageMapScreen.selected] % 10;
        for (int b = 0; b < stars.length; b++) {
            this.stars[b] = new AnimSprite(6, b + 11);
            if (b < starCount) {
                this.stars[b].setDelay(0);
            } else if (b == starCount) {
                if (partialStars != 0) {
                    this.stars[b].setDelay(1);
                } else {
                    this.stars[b].setDelay(2);
                }
            } else {
                this.stars[b].setDelay(2);
            }
        }
        this.baseIcon = new AnimSprite(6, 17);
        this.baseIcon.setDelay(StageMapScreen.selected);
        this.stageIndicatorTags = new WrappedText[6];
        this.stageIcons = new AnimSprite[6];
        this.position = new short[6][];
        // Rows of position come from anchorPoint, while cursorPositions is allocated here at two
        // shorts per stage.
        this.cursorPositions = new short[6][2];
        // Indexes are filled out of order so each stage number pairs with a specific layout id;
        // the tag, icon and label pairings for a stage must stay aligned.
        this.stageIndicatorTags[0] = new WrappedText(6, 19);
        this.stageIndicatorTags[2] = new WrappedText(6, 20);
        this.stageIndicatorTags[1] = new WrappedText(6, 21);
        this.stageIndicatorTags[3] = new WrappedText(6, 18);
        this.stageIndicatorTags[4] = new WrappedText(6, 23);
        this.stageIndicatorTags[5] = new WrappedText(6, 22);
        this.stageIcons[0] = new AnimSprite(6, 26);
        this.stageIcons[2] = new AnimSprite(6, 27);
        this.stageIcons[1] = new AnimSprite(6, 30);
        this.stageIcons[3] = new AnimSprite(6, 25);
        this.stageIcons[4] = new AnimSprite(6, 29);
        this.stageIcons[5] = new AnimSprite(6, 28);
        // All six stageIcons must exist before this loop, since it reads their bounds.
        for (int b = 0; b < cursorPositions.length; b++) {
            // 游标以图标锚点为中心
            this.position[b] = this.stageIcons[b].bounds.anchorPoint(3);
            // Example: anchor (200, 300) with a 40 by 30 indicator gives a top-left of (180, 285).
            this.cursorPositions[b][0] = (short) (this.position[b][0] - (this.indicator.bounds.getWidth() >> 1));
            this.cursorPositions[b][1] = (short) (this.position[b][1] - (this.indicator.bounds.getHeight() >> 1));
        }
        this.operationText = new WrappedText(6, 9);
        this.operationText.typewriter = true;
        this.operationText.anchor = 20;
        this.operationText.style = 0xff0000;
        this.operationText.setFont(GameState.fonts[1]);
        this.operationText.setText(MissionText.operationInfos[StageMapScreen.selected]);
        SoundManager.getInstance().play(16);
        // Placed only after cursorPositions is filled, so the indicator starts on the selected
        // stage.
        this.indicator.bounds.setPosition(cursorPositions[StageMapScreen.selected][0], cursorPositions[StageMapScreen.selected][1]);
        this.starIcon = new AnimSprite(6, 32);
        this.highestScoreLabel = new WrappedText(6, 33);
        this.highestScoreLabel.anchor = 3;
        this.highestScoreLabel.setFont(GameState.fonts[1]);
        this.highestScoreLabel.setText("最高分");
        this.highestScoreValue = new WrappedText(6, 34);
        this.highestScoreValue.anchor = 3;
        this.highestScoreValue.setFont(GameState.fonts[1]);
        this.highestScoreValue.setText(String.valueOf(GameState.highScores[StageMapScreen.selected]));
        this.stageLabels = new AnimSprite[6];
        this.stageLabels[0] = new AnimSprite(6, 35);
        this.stageLabels[1] = new AnimSprite(6, 37);
        this.stageLabels[2] = new AnimSprite(6, 36);
        this.stageLabels[3] = new AnimSprite(6, 40);
        this.stageLabels[4] = new AnimSprite(6, 38);
        this.stageLabels[5] = new AnimSprite(6, 39);
    }

    @Override
    public final void onPointerDown(int x, int y) {
        if (this.playButton.bounds.contains(x, y)) {
            this.playButton.setDelay(1);
        } else {
            this.playButton.setDelay(0);
        }
        if (this.backButton.bounds.contains(x, y)) {
            this.backButton.setDelay(1);
        } else {
            this.backButton.setDelay(0);
        }
        for (int b = 0; b < stageIndicatorTags.length; b++) {
            // Requiring b != selected keeps a repeat tap from replaying the sound and restarting
            // the text, and closed stages cannot be chosen.
            if ((stageIndicatorTags[b].bounds.contains(x, y)) && (b != selected) && (GameState.openLevels[b])) {
                selected = b;
                this.baseIcon.setDelay(StageMapScreen.selected);
                this.indicator.bounds.setPosition(cursorPositions[StageMapScreen.selected][0], cursorPositions[StageMapScreen.selected][1]);
                this.operationText.setText(MissionText.operationInfos[StageMapScreen.selected]);
                this.highestScoreValue.setText(String.valueOf(GameState.highScores[StageMapScreen.selected]));
                SoundManager.getInstance().play(16);
                // Same star rule as in init; the two copies must stay in step.
                StageMapScreen.starCount = StageMapScreen.scoreThresholds[StageMapScreen.selected] / 10;
                StageMapScreen.partialStars = StageMapScreen.scoreThresholds[StageMapScreen.selected] % 10;
                for (int c = 0; c < this.stars.length; c++) {
                    if (c < StageMapScreen.starCount) {
                        this.stars[c].setDelay(0);
                    } else if (c == StageMapScreen.starCount) {
                        if (StageMapScreen.partialStars != 0) {
                            this.stars[c].setDelay(1);
                        } else {
                            this.stars[c].setDelay(2);
                        }
                    } else {
                        this.stars[c].setDelay(2);
                    }
                }
            }
        }
    }

    @Override
    public final void destroy() {
        if (this.background != null) {
            this.background.release();
            this.background = null;
        }
        if (this.mapImage != null) {
            this.mapImage.release();
            this.mapImage = null;
        }
    }

    @Override
    public final void onPointerMove(int x, int y) {
        this.playButton.setDelay(0);
        this.backButton.setDelay(0);
        if (this.playButton.bounds.contains(x, y)) {
            // Only stage 0 plays freely; any other stage needs Session.bonusPurchased, otherwise
            // Session enters state 0.
            if ((Session.bonusPurchased) || (selected <= 0)) {
                GameState.currentLevel = selected;
                // Set before the switch, so BACK on the next screen returns to state 21.
                LevelSelectScreen.backAction = 21;
                GameState.changeState(20);
            } else {
                Session.getInstance().enterState((byte) 0);
            }
        } else if (this.backButton.bounds.contains(x, y)) {
            GameState.changeState(3);
        }
    }

    @Override
    public final void onAction() {
        // The BACK key ends up where the back button does, at state 3.
        if (KeyInput.isPressed(GameState.BACK)) {
            GameState.changeState(3);
        }
    }

    @Override
    public final void onPointerUp(int x, int y) {
        // Pointer-up only sets the pressed look; the actions fire in onPointerMove.
        if (this.playButton.bounds.contains(x, y)) {
            this.playButton.setDelay(1);
        } else {
            this.playButton.setDelay(0);
        }
        if (this.backButton.bounds.contains(x, y)) {
            this.backButton.setDelay(1);
        } else {
            this.backButton.setDelay(0);
        }
    }
}
