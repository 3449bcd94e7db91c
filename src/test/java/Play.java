import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import app.Driver;
import app.data.GameActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the game from AndroidHost and plays the script in -Dplay, e.g.
 * "wait 120; tap 240 400; drag 240 700 300 600; back; restart". Coordinates are on the 480 x 800
 * screen. After each step it prints the state, and the text of a toast shown during the step, and
 * saves the screen as target/play-N.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Play extends Driver {

    @Test
    public void play() throws Exception {
        start();
        int n = 0;
        shot("start", n++);
        for (String step : System.getProperty("play", "wait 120").split(";")) {
            int toasts = ShadowToast.shownToastCount();
            String[] w = step.trim().split("\\s+");
            int[] v = new int[w.length];
            for (int i = 1; i < w.length; i++) {
                v[i] = Integer.parseInt(w[i]);
            }
            switch (w[0]) {
                case "":
                    continue;
                case "wait":
                    tick(v[1]);
                    break;
                case "tap":
                    tap(v[1], v[2]);
                    break;
                case "drag":
                    drag(v[1], v[2], v[3], v[4]);
                    break;
                case "back":
                    back();
                    break;
                case "restart":
                    restart();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            shot(step.trim(), n++);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("play:   toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void shot(String step, int n) throws Exception {
        System.out.println("play: " + step + " -> state " + state());
        View view = GameActivity.gameCore;
        if (view == null) {
            return;
        }
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.scale(480f / view.getWidth(), 800f / view.getHeight());
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target", "play-" + n + ".png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
