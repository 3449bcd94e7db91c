/*
 * Lets the player type a name of up to ten characters on an on-screen grid of 36 keys in state 22,
 * then saves a score under that name. init loads the sprites and layout rectangles from group 7,
 * cuts character images from two strips and lays out the key buttons. Pointer presses append or
 * delete characters and keep the name string, the list of character images and the static
 * nameLength in step. paint draws those images with a blinking cursor after them. OK and back both
 * leave for state 8 or state 7, depending on GameState.entrySource.
 */
package app.scene;

import app.data.GameState;
import app.data.GameUtils;
import app.audio.SoundManager;
import app.input.KeyInput;
import app.save.GameSave;
import com.lannonia.AnimSprite;
import com.lannonia.KeyButton;
import com.lannonia.SpriteLayout;
import platform.ui.Graphics;
import platform.ui.Texture;

import android.widget.Toast;

import platform.ui.AndroidHost;

import java.util.Vector;

public final class NameInputScene implements Scene {
   AnimSprite titleBar;
   short[] namePos;
   AnimSprite okButton;
   AnimSprite backButton;
   short[] keyGrid;
   short[] deleteArea;
   public KeyButton[] keyButtons;
   public Texture[] charImages;
   public Texture cursorImage;
   int frame;
   String name;
   Vector nameImages;
   /**
    * Static and reset only by destroy, while init resets name and nameImages; the three agree only
    * if destroy ran before the next init.
    */
   static int nameLength = 0;
   /**
    * Indexed by key id: ids 0 to 9 are digits, and ids 10 to 35 are letters in the rows q to p, a
    * to l and z to m, the same order as charImages.
    */
   static final String[] charTable = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};
   /**
    * Zero means a toast may be shown. Showing one sets it to 1, and onAction counts it up and back
    * to 0 after 50 ticks, which limits toasts to one per 50 ticks.
    */
   int toastCooldown;

   @Override
   public final void paint(Graphics g) {
      if (GameState.currentState == 22) {
         this.titleBar.paint(g);
         this.okButton.paint(g);
         this.backButton.paint(g);
         // frame cycles through 1 to 9 and then 0, and the cursor is drawn only on frames 1 to 5,
         // so it shows for 5 of every 10 paints. Its x is namePos[0] + nameLength*13, just after
         // the last character; with 3 characters it is 39 pixels in.
         ++this.frame;
         if (this.frame > 9) {
            this.frame = 0;
         } else if (this.frame <= 5) {
            g.drawImage(this.cursorImage, this.namePos[0] + nameLength * 13, this.namePos[1], 20);
         }

         for(int index = 0; index < nameLength; ++index) {
            g.drawImage((Texture)this.nameImages.get(index), this.namePos[0] + index * 13, this.namePos[1], 20);
         }
      }

   }

   @Override
   public final void init() {
      GameSave.loadLevels();
      this.titleBar = new AnimSprite(7, 1);
      this.okButton = new AnimSprite(7, 2);
      this.backButton = new AnimSprite(7, 3);
      this.okButton.setPlayMode(1);
      this.backButton.setPlayMode(1);
      this.namePos = SpriteLayout.getBounds(7, 4);
      this.keyGrid = SpriteLayout.getBounds(7, 5);
      this.deleteArea = SpriteLayout.getBounds(7, 6);
      this.cursorImage = GameUtils.loadImage("cursor");
      Texture letters = GameUtils.loadImage("char");
      Texture digits = GameUtils.loadImage("chnum");
      this.charImages = new Texture[36];

      for(int index = 0; index < 10; ++index) {
         // Each character is a region 13 pixels wide; key id 12, for example, takes the letters
         // strip at x = (12-10)*13 = 26.
         this.charImages[index] = Texture.createRegion(digits, index * 13 + 0, 0, 13, digits.getHeight());
      }

      for(int index = 10; index < this.charImages.length; ++index) {
         this.charImages[index] = Texture.createRegion(letters, (index - 10) * 13 + 0, 0, 13, letters.getHeight());
      }
      letters.release();
      digits.release();

      this.keyButtons = new KeyButton[36];
      int key = 0;

      for(int row = 0; row < 4; ++row) {
         // column is incremented in the body and key in the loop header. The test key < 36 ends
         // the last row early, so the rows hold 10, 10, 10 and 6 keys. Spacing is the key size
         // from keyGrid plus 4 across and 7 down.
         for(int column = 0; column < 10 && key < this.keyButtons.length; ++key) {
            this.keyButtons[key] = new KeyButton(this.keyGrid[0] + (this.keyGrid[2] + 4) * column, this.keyGrid[1] + (this.keyGrid[3] + 7) * row, this.keyGrid[2], this.keyGrid[3]);
            this.keyButtons[key].setId(key);
            ++column;
         }
      }

      this.name = "";
      this.nameImages = new Vector();
      KeyInput.reset();
   }

   @Override
   public final void onPointerDown(int x, int y) {
      int index;
      if (this.backButton.bounds.contains(x, y)) {
         if (GameState.entrySource == 1) {
            LevelSelectScene.mode = 5;
            GameState.changeState(8);
         } else {
            GameState.changeState(7);
         }
      } else if (this.okButton.bounds.contains(x, y)) {
         if (this.name != null && !this.name.equals("")) {
            GameState.playerName = this.name;
            String playerName;
            int bonus;
            if (GameState.entrySource == 1) {
               // Both branches save the same score pair; they differ only in the next state.
               index = GameState.scoreValue;
               bonus = GameState.scoreBonus;
               playerName = GameState.playerName;
               GameSave.addScore(index, bonus);
               GameState.changeState(8);
            } else {
               index = GameState.scoreValue;
               bonus = GameState.scoreBonus;
               playerName = GameState.playerName;
               GameSave.addScore(index, bonus);
               GameState.changeState(7);
            }
         } else if (this.toastCooldown == 0) {
            ++this.toastCooldown;
            Toast toast = Toast.makeText(AndroidHost.instance, "\u8bf7\u8f93\u5165\u59d3\u540d\u518d\u786e\u5b9a", 0);
            // 17 is Android's Gravity.CENTER, and a duration of 0 is Toast.LENGTH_SHORT.
            toast.setGravity(17, 0, 0);
            toast.show();
         }
      } else {
         // Every key is tested with no break, and the delete area is tested after the keys in the
         // same press.
         for(index = 0; index < this.keyButtons.length; ++index) {
            if (this.keyButtons[index].contains(x, y)) {
               SoundManager.getInstance().play(11);
               // At ten characters, further keys still play the click but add nothing, and only a
               // toast, limited by toastCooldown, reports it.
               if (nameLength < 10) {
                  this.nameImages.add(this.charImages[this.keyButtons[index].getId()]);
                  this.name += charTable[this.keyButtons[index].getId()];
                  ++nameLength;
               } else if (this.toastCooldown == 0) {
                  ++this.toastCooldown;
                  Toast toast = Toast.makeText(AndroidHost.instance, "\u8f93\u5165\u7684\u59d3\u540d\u5df2\u8fbe\u5230\u6700\u5927\u7684\u957f\u5ea6", 0);
                  toast.setGravity(17, 0, 0);
                  toast.show();
               }
            }
         }

         if (GameUtils.isInRect(this.deleteArea, x, y)) {
            SoundManager.getInstance().play(11);
            if (nameLength > 0) {
               this.nameImages.remove(this.nameImages.size() - 1);
               --nameLength;
               // After the decrement nameLength equals the new length, so substring drops exactly
               // the last character.
               this.name = this.name.substring(0, nameLength);
            }
         }
      }

   }

   @Override
   public final void destroy() {
      this.titleBar.release();
      this.titleBar = null;
      this.okButton.release();
      this.okButton = null;
      this.backButton.release();
      this.backButton = null;
      this.namePos = null;
      this.keyGrid = null;
      this.deleteArea = null;
      this.cursorImage.release();
      this.cursorImage = null;

      for(int index = 0; index < this.charImages.length; ++index) {
         this.charImages[index].release();
         this.charImages[index] = null;
      }

      this.charImages = null;
      this.keyButtons = null;
      this.nameImages = null;
      nameLength = 0;
   }

   @Override
   public final void onPointerMove(int x, int y) {
   }

   @Override
   public final void onAction() {
      if (this.toastCooldown > 0) {
         ++this.toastCooldown;
      }

      if (this.toastCooldown > 50) {
         this.toastCooldown = 0;
      }

      // The back key leaves the same way as backButton.
      if (KeyInput.isPressed(GameState.BACK)) {
         if (GameState.entrySource == 1) {
            LevelSelectScene.mode = 5;
            GameState.changeState(8);
         } else {
            GameState.changeState(7);
         }
      }

   }

   @Override
   public final void onPointerUp(int x, int y) {
   }
}
