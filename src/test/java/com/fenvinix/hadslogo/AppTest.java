package com.fenvinix.hadslogo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.hadslogo.model.sqlite.MyDatabase;
import com.fenvinix.hadslogo.util.AdMobManager;
import com.fenvinix.hadslogo.util.SPManager;
import com.fenvinix.hadslogo.view.activity.GameListActivity;
import com.fenvinix.hadslogo.view.activity.LevelActivity;
import com.fenvinix.hadslogo.view.activity.MainActivity;
import com.fenvinix.hadslogo.view.activity.MyActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a new process on a fresh install, and walks the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SPManager sp = new SPManager();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void newProcess() throws Exception {
        // Writes still queued by the last process must land in its own database.
        drainAsyncTasks();
        // A process holds one application: the view models' factory must not keep the last one's.
        for (Class<?> c : new Class<?>[]{AdMobManager.class, MyDatabase.class, AndroidViewModelFactory.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    if (f.get(null) instanceof MyDatabase) ((MyDatabase) f.get(null)).close();
                    f.set(null, null);
                }
            }
        }
        MobileAds.setFill(true);
        GameListActivity.splashCount = 0;
    }

    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    protected MainActivity launchMainMenu() throws Exception {
        Activity splash = launch();
        idleFor(3000);
        return (MainActivity) follow(splash);
    }

    protected LevelActivity openLevelList() throws Exception {
        MainActivity main = launchMainMenu();
        click(main, R.id.mLayout_play);
        LevelActivity levels = (LevelActivity) follow(main);
        waitUntil(() -> grid(levels).getChildCount() == 3);
        return levels;
    }

    protected GameListActivity openLevelOne() throws Exception {
        LevelActivity levels = openLevelList();
        item(levels, 0).performClick();
        idle();
        GameListActivity games = (GameListActivity) follow(levels);
        waitUntil(() -> grid(games).getChildCount() == 4);
        return games;
    }

    static RecyclerView grid(Activity activity) {
        return activity.findViewById(activity instanceof LevelActivity ? R.id.mRecycler_level : R.id.mRecycler_game_list);
    }

    static View item(Activity activity, int position) {
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Brings a screen back to the front, as when the one above it closes.
     */
    protected void comeBack(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /**
     * How many countdowns are waiting for their next tick on the main thread.
     */
    protected int countdowns() {
        int count = 0;
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getTarget() != null && message.getTarget().getClass().getEnclosingClass() == CountDownTimer.class) count++;
        }
        return count;
    }

    /**
     * Starts the activity that the given one asked for last.
     */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing was started");
        return start(next);
    }

    protected Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper until the background work (Room, AsyncTask) makes the condition true.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /**
     * Picasso hands its results back after a delay on its own thread, so the clock has to move.
     */
    protected void waitForPicture(View root, int id) throws Exception {
        ImageView image = root.findViewById(id);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idleFor(50);
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
    }

    protected String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Waits for every AsyncTask queued so far (repository writes, the store check), then runs what
     * they posted back.
     */
    protected void drainAsyncTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        idle();
    }

    /**
     * Whether the shared interstitial is loaded; showing it uses it up.
     */
    protected boolean interstitialLoaded() throws Exception {
        Field ad = AdMobManager.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        return ((InterstitialAd) ad.get(MyActivity.admobManager)).isLoaded();
    }

    protected int coins() {
        return sp.loadPreferencesInt(app, "user_coin");
    }
}
