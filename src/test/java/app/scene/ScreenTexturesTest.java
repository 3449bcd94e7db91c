/*
 * Builds four screens directly, runs init then destroy on each, and checks with Textures.released
 * that the bitmaps behind the textures init loaded are recycled. For three screens the textures
 * are gathered before destroy. The hangar's icon arrays are read after it.
 */
package app.scene;

import static org.junit.Assert.assertTrue;
import static platform.ui.Textures.released;

import app.Driver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import platform.ui.Texture;

/** A screen's destroy frees the textures its init loaded, so entering it again holds no more. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTexturesTest extends Driver {

    @Test
    public void aLeftScreenFreesTheTexturesItsInitLoaded() {
        // The game is brought to the menu first, so it has loaded before any screen's init runs.
        startToMenu();
        ResultScene result = new ResultScene();
        result.init();
        Texture settlement = result.settlementImage;
        result.destroy();
        assertTrue("result", released(settlement));

        LevelSelectScene clear = new LevelSelectScene();
        clear.init();
        // A sample of each array is checked: its first entry and a later one, such as character 35
        // of the name screen.
        Texture[] clearTextures = {clear.settlementImage, clear.iconImages[0], clear.iconImages[3]};
        clear.destroy();
        assertTrue("level clear", released(clearTextures));

        StageScreen hangar = new StageScreen();
        hangar.init();
        hangar.destroy();
        assertTrue("hangar", released(hangar.fireIcons) && released(hangar.armorIcons)
                && released(hangar.nukeIcons) && released(hangar.planeIcons) && released(hangar.materialIcons));

        NameInputScene name = new NameInputScene();
        name.init();
        Texture[] nameTextures = {name.cursorImage, name.charImages[0], name.charImages[35]};
        name.destroy();
        assertTrue("name entry", released(nameTextures));
    }
}
