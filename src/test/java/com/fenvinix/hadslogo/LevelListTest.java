/*
 * Drives the level list: how level cells are laid out and locked, opening and unlocking levels,
 * and the ad and reward-coin buttons, with MobileAds.setFill deciding whether ad loads are
 * answered. From a start of 40 coins the tests trace the coin arithmetic: unlocking the second
 * level costs 30, a rewarded video adds 10 and starts a one-minute countdown kept in
 * count_down_time, and an interstitial in the video's place adds 5. idle() follows clicks so that
 * posted ad loads and follow-up work run before the asserts.
 */
package com.fenvinix.hadslogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.fenvinix.hadslogo.model.entity.Level;
import com.fenvinix.hadslogo.view.activity.GameListActivity;
import com.fenvinix.hadslogo.view.activity.LevelActivity;
import com.fenvinix.hadslogo.view.activity.MainActivity;
import com.fenvinix.hadslogo.view.activity.MyActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelListTest extends AppTest {

    @Test
    public void levelListShowsTheLevelsRightToLeftAndFollowsTheDatabase() throws Exception {
        LevelActivity levels = openLevelList();
        assertEquals("40", text(levels.getWindow().getDecorView(), R.id.mUser_coin));
        View first = item(levels, 0), second = item(levels, 1), locked = item(levels, 2);
        // The first cell sits to the right of the second, so the list runs right to left.
        assertTrue(first.getLeft() > second.getLeft());
        assertEquals("1", text(first, R.id.mLevel_id));
        assertEquals("0", text(first, R.id.mGame_solved));
        assertEquals("4", text(first, R.id.mGame_count));
        assertEquals(View.GONE, first.findViewById(R.id.mLayout_lock).getVisibility());
        assertEquals("100", text(locked, R.id.mLevel_coin));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.mSingle_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.mLevel_id).getVisibility());

        // Clicking the second cell unlocks it; the cell is polled until the list, following the
        // database, drops its lock and shows number 2.
        item(levels, 1).performClick();
        waitUntil(() -> item(levels, 1).findViewById(R.id.mLayout_lock).getVisibility() == View.GONE);
        assertEquals("2", text(item(levels, 1), R.id.mLevel_id));
    }

    @Test
    public void anUnlockedLevelOpensItsGamesAfterTheAdOrWithoutOne() throws Exception {
        // Each pass starts a new process, once with ads filling and once without, so the game list
        // must open for level 1 whatever the ad does.
        for (boolean fill : new boolean[]{true, false}) {
            newProcess();
            MobileAds.setFill(fill);
            LevelActivity levels = openLevelList();
            item(levels, 0).performClick();
            idle();
            Intent next = shadowOf(levels).getNextStartedActivity();
            assertEquals(GameListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, ((Level) next.getSerializableExtra("level")).getId());
        }
    }

    @Test
    public void unlockingALevelCostsItsPriceAndNeedsEnoughCoins() throws Exception {
        LevelActivity levels = openLevelList();
        // 100 is above the 40 coins held, so the click only shows error_lock: nothing starts and
        // no coins go.
        item(levels, 2).performClick();
        idle();
        assertEquals(levels.getString(R.string.error_lock), snackbar(levels));
        assertNull(shadowOf(levels).getNextStartedActivity());
        assertEquals(40, coins());

        // The second level fits: 40 minus its price leaves 10, and its game list opens for level
        // 2.
        item(levels, 1).performClick();
        idle();
        assertEquals(10, coins());
        Activity games = follow(levels);
        assertEquals("2", text(games.getWindow().getDecorView(), R.id.mLevel_id));
        games.onBackPressed();
        comeBack(levels);
        assertEquals("10", text(levels.getWindow().getDecorView(), R.id.mUser_coin));
        waitUntil(() -> item(levels, 1).findViewById(R.id.mLayout_lock).getVisibility() == View.GONE);
    }

    @Test
    public void adButtonShowsAnInterstitialOnly() throws Exception {
        LevelActivity levels = openLevelList();
        levels.findViewById(R.id.mLayout_ad).performClick();
        // show() uses up the loaded interstitial at once, so interstitialLoaded() turns false, and
        // nothing else may start from the button.
        assertFalse(interstitialLoaded());
        idle();
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    /**
     * Clicks the coin button and returns the dialog it opened, or null when none was shown.
     */
    private Dialog openRewardDialog(Activity screen) {
        click(screen, R.id.mLayout_coin);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardVideoGivesTenCoinsAndAMinuteCountdownThatGoesOnInTheNextScreen() throws Exception {
        LevelActivity levels = openLevelList();
        Dialog dialog = openRewardDialog(levels);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mDesc_txt).getVisibility());
        dialog.findViewById(R.id.mLayout_show).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(50, coins());
        assertEquals("50", text(levels.getWindow().getDecorView(), R.id.mUser_coin));
        comeBack(levels);
        assertEquals(1, countdowns());

        // Ten seconds into the 60 s countdown, the stored milliseconds left must lie just under
        // 50000.
        idleFor(10000);
        long left = Long.parseLong(sp.loadPreferencesStr(app, "count_down_time"));
        assertTrue(left <= 50000 && left > 48000);
        dialog = openRewardDialog(levels);
        assertEquals(View.GONE, dialog.findViewById(R.id.mDesc_txt).getVisibility());
        idleFor(1000);
        // About 11 s in, the timer reads 00:4x; while it runs, show neither closes the dialog nor
        // pays.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.mTimer_txt).startsWith("00:4"));
        dialog.findViewById(R.id.mLayout_show).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(50, coins());

        item(levels, 0).performClick();
        idle();
        Activity games = follow(levels);
        // 10 + 1 + 50 = 61 s pass with the game list in front, so the countdown ends there, clears
        // count_down_time to "" and both dialogs show the description again.
        idleFor(50000);
        assertEquals("", sp.loadPreferencesStr(app, "count_down_time"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mDesc_txt).getVisibility());
        assertEquals(View.VISIBLE, openRewardDialog(games).findViewById(R.id.mDesc_txt).getVisibility());
    }

    @Test
    public void withoutARewardVideoAnInterstitialGivesFiveCoinsAndWithoutAdsAnError() throws Exception {
        LevelActivity levels = openLevelList();
        // With the reward video dropped and loads unfilled, show falls back to the interstitial
        // loaded at start: 40 + 5 = 45, and the countdown still starts.
        MyActivity.admobManager.destroyRewardAd(app);
        MobileAds.setFill(false);
        openRewardDialog(levels).findViewById(R.id.mLayout_show).performClick();
        idle();
        assertEquals(45, coins());
        assertFalse(sp.loadPreferencesStr(app, "count_down_time").isEmpty());

        idleFor(61000);
        // After the minute, the ad button spends the last interstitial, so neither ad is loaded
        // and show can only report error_reward_video_ad.
        levels.findViewById(R.id.mLayout_ad).performClick();
        openRewardDialog(levels).findViewById(R.id.mLayout_show).performClick();
        idle();
        assertEquals(levels.getString(R.string.error_reward_video_ad), snackbar(levels));
        assertEquals(45, coins());
    }

    @Test
    public void adsThatFailedToLoadAtTheStartAreAskedForAgainOnTheNextTry() throws Exception {
        MobileAds.setFill(false);
        LevelActivity levels = openLevelList();
        MobileAds.setFill(true);
        // Nothing loaded while fill was off, so the first tap errors, but it asks for ads again;
        // they load on idle, and the second tap plays the video for 40 + 10 = 50.
        openRewardDialog(levels).findViewById(R.id.mLayout_show).performClick();
        idle();
        assertEquals(levels.getString(R.string.error_reward_video_ad), snackbar(levels));
        assertTrue(interstitialLoaded());
        openRewardDialog(levels).findViewById(R.id.mLayout_show).performClick();
        idle();
        assertEquals(50, coins());
    }

    @Test
    public void coinButtonNeedsAConnection() throws Exception {
        LevelActivity levels = openLevelList();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With no active network the coin button gives error_network and opens no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(levels, R.id.mLayout_coin);
        assertEquals(levels.getString(R.string.error_network), snackbar(levels));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
