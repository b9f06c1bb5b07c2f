/*
 * Shows every level in a two-column right-to-left grid that a LiveData query fills, along with the
 * player's coin total, and opens a level's game list after an interstitial attempt. A locked level
 * opens only if the displayed coins cover its price. In that case the price is deducted from the
 * "user_coin" preference and the level is unlocked through the view model. The reward flow and the
 * countdown work as in GameListActivity and use its "count_down_time" preference, so through
 * onPause and onResume a running countdown carries over between the two screens.
 */
package com.fenvinix.hadslogo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.model.entity.Level;
import com.fenvinix.hadslogo.util.AdMobManager;
import com.fenvinix.hadslogo.util.Constants;
import com.fenvinix.hadslogo.util.MyCountDownTimer;
import com.fenvinix.hadslogo.view.RtlGridLayoutManager;
import com.fenvinix.hadslogo.view.adapter.LevelAdapter;
import com.fenvinix.hadslogo.viewmodel.MyViewModel;

import java.util.List;

public class LevelActivity extends MyActivity implements LevelAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "LevelActivity";
    private static final int LEVEL_COLUMN = 2;

    private RecyclerView mRecycler_level;
    private LevelAdapter mLevelAdapter;
    private TextView mUser_coin;
    private RelativeLayout mLayout_level_act, mLayout_coin;
    private LinearLayout mLayout_ad;

    private MyViewModel myViewModel;
    private LevelActivity levelActivity;
    private MyCountDownTimer myCountDownTimer;

    //<editor-fold desc="Main">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        levelActivity = this;

        myViewModel = ViewModelProviders.of(this).get(MyViewModel.class);
        // Registered before setupValues creates mLevelAdapter. This is safe because LiveData only
        // calls onChanged once the activity is started.
        myViewModel.getAllLevels().observe(this, new Observer<List<Level>>() {
            @Override
            public void onChanged(List<Level> levels) {
                mLevelAdapter.setLevels(levels);
            }
        });

        // init components
        initView();
        // setup components
        setupValues();
    }

    private void initView() {
        mRecycler_level = findViewById(R.id.mRecycler_level);
        mLayout_level_act = findViewById(R.id.mLayout_level_act);
        mLayout_coin = findViewById(R.id.mLayout_coin);
        mLayout_ad = findViewById(R.id.mLayout_ad);
        mUser_coin = findViewById(R.id.mUser_coin);
    }

    private void setupValues() {
        setupLevelRecycler();
        setupClickListener();
        setupBannerAd();
    }

    private void setupLevelRecycler() {
        // Recycler
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(levelActivity, LEVEL_COLUMN);
        mRecycler_level.setLayoutManager(layoutManager);
        // Adapter
        mLevelAdapter = new LevelAdapter(levelActivity);
        mRecycler_level.setAdapter(mLevelAdapter);
        mLevelAdapter.setOnItemClickListener(levelActivity);
    }

    private void setupClickListener() {
        mLayout_ad.setOnClickListener(levelActivity);
        mLayout_coin.setOnClickListener(levelActivity);
    }

    private void setupBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // Same AdMob content-rating cap as the game list banner, taken from the content_rating
        // string resource.
        extras.putString("max_ad_content_rating", getString(R.string.content_rating));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
    }
    //</editor-fold>

    //<editor-fold desc="level_list">
    private void updateCoin(Level level) {
        int userCoin = spManager.loadPreferencesInt(levelActivity, "user_coin");
        userCoin -= level.getCoin();
        spManager.savePreferencesInt(levelActivity, "user_coin", userCoin);
    }

    private void openGameListActivity(Level level) {
        Intent intent = new Intent(levelActivity, GameListActivity.class);
        // The Level travels as a serializable extra, which GameListActivity casts back in its
        // onCreate.
        intent.putExtra(Constants.LEVEL, level);
        startActivity(intent);
    }

    private void openLevelGames(Level level) {
        // Every level open tries an interstitial first. Both callbacks continue to the game list,
        // so a missing ad never blocks navigation.
        admobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
            @Override
            public void onAdClosed() {
                openGameListActivity(level);
            }

            @Override
            public void onAdNotLoaded() {
                openGameListActivity(level);
            }
        });
    }

    private void setupTimer(Long millisInFuture) {
        // timer; a countdown already running on this screen is replaced, not doubled
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
        // Any running countdown was cancelled above, so only one timer writes "count_down_time" at
        // a time; ticks come once per second.
        myCountDownTimer = new MyCountDownTimer(millisInFuture, 1000L);
        myCountDownTimer.setICountDownTimerListener(new MyCountDownTimer.ICountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                /**
                 * save current count down time
                 */
                spManager.savePreferencesStr(levelActivity, "count_down_time", String.valueOf(millisUntilFinished));
                // formatElapsedTime takes seconds, so for example 125 is displayed as 02:05.
                String timer = DateUtils.formatElapsedTime(myCountDownTimer.getCurrentSec());
                updateTimer(timer);
            }

            @Override
            public void onFinished() {
                /**
                 * remove count down time
                 */
                spManager.clearValueFromShared(levelActivity, "count_down_time");
                String timer = DateUtils.formatElapsedTime(0L);
                updateTimer(timer);
                // The reward dialog may never have been opened on this screen.
                if (mDesc_txt != null) {
                    // At the end of the countdown, the description replaces the timer text again.
                    mDesc_txt.setVisibility(View.VISIBLE);
                    mTimer_txt.setVisibility(View.GONE);
                }
            }
        });
        myCountDownTimer.start();
    }
    //</editor-fold>

    //<editor-fold desc="Click Listener">
    @Override
    public void itemClicked(Level level) {
        /**
         * if level is unlocked
         */
        if (level.getIsLocked() == 0) {
            openLevelGames(level);
        } else {
            // The balance comes from the displayed text, which onResume filled from "user_coin".
            // When it is enough, the coins are deducted first, then the game list opens, and the
            // level is unlocked in the database last. For example, 120 coins against a price of
            // 100 leaves 20.
            int userCoin = Integer.parseInt(mUser_coin.getText().toString());
            /**
             * check user coins to unlock level
             */
            if (userCoin >= level.getCoin()) {
                // decrease player coins
                updateCoin(level);
                // open Level Games
                openLevelGames(level);
                // unlock level in database
                myViewModel.unlockLevel(level.getId());
            } else {
                // Shown when the coins fall short, for example 80 against a price of 100; nothing
                // is deducted and the level stays locked.
                utils.showSnackBar(mLayout_level_act, R.string.error_lock, levelActivity);
            }
        }
    }

    @Override
    public void getRewardCoin() {
        // The rewarded video grants REWARD_COIN_VIDEO coins. If it is not loaded, a closed
        // interstitial grants REWARD_COIN_SPLASH, and if that also fails, only a snackbar appears.
        // Both grants restart the countdown from COUNTDOWN_INITIAL_TIME.
        admobManager.showRewardVideoAd(new AdMobManager.IRewardVideoAdListener() {
            @Override
            public void onRewardAdNotLoaded() {
                /**
                 * reward ad not loaded ==> try to show interstitial ad
                 */
                admobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    // The two-argument updateCoin used here is inherited and differs from the
                    // private overload above, which only subtracts a level price.
                    @Override
                    public void onAdClosed() {
                        // increase player coins
                        updateCoin(Constants.REWARD_COIN_SPLASH, mUser_coin);
                        // setup count down timer
                        setupTimer(Constants.COUNTDOWN_INITIAL_TIME);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        utils.showSnackBar(mLayout_level_act, R.string.error_reward_video_ad, levelActivity);
                    }
                });
            }

            @Override
            public void onRewardAdCompleted() {
                // increase player coins
                updateCoin(Constants.REWARD_COIN_VIDEO, mUser_coin);
                // setup count down timer
                setupTimer(Constants.COUNTDOWN_INITIAL_TIME);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLayout_ad:
                // Passes no listener, so unlike openLevelGames nothing is chained after this ad.
                admobManager.showInterstitialAd(null);
                break;
            case R.id.mLayout_coin:
                /**
                 * show reward video ad dialog
                 */
                if (utils.isConnection(levelActivity)) {
                    showRewardVideoAdDialog();
                } else {
                    utils.showSnackBar(mLayout_level_act, R.string.error_network, levelActivity);
                }
                break;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Override">
    @Override
    protected void onResume() {
        super.onResume();
        // get user coins from shared preference
        int userCoin = spManager.loadPreferencesInt(levelActivity, "user_coin");
        mUser_coin.setText(String.valueOf(userCoin));
        // timer
        if (!spManager.loadPreferencesStr(levelActivity, "count_down_time").isEmpty()) {
            setupTimer(Long.parseLong(spManager.loadPreferencesStr(levelActivity, "count_down_time")));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen in front goes on from the saved time, and onResume starts again from it.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike GameListActivity, a back press here leaves splashCount as it is and only stops
        // the countdown.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }
    //</editor-fold>

}
