/*
 * Runs the home screen: four tappable layouts open the level screen, the store listing, an
 * interstitial ad or the privacy page, and a banner ad loads on creation. When a connection is
 * present, the installed versionCode is read and an AsyncTask scrapes the store page for the
 * published version, showing an update dialog only if that number is larger. Back presses go
 * through a two-press exit that also counts exits in the "rate_dialog" preference and shows a
 * rating dialog once the count reaches Constants.RATE_COUNT. A countdown saved as remaining
 * milliseconds in "count_down_time" is cancelled in onPause and rebuilt from the saved value in
 * onResume, so it keeps going across visits to the screen.
 */
package com.fenvinix.hadslogo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.util.Constants;
import com.fenvinix.hadslogo.util.MyCountDownTimer;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends MyActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private LinearLayout mLayout_play, mLayout_rate, mLayout_ad, mLayout_privacy;
    /**
     * Self reference so anonymous listeners, the delayed runnables and the inner AsyncTask can
     * pass this activity as a Context or click listener.
     */
    private MainActivity mainActivity;
    private RelativeLayout mLayout_main_act;
    /**
     * Set by the first back press and cleared by a runnable posted 2000 ms later; a second press
     * inside that window finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Filled by checkNewVersion before the fetch task starts, then read in onPostExecute for the
     * comparison.
     */
    private int versionCode;
    /**
     * Stays null until onResume finds a saved countdown, which is why onPause checks for null
     * before cancelling.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mainActivity = this;
        // initView must run first because setupClickListener dereferences the layouts it assigns.
        initView();
        setupValues();
    }

    private void initView() {
        mLayout_play = findViewById(R.id.mLayout_play);
        mLayout_rate = findViewById(R.id.mLayout_rate);
        mLayout_ad = findViewById(R.id.mLayout_ad);
        mLayout_privacy = findViewById(R.id.mLayout_privacy);
        mLayout_main_act = findViewById(R.id.mLayout_main_act);
    }

    private void setupValues() {
        setupBannerAd();
        setupClickListener();
        // The store check runs only with a connection; if reading the package info throws, the
        // trace is printed and no fetch task is started.
        if (utils.isConnection(mainActivity)) {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupClickListener() {
        mLayout_play.setOnClickListener(mainActivity);
        mLayout_rate.setOnClickListener(mainActivity);
        mLayout_ad.setOnClickListener(mainActivity);
        mLayout_privacy.setOnClickListener(mainActivity);
    }

    /**
     * "rate_dialog" has three cases: -1 means the user already rated, so only the plain
     * double-press exit applies; a value equal to Constants.RATE_COUNT opens the rating dialog
     * instead of exiting; any other value takes the double-press path and adds one on the press
     * that exits. E.g. with a stored count of RATE_COUNT - 1, the next exit stores RATE_COUNT, so
     * the first back press of the following session shows the dialog.
     */
    private void setupBack() {
        //Close app Back Dialog
        int exitCount = spManager.loadPreferencesInt(mainActivity, "rate_dialog");

        if (exitCount != -1) {
            if (exitCount == Constants.RATE_COUNT) {
                // Resetting to 0 before showing means dismissing the dialog without rating starts
                // the count over instead of reopening it on every press.
                spManager.savePreferencesInt(mainActivity, "rate_dialog", 0);
                showRateDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    // Only the press that actually exits increments the count, so a single press
                    // that times out is not counted.
                    spManager.savePreferencesInt(this, "rate_dialog", exitCount + 1);
                    finish();
                    return;
                }
                doubleBackToExitPressedOnce = true;
                utils.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);

                // Without this reset the flag would stay true and any later single press would
                // exit at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            doubleBackToExitPressedOnce = true;
            utils.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Fetches the store listing off the main thread and hands the text found next to the "Current
     * Version" label to onPostExecute, which runs on the UI thread.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Returned unchanged when the request throws or no label matches; it parses to 0,
            // which never exceeds a non-negative versionCode, so no dialog appears.
            String latestVersion = "0";
            String packageName = mainActivity.getPackageName();
            if (!(TextUtils.isEmpty(packageName))) {
                Log.e(TAG, "PackageName: " + packageName);
            }
            try {
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (doc != null) {
                    // Each element whose own text contains the label is scanned and every sibling
                    // overwrites latestVersion, so the result is the text of the last sibling of
                    // the last match.
                    Elements versionElements = doc.getElementsContainingOwnText("Current Version");
                    for (Element versionElement : versionElements) {
                        if (versionElement.siblingElements() != null) {
                            Elements siblingElements = versionElement.siblingElements();
                            for (Element sibElement : siblingElements) {
                                latestVersion = sibElement.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
            }
            return latestVersion;
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            // Integer.parseInt throws on any text that is not a plain integer, such as "1.2.0";
            // the broad catch logs it and no dialog is shown.
            try {
                if (!TextUtils.isEmpty(latestVersion)) {
                    int latestNumericVersion = Integer.parseInt(latestVersion);

                    //if versionFromPlayStore have big number showDialog for update
                    if (versionCode < latestNumericVersion) {
                        forceUpdateDialog();
                    }
                } else {
                    Log.e(TAG, "incorrect result for new version");
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the countdown from the remaining milliseconds stored in "count_down_time", ticking
     * every 1000 ms. onResume calls it only when that preference is non-empty, since
     * Long.parseLong needs digits. Each tick writes its remaining time back, so after a pause the
     * timer restarts from the last saved tick rather than the original length; e.g. a saved
     * "90000" starts a 90-second run.
     */
    private void setupTimer() {
        String time = spManager.loadPreferencesStr(mainActivity, "count_down_time");
        long countDownTime = Long.parseLong(time);

        myCountDownTimer = new MyCountDownTimer(countDownTime, 1000);
        myCountDownTimer.setICountDownTimerListener(new MyCountDownTimer.ICountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                spManager.savePreferencesStr(mainActivity, "count_down_time", String.valueOf(millisUntilFinished));
                long secCurrent = myCountDownTimer.getCurrentSec();
                String timeFormat = DateUtils.formatElapsedTime(secCurrent);
                // updateTimer only changes text once a reward dialog in MyActivity has assigned
                // mTimer_txt; otherwise it does nothing.
                updateTimer(timeFormat);
            }

            @Override
            public void onFinished() {
                // Clearing the key makes onResume skip setupTimer and lets the reward dialog's tap
                // handler grant the reward again.
                spManager.clearValueFromShared(mainActivity, "count_down_time");
                String timeFormat = DateUtils.formatElapsedTime(0);
                updateTimer(timeFormat);
            }
        });
        myCountDownTimer.start();
    }

    private void openLevelActivity() {
        Intent intent = new Intent(mainActivity, LevelActivity.class);
        startActivity(intent);
    }

    /**
     * Rating dialog shown from setupBack; any rating change records the user as having rated, and
     * the dialog carries its own banner ad.
     */
    private void showRateDialog() {
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        RatingBar mRating = dialog_view.findViewById(R.id.mRating);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.rate_title_d)).setView(dialog_view).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key; back only dismisses, leaving "rate_dialog" at
                // the 0 that setupBack already stored.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        }).show();

        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Storing -1 switches setupBack to the plain exit from then on; only a full 5-star
                // rating opens the store page, any lower rating shows a message.
                spManager.savePreferencesInt(mainActivity, "rate_dialog", -1);
                dialog.dismiss();
                if (mRating.getRating() == 5) {
                    utils.openAppInPlayStore(mainActivity);
                } else {
                    utils.showSnackBar(mLayout_main_act, R.string.rating_bar, mainActivity);
                }
            }
        });

        Typeface aviny_medium = ResourcesCompat.getFont(this, R.font.aviny);
        setupRateBannerAd(dialog_view.findViewById(R.id.adView_rate), dialog_view.findViewById(R.id.mProgress));

        // The title view is looked up after show(), when the dialog's views exist; the null check
        // covers a layout without that id.
        TextView alertTitle = dialog.findViewById(R.id.alertTitle);
        if (alertTitle != null) {
            alertTitle.setTypeface(aviny_medium);
            alertTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Not cancelable, so back and outside touches are ignored and the user must pick a button;
     * "later" has no listener and only closes the dialog.
     */
    private void forceUpdateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.force_update))
                .setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        utils.openAppInPlayStore(mainActivity);
                    }
                })
                .setNegativeButton(getString(R.string.later), null)
                .setCancelable(false)
                .show();

        Typeface aviny_light = ResourcesCompat.getFont(this, R.font.aviny);
        Typeface aviny_medium = ResourcesCompat.getFont(this, R.font.aviny);

        // The message and button views exist only after show(), so all styling below must follow
        // it; getButton is not null-checked here.
        TextView textView = dialog.findViewById(android.R.id.message);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorTextDialog));
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(aviny_light);
        }

        positiveButton.setTypeface(aviny_light);
        negativeButton.setTypeface(aviny_medium);

        // Both buttons share one params object (full width, weight 8, centred), so each gets the
        // same weight in the button bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(layoutParams);
        positiveButton.setLayoutParams(layoutParams);
    }

    /**
     * The max_ad_content_rating network extra caps the banner's ad content at the rating held in
     * R.string.content_rating.
     */
    private void setupBannerAd() {
        AdView adView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", getString(R.string.content_rating)); // PG, MA, G, T
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Same request as the main banner, but the progress bar over the dialog's ad slot is hidden
     * only from onAdLoaded.
     */
    private void setupRateBannerAd(AdView adView, final ProgressBar progressBar) {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", getString(R.string.content_rating)); // PG, MA, G, T
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * versionCode must be assigned before execute() because onPostExecute compares against it.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLayout_play:
                openLevelActivity();
                break;

            case R.id.mLayout_rate:
                utils.openAppInPlayStore(mainActivity);
                break;

            case R.id.mLayout_ad:
                admobManager.showInterstitialAd(null);
                break;

            case R.id.mLayout_privacy:
                utils.openPrivacyURL(getString(R.string.privacy_link), mainActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling is replaced entirely; the activity finishes only through
        // setupBack.
        setupBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the reward ad held by the static manager shared with the other activities.
        admobManager.destroyRewardAd(mainActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen in front goes on from the saved time, and onResume starts again from it.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a saved, unfinished countdown restarts the timer; onFinished clears the key when it
        // ends.
        if (!spManager.loadPreferencesStr(mainActivity, "count_down_time").isEmpty()) {
            setupTimer();
        }
    }
}
