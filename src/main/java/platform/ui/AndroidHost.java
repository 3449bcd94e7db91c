package platform.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import app.audio.SoundManager;
import app.data.GameActivity;

/**
 * The launcher Activity. It creates GameActivity and drives its start, pause and release; the
 * game loop is GameActivity.gameCore posted on the main looper.
 */
public class AndroidHost extends Activity {
    public static AndroidHost instance;
    public static Context context;

    public Handler handler;
    /** Null when the device has no vibrator service. */
    public Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        handler = new Handler(Looper.getMainLooper());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        new GameActivity().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundManager.pause();
        if (GameActivity.instance != null) {
            GameActivity.instance.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundManager.resume();
    }

    /** Ends the game and its music: the next start's menu starts the music afresh. */
    @Override
    protected void onDestroy() {
        SoundManager.getInstance().stopMusic();
        if (GameActivity.instance != null) {
            GameActivity.instance.release();
        }
        super.onDestroy();
    }

    /** The game's view handles the back key itself; back never closes the Activity here. */
    @Override
    public void onBackPressed() {
    }

    /** Called by GameActivity.start() once the view is on screen; nothing else needs preparing. */
    public static void init() {
    }

    /** Starts the game loop: the first tick is posted now and each tick posts the next. */
    public static void launch() {
        stopLoop();
        instance.handler.post(GameActivity.gameCore);
    }

    /** Removes every pending tick: each is posted through the handler. */
    static void stopLoop() {
        instance.handler.removeCallbacksAndMessages(null);
    }
}
