/*
 * Runs the end-of-level screen for state 8. It shows the run's stats, grants and saves a reward
 * scaled by difficulty, and offers buttons for the next level, a replay (homeButton) and the stage
 * map (state 21). init also starts a thread that posts UnlockLevelTask to the UI handler, which
 * opens the following level. Buttons act in onPointerMove; onPointerDown and onPointerUp only set
 * their delays. When the static mode, set through setMode before init, is 50, a fixed score and
 * difficulty 0 are used, the next button is not painted and only the menu button acts on a move.
 */
package app.scene;

import android.widget.Toast;

import app.data.GameState;
import app.data.GameUtils;
import app.data2.GameData;
import app.input.KeyInput;
import app.audio.SoundManager;
import platform.ui.Graphics;
import platform.ui.Texture;
import platform.ui.AndroidHost;
import com.lannonia.AnimSprite;
import com.lannonia.ImageSprite;
import com.lannonia.TextSprite;

public final class LevelSelectScene implements Scene {
    Texture backgroundImage;
    AnimSprite panelSprite;
    AnimSprite homeButton;
    AnimSprite menuButton;
    AnimSprite nextButton;
    TextSprite[] scoreLabels;
    Texture settlementImage;
    AnimSprite replayButton;
    AnimSprite levelGrid;
    ImageSprite[] levelIcons;
    Texture[] iconImages;
    TextSprite[] countLabels;
    Texture countImage;
    /**
     * Runs on the thread started in init and only posts unlockTask to the host handler, because
     * the Toast it may show needs a thread with a Looper.
     */
    private Runnable backgroundTask = new BackgroundTask(this);
    Runnable unlockTask = new UnlockLevelTask(this);
    /**
     * Static, so it is shared across instances; init, paint and onPointerMove all read it, so set
     * it before init.
     */
    static byte mode = 0;

    public static void setMode(byte _mode) {
        mode = _mode;
    }

    @Override
    public final void paint(Graphics g) {
        if (GameState.currentState == 8) {
            g.drawImage(this.backgroundImage, 240, 400, 3);
            this.panelSprite.paint(g);
            if (mode != 50) {
                this.nextButton.paint(g);
            }
            this.homeButton.paint(g);
            this.menuButton.paint(g);

            for (int i = 0; i < this.scoreLabels.length; ++i) {
                this.scoreLabels[i].paint(g);
            }

            this.replayButton.paint(g);
            this.levelGrid.paint(g);

            for (int i = 0; i < this.countLabels.length; ++i) {
                this.levelIcons[i].paint(g);
                this.countLabels[i].paint(g);
            }
        }
    }

