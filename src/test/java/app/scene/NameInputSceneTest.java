/*
 * Opens the name screen directly with GameState.changeState(22) and types by tapping points
 * computed from SpriteLayout's key boxes. It checks the ten-character limit and its toast, then
 * that delete drops the last character and OK stores the rest in GameState.playerName.
 */
package app.scene;

import static org.junit.Assert.assertEquals;

import app.Driver;
import app.data.GameState;
import com.lannonia.AnimSprite;
import com.lannonia.SpriteLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameInputSceneTest extends Driver {

    @Test
    public void theNameTakesTenCharactersAndDeleteDropsTheLast() {
        startToMenu();
        GameState.entrySource = 0;
        GameState.changeState(22);
        tick(1);
        // Boxes are {x, y, w, h}. Keys stand w + 4 apart in a row and rows h + 7 apart, so key n
        // of the first row is tapped at x + (w + 4) * n + w / 2.
        short[] keys = SpriteLayout.getBounds(7, 5);
        short[] delete = SpriteLayout.getBounds(7, 6);

        // keys 0..9 in the first row are the digits; the eleventh tap finds the name full
        for (int key = 0; key < 10; key++) {
            tap(keys[0] + (keys[2] + 4) * key + keys[2] / 2, keys[1] + keys[3] / 2);
        }
        // The first key of the second row, an eleventh character, which the full name refuses.
        tap(keys[0] + keys[2] / 2, keys[1] + keys[3] + 7 + keys[3] / 2);
        assertEquals(10, NameInputScene.nameLength);
        assertEquals("输入的姓名已达到最大的长度", ShadowToast.getTextOfLatestToast());

        tap(delete[0] + delete[2] / 2, delete[1] + delete[3] / 2);
        AnimSprite ok = new AnimSprite(7, 2);
        // OK's position comes from a fresh AnimSprite for item 2 of layout 7, not from the screen
        // object.
        tap(ok.bounds.getCenterX(), ok.bounds.getCenterY());
        assertEquals("012345678", GameState.playerName);
    }
}
