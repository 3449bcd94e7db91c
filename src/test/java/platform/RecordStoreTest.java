package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.save.SaveStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import platform.ui.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Test
    public void recordStoreKeepsARecordAcrossARestart() {
        ActivityController<AndroidHost> host = Robolectric.buildActivity(AndroidHost.class).setup();
        SaveStore save = SaveStore.getInstance();
        save.openWrite("test_record");
        save.writeInt(1234);
        save.writeBoolean(true);
        assertTrue(save.commitWrite());

        host.pause().stop().destroy();
        Robolectric.buildActivity(AndroidHost.class).setup();

        save.openRead("test_record");
        assertEquals(1234, save.readInt());
        assertTrue(save.readBoolean());
    }
}