    @Override
    public final void init() {
        // Mode 50 sets the score to 2450 and the difficulty to 0 before the labels and rewards
        // read them, so that run always shows 2450 and earns the difficulty-0 reward.
        if (mode == 50) {
            GameState.statScore = 2450;
            GameState.difficulty = 0;
        }

        // Loaded only when absent. destroy releases it and sets it to null, so the next init after
        // a destroy loads it again.
        if (this.backgroundImage == null) {
            this.backgroundImage = GameUtils.loadImage("bg");
        }

        this.panelSprite = new AnimSprite(8, 2);
        this.homeButton = new AnimSprite(8, 3);
        this.homeButton.setDelay(0);
        this.menuButton = new AnimSprite(8, 5);
        this.menuButton.setDelay(0);
        this.nextButton = new AnimSprite(8, 4);
        this.nextButton.setDelay(0);
        this.settlementImage = GameUtils.loadImage("jiesuan");
        // Label order does not follow sprite ids: labels 0 to 5 use ids 6, 7, 11, 10, 9, 8 and
        // show kills, deaths, hits, combo, time and score.
        this.scoreLabels = new TextSprite[6];
        this.scoreLabels[0] = new TextSprite(8, 6);
        this.scoreLabels[1] = new TextSprite(8, 7);
        this.scoreLabels[2] = new TextSprite(8, 11);
        this.scoreLabels[3] = new TextSprite(8, 10);
        this.scoreLabels[4] = new TextSprite(8, 9);
        this.scoreLabels[5] = new TextSprite(8, 8);

        for (int i = 0; i < this.scoreLabels.length; ++i) {
            this.scoreLabels[i].font = this.settlementImage;
            this.scoreLabels[i].setOffset(23, 28);
        }

        this.scoreLabels[0].text = String.valueOf(GameState.statKills);
        this.scoreLabels[1].text = String.valueOf(GameState.statDeaths);
        this.scoreLabels[2].text = String.valueOf(GameState.statHits);
        this.scoreLabels[3].text = String.valueOf(GameState.statCombo);
        this.scoreLabels[4].text = String.valueOf(GameState.statTime);
        this.scoreLabels[5].text = String.valueOf(GameState.statScore);
        this.replayButton = new AnimSprite(8, 12);
        // The replay sprite's delay takes the difficulty value directly.
        this.replayButton.setDelay(GameState.difficulty);
        // Rewards are added on every init and saved at once: difficulty 0 adds 5 to each of the
        // three materials and 500 stars, 1 adds 2 and 200, and 2 adds 1 and 100. Any other value
        // adds nothing but still saves. For example, difficulty 1 turns materials 3, 0, 7 into 5,
        // 2, 9 and adds 200 stars.
        switch (GameState.difficulty) {
            case 0:
                for (int i = 0; i < 3; ++i) {
                    GameState.materials[i] += 5;
                }

                GameState.starCount += 500;
                break;
            case 1:
                for (int i = 0; i < 3; ++i) {
                    GameState.materials[i] += 2;
                }

                GameState.starCount += 200;
                break;
            case 2:
                for (int i = 0; i < 3; ++i) {
                    GameState.materials[i] += 1;
                }

                GameState.starCount += 100;
        }

        GameState.saveStars();
        this.levelGrid = new AnimSprite(8, 13);
        this.levelIcons = new ImageSprite[4];
        this.levelIcons[0] = new ImageSprite(8, 14);
        this.levelIcons[1] = new ImageSprite(8, 17);
        this.levelIcons[2] = new ImageSprite(8, 16);
        this.levelIcons[3] = new ImageSprite(8, 15);
        this.iconImages = new Texture[4];

        // Slots 0 to 2 load icon/m_1 to icon/m_3; the last slot loads icon/m_7.
        for (int i = 0; i < this.iconImages.length - 1; ++i) {
            this.iconImages[i] = GameUtils.loadImage("icon/m_" + (i + 1));
        }

        this.iconImages[this.iconImages.length - 1] = GameUtils.loadImage("icon/m_7");

        for (int i = 0; i < this.levelIcons.length; ++i) {
            this.levelIcons[i].image = this.iconImages[i];
        }

        this.countImage = GameUtils.loadImage("count");
        this.countLabels = new TextSprite[4];
        this.countLabels[0] = new TextSprite(8, 18);
        this.countLabels[1] = new TextSprite(8, 20);
        this.countLabels[2] = new TextSprite(8, 21);
        this.countLabels[3] = new TextSprite(8, 19);

        for (int i = 0; i < this.countLabels.length; ++i) {
            this.countLabels[i].font = this.countImage;
            this.countLabels[i].setOffset(13, 15);
            this.countLabels[i].anchor = 3;
        }

        // The three material counts and the star count shown match the amounts added above; for a
        // difficulty outside 0..2 the labels get no text here.
        switch (GameState.difficulty) {
            case 0:
                for (int i = 0; i < this.countLabels.length - 1; ++i) {
                    this.countLabels[i].text = "5";
                }

                this.countLabels[this.countLabels.length - 1].text = "500";
                break;
            case 1:
                for (int i = 0; i < this.countLabels.length - 1; ++i) {
                    this.countLabels[i].text = "2";
                }

                this.countLabels[this.countLabels.length - 1].text = "200";
                break;
            case 2:
                for (int i = 0; i < this.countLabels.length - 1; ++i) {
                    this.countLabels[i].text = "1";
                }

                this.countLabels[this.countLabels.length - 1].text = "100";
        }

        GameState.needsRefresh = false;
        (new Thread(null, this.backgroundTask, "Background")).start();
        KeyInput.reset();
    }

