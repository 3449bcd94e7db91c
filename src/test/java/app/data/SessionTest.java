package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.pay.e;
import com.lannonia.BaseSprite;
import com.lannonia.SpriteLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platform.ui.AndroidHost;

/** Purchases with the billing stand-in (each test starts with empty storage and unpaid answers). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Session session = Session.getInstance();

    @Before
    public void setUp() {
        AndroidHost.context = RuntimeEnvironment.getApplication();
        clearFlags();
        // what loading step 1 does
        SpriteLayout.loadLayouts();
        SpriteLayout.loadSprites();
        session.update();
    }

    @After
    public void tearDown() {
        e.answerPaid = false;
        clearFlags();
    }

    /** The purchase flags as a fresh process has them. */
    private static void clearFlags() {
        Session.active = false;
        Session.bonusPurchased = false;
        Session.unlockedLevels = new boolean[]{true, false, false, false};
        Session.unlockedExtras = new boolean[]{true, false, false, false};
    }

    /** A tap as GameState passes it to an open dialog: press, then release. */
    private void tap(BaseSprite button) {
        int x = button.bounds.getCenterX();
        int y = button.bounds.getCenterY();
        session.handleTouch(x, y);
        session.handleLevelPress(x, y);
    }

    @Test
    public void aPaidActivationOpensStageTwoAndIsSaved() {
        e.answerPaid = true;
        session.enterState((byte) 0);
        // the activation dialog's purchase button
        tap(session.cancelButton);
        session.handlePaymentResult();

        assertFalse(Session.active);
        assertTrue(Session.bonusPurchased);
        assertTrue(Session.unlockedLevels[1]);
        // the next start's update() reads them back from the pay record
        clearFlags();
        session.update();
        assertTrue(Session.bonusPurchased);
        assertArrayEquals(new boolean[]{true, true, false, false}, Session.unlockedLevels);
    }

}
