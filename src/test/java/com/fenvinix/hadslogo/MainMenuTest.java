/*
 * Exercises the main menu: its play, rate, privacy and ad buttons, the rating prompt and two-press
 * exit steered by the stored rate_dialog value, the update check against a local StorePage, and a
 * pending reward countdown. Traced values of rate_dialog: a fresh install's first back sets 0 and
 * shows the prompt, a rating sets -1, and a preset 1 skips the prompt and becomes 2 on exit.
 */
package com.fenvinix.hadslogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.fenvinix.hadslogo.view.activity.LevelActivity;
import com.fenvinix.hadslogo.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import playstore.StorePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {
    /**
     * Store page URI for this package; the rate button, a top rating and the update dialog must
     * all open it.
     */
    private static final String STORE_PAGE = "market://details?id=com.fenvinix.hadslogo";

    /**
     * Robolectric hands out each started intent once, so every call returns the next one or null.
     */
    private Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playOpensTheLevelList() throws Exception {
        MainActivity main = launchMainMenu();
        click(main, R.id.mLayout_play);
        assertTrue(follow(main) instanceof LevelActivity);
    }

    @Test
    public void rateAndPrivacyOpenTheirPages() throws Exception {
        MainActivity main = launchMainMenu();
        click(main, R.id.mLayout_rate);
        Intent store = started(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());

        click(main, R.id.mLayout_privacy);
        Intent privacy = started(main);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.privacy_link), privacy.getDataString());
    }

    @Test
    public void adButtonShowsAnInterstitialOnly() throws Exception {
        MainActivity main = launchMainMenu();
        assertTrue(interstitialLoaded());
        main.findViewById(R.id.mLayout_ad).performClick();
        // show() uses up the interstitial; after the ad closes nothing is started and the menu
        // stays open.
        assertFalse(interstitialLoaded());
        idle();
        assertNull(started(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstBackOnAFreshInstallAsksForARating() throws Exception {
        MainActivity main = launchMainMenu();
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        // On a fresh install the first back does not exit: it shows the rating prompt, titled in
        // the aviny font with its progress hidden, and sets rate_dialog to 0.
        assertEquals(0, sp.loadPreferencesInt(app, "rate_dialog"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.alertTitle);
        assertEquals(main.getString(R.string.rate_title_d), title.getText().toString());
        assertEquals(ResourcesCompat.getFont(main, R.font.aviny), title.getTypeface());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.mProgress).getVisibility());

        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        // Choosing 5 stars alone, with no button press, must close the prompt, open the store page
        // and set rate_dialog to -1.
        assertFalse(dialog.isShowing());
        assertEquals(STORE_PAGE, started(main).getDataString());
        assertEquals(-1, sp.loadPreferencesInt(app, "rate_dialog"));
    }

    @Test
    public void aLowRatingThanksTheUserAndBackThenOnlyAsksForADoublePress() throws Exception {
        MainActivity main = launchMainMenu();
        main.onBackPressed();
        idle();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRating)).setRating(3);
        idle();
        assertNull(started(main));
        assertEquals(main.getString(R.string.rating_bar), snackbar(main));
        assertEquals(-1, sp.loadPreferencesInt(app, "rate_dialog"));

        // From here back works as a two-press exit, and leaving does not move rate_dialog off -1.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.exit_app), snackbar(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(-1, sp.loadPreferencesInt(app, "rate_dialog"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndCountsTheExit() throws Exception {
        launch();
        sp.savePreferencesInt(app, "rate_dialog", 1);
        MainActivity main = (MainActivity) start(new Intent(app, MainActivity.class));
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.exit_app), snackbar(main));
        // 2100 ms is past the two-second window, so the next back counts as a first press again;
        // the one 1000 ms later is the second and exits, taking rate_dialog from 1 to 2.
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idleFor(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, sp.loadPreferencesInt(app, "rate_dialog"));
    }

    @Test
    public void aNewerVersionInTheStoreAsksForAnUpdate() throws Exception {
        try (StorePage store = new StorePage("2")) {
            MainActivity main = launchMainMenu();
            // The store check runs in the background, so the test waits for the dialog; version 2
            // on the page is newer than version_code 1.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.force_update),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The update prompt can't be dismissed, and its positive button leads to the store
            // page.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(STORE_PAGE, started(main).getDataString());
        }
    }

    @Test
    public void noUpdateDialogForTheSameVersionAPageWithoutOneOrNoConnection() throws Exception {
        // The same version and a page without a version element both give no dialog, nor does a
        // newer version without a connection; drainAsyncTasks lets the check finish first.
        for (String version : new String[]{"1", null}) {
            try (StorePage store = new StorePage(version)) {
                launchMainMenu();
                drainAsyncTasks();
                assertNull(ShadowDialog.getLatestDialog());
            }
        }
        try (StorePage store = new StorePage("2")) {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            launchMainMenu();
            drainAsyncTasks();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aPendingRewardCountdownGoesOnInTheMainMenu() throws Exception {
        launch();
        // A stored 3000 ms left before the menu opens must be picked up there as one running
        // countdown, which counts down and clears to "" within 4 s.
        sp.savePreferencesStr(app, "count_down_time", "3000");
        Activity main = start(new Intent(app, MainActivity.class));
        comeBack(main);
        assertEquals(1, countdowns());
        idleFor(1000);
        long left = Long.parseLong(sp.loadPreferencesStr(app, "count_down_time"));
        assertTrue(left < 3000 && left > 0);
        idleFor(3000);
        assertEquals("", sp.loadPreferencesStr(app, "count_down_time"));
    }
}