    @Override
    public final void onPointerDown(int x, int y) {
        // Only one button gets the pressed delay per press, checked as next, home, menu; next is
        // skipped on level 5.
        if (GameState.currentLevel != 5 && this.nextButton.bounds.contains(x, y)) {
            this.nextButton.setDelay(1);
        } else if (this.homeButton.bounds.contains(x, y)) {
            this.homeButton.setDelay(1);
        } else if (this.menuButton.bounds.contains(x, y)) {
            this.menuButton.setDelay(1);
        }

    }

    @Override
    public final void destroy() {
        if (this.backgroundImage != null) {
            this.backgroundImage.release();
            this.backgroundImage = null;
        }

        if (this.countImage != null) {
            this.countImage.release();
            this.countImage = null;
        }

        if (this.settlementImage != null) {
            this.settlementImage.release();
            this.settlementImage = null;
        }

        // Every icon slot is released without a null check, so destroy depends on init having
        // loaded all four.
        for (int i = 0; i < this.iconImages.length; ++i) {
            this.iconImages[i].release();
            this.iconImages[i] = null;
        }

        SoundManager.getInstance().play(0);
    }

    @Override
    public final void onPointerMove(int x, int y) {
        // In mode 50 only the menu button acts, switching to state 21 with StageMapScreen.selected
        // set to 0.
        if (mode == 50) {
            if (this.menuButton.bounds.contains(x, y)) {
                SoundManager.getInstance().play(11);
                StageMapScreen.selected = 0;
                GameState.changeState(21);
                GameState.endGame();
                GameState.startScene();
                this.menuButton.setDelay(0);
            }
        } else if (GameState.currentLevel != 5 && this.nextButton.bounds.contains(x, y)) {
            // Advancing is allowed only while the next index stays below 2. From level 0 the game
            // moves to level 1 and state 4; from level 1 or higher a toast shows instead. Gravity
            // 17 is Android's CENTER and duration 0 is LENGTH_SHORT.
            if (GameState.currentLevel + 1 >= 2) {
                Toast toast = Toast.makeText(AndroidHost.instance, "后面关卡尚未开启使用", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            } else {
                SoundManager.getInstance().play(11);
                ++GameState.currentLevel;
                // Time limit and target score are copied from the level's config list after the increment.
                GameState.timeLimit = GameData.configLists[GameState.currentLevel][22];
                GameState.targetScore = GameData.configLists[GameState.currentLevel][18];
                GameState.changeState(4);
            }
        } else if (this.homeButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(11);
            int level = GameState.currentLevel;
            // The home button replays: it resets the level, loads the scene for currentLevel, then
            // restarts it.
            GameState.resetLevel();
            GameData.loadScene(GameState.currentLevel);
            GameState.restartLevel();
        } else if (this.menuButton.bounds.contains(x, y)) {
            SoundManager.getInstance().play(11);
            // The stage map selects the following level, capped at 5: level 2 selects 3, and level
            // 5 selects 5.
            if (GameState.currentLevel == 5) {
                StageMapScreen.selected = 5;
            } else {
                StageMapScreen.selected = GameState.currentLevel + 1;
            }

            GameState.changeState(21);
            GameState.endGame();
            GameState.startScene();
        }

    }

    @Override
    public final void onAction() {
        // The back key goes to state 3 and ends the game without calling startScene, unlike the
        // menu button.
        if (KeyInput.isPressed(GameState.BACK)) {
            SoundManager.getInstance().play(11);
            GameState.changeState(3);
            GameState.endGame();
        }

    }

    @Override
    public final void onPointerUp(int x, int y) {
        // On release each button keeps delay 1 only if the point is still inside; next is left
        // alone on level 5.
        if (GameState.currentLevel != 5) {
            if (this.nextButton.bounds.contains(x, y)) {
                this.nextButton.setDelay(1);
            } else {
                this.nextButton.setDelay(0);
            }
        }

        if (this.homeButton.bounds.contains(x, y)) {
            this.homeButton.setDelay(1);
        } else {
            this.homeButton.setDelay(0);
        }

        if (this.menuButton.bounds.contains(x, y)) {
            this.menuButton.setDelay(1);
        } else {
            this.menuButton.setDelay(0);
        }

    }
}
