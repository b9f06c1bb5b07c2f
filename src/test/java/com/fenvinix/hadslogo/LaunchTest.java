/*
 * Covers start-up: the launcher opens the splash, a fresh install stores 40 coins, rate_dialog 3
 * and version_code 1, the splash finishes after 3 seconds into the main menu, and a second launch
 * keeps the stored values.
 */
package com.fenvinix.hadslogo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvinix.hadslogo.view.activity.MainActivity;
import com.fenvinix.hadslogo.view.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensSplashThenMainMenuOnAFreshInstall() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(40, coins());
        assertEquals(3, sp.loadPreferencesInt(app, "rate_dialog"));
        assertEquals(1, sp.loadPreferencesInt(app, "version_code"));

        // Idling 2900 ms and then 100 more brackets the splash's finish between 2.9 s and 3 s.
        idleFor(2900);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) follow(splash);
        // Each button is a layout whose first child is its label, and that label must have text.
        for (int id : new int[]{R.id.mLayout_play, R.id.mLayout_rate, R.id.mLayout_ad, R.id.mLayout_privacy}) {
            TextView label = (TextView) ((ViewGroup) main.findViewById(id)).getChildAt(0);
            assertFalse(label.getText().toString().isEmpty());
        }
    }

    @Test
    public void secondLaunchKeepsTheUsersCoins() throws Exception {
        launch();
        sp.savePreferencesInt(app, "user_coin", 7);
        sp.savePreferencesInt(app, "rate_dialog", -1);
        // A relaunch must not reapply the fresh-install 40 coins and rate_dialog 3.
        launch();
        assertEquals(7, coins());
        assertEquals(-1, sp.loadPreferencesInt(app, "rate_dialog"));
    }
}
