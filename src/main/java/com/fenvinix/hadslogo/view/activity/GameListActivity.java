/*
 * Lists the games of one level, passed in by the starting intent, in a two-column right-to-left
 * grid that a LiveData query fills, and shows the level number, game count, solved count and the
 * player's coins. A tap on a game goes through checkSplashAd, which opens GameActivity either at
 * once or after an interstitial. The coin button leads to a reward flow that adds coins and starts
 * a countdown. The countdown's remaining milliseconds are kept in the shared "count_down_time"
 * preference, so onResume restarts it from there, and onPause, onBackPressed and each restart
 * cancel the running one.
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
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.model.entity.Level;
import com.fenvinix.hadslogo.util.AdMobManager;
import com.fenvinix.hadslogo.util.Constants;
import com.fenvinix.hadslogo.util.MyCountDownTimer;
import com.fenvinix.hadslogo.view.RtlGridLayoutManager;
import com.fenvinix.hadslogo.view.adapter.GameListAdapter;
import com.fenvinix.hadslogo.viewmodel.MyViewModel;

import java.util.List;

public class GameListActivity extends MyActivity implements GameListAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "GameListActivity";
    private static final int GAME_LIST_COLUMN = 2;

    private RecyclerView mRecycler_game_list;
    private GameListAdapter mAdapter_game_list;
    private TextView mGame_count, mUser_coin, mGame_solved, mLevel_id;
    private RelativeLayout mLayout_coin;
    private LinearLayout mLayout_back;
    private RelativeLayout mLayout_game_list_act;

    private MyViewModel myViewModel;
    private Level mCurrent_level;
    /**
     * Static, so the tap count survives from one instance of this screen to the next; it goes back
     * to zero only when an interstitial is due or on a back press.
     */
    public static int splashCount;
    private GameListActivity gameListActivity;
    private MyCountDownTimer myCountDownTimer;

    //<editor-fold desc="Main">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        gameListActivity = this;
        // The starting intent must carry a serializable Level under Constants.LEVEL, as
        // LevelActivity's openGameListActivity does; without it the getId call below fails.
        mCurrent_level = (Level) getIntent().getSerializableExtra(Constants.LEVEL);

        myViewModel = ViewModelProviders.of(this).get(MyViewModel.class);
        // The observer is registered before the adapter exists. This works because LiveData only
        // delivers once the activity is started, after setupValues has built the adapter.
        myViewModel.getAllGames(mCurrent_level.getId()).observe(this, new Observer<List<Game>>() {
            @Override
            public void onChanged(List<Game> games) {
                mAdapter_game_list.setGames(games);
            }
        });

        initView();
        setupValues();

    }

    private void initView() {
        mLevel_id = findViewById(R.id.mLevel_id);
        mGame_solved = findViewById(R.id.mGame_solved);
        mGame_count = findViewById(R.id.mGame_count);
        mUser_coin = findViewById(R.id.mUser_coin);
        mRecycler_game_list = findViewById(R.id.mRecycler_game_list);
        mLayout_back = findViewById(R.id.mLayout_back);
        mLayout_coin = findViewById(R.id.mLayout_coin);
        mLayout_game_list_act = findViewById(R.id.mLayout_game_list_act);
    }

    private void setupValues() {
        // Both values come from the passed Level, so they stay as they were when the level was
        // tapped; the solved count is refreshed in onResume instead.
        mLevel_id.setText(String.valueOf(mCurrent_level.getId()));
        mGame_count.setText(String.valueOf(mCurrent_level.getGameCount()));
        setupGameListRecycler();
        setupClickListener();
        setupBannerAd();
    }

    private void setupGameListRecycler() {
        // Recycler
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(gameListActivity, GAME_LIST_COLUMN);
        mRecycler_game_list.setLayoutManager(layoutManager);
        // Adapter
        mAdapter_game_list = new GameListAdapter(gameListActivity);
        mRecycler_game_list.setAdapter(mAdapter_game_list);
        mAdapter_game_list.setOnItemClickListener(gameListActivity);
    }

    private void setupClickListener() {
        mLayout_back.setOnClickListener(gameListActivity);
        mLayout_coin.setOnClickListener(gameListActivity);
    }

    private void setupBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // AdMob network extra that caps the content rating of banner ads at the value of the
        // content_rating string resource.
        extras.putString("max_ad_content_rating", getString(R.string.content_rating));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
    }
    //</editor-fold>

    //<editor-fold desc="game_list">
    private void openGameActivity(Game game) {
        Intent intent = new Intent(gameListActivity, GameActivity.class);
        intent.putExtra(Constants.GAME, game);
        startActivity(intent);
    }

    private void checkSplashAd(Game game) {
        // Each tap increments the counter until it equals the limit, and the tap after that resets
        // it and shows the interstitial. With a limit of 3, taps one to three open the game
        // directly, the fourth shows the ad, and then the cycle starts over.
        if (splashCount == Constants.SPLASH_AD_COUNT_LIST) {
            splashCount = 0;
            // Both callbacks open the game, so the player reaches it whether or not an ad was
            // ready.
            admobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openGameActivity(game);
                }

                @Override
                public void onAdNotLoaded() {
                    openGameActivity(game);
                }
            });
        } else {
            splashCount++;
            openGameActivity(game);
        }
    }

    private void setupTimer(Long millisInFuture) {
        // timer; a countdown already running on this screen is replaced, not doubled
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
        // Ticks once per second from millisInFuture, which is COUNTDOWN_INITIAL_TIME after a
        // reward or the saved remainder on resume.
        myCountDownTimer = new MyCountDownTimer(millisInFuture, 1000L);
        myCountDownTimer.setICountDownTimerListener(new MyCountDownTimer.ICountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                /**
                 * save current count down time
                 */
                spManager.savePreferencesStr(gameListActivity, "count_down_time", String.valueOf(millisUntilFinished));
                // formatElapsedTime reads its argument as seconds, so a current value of 90 is
                // shown as 01:30.
                String timer = DateUtils.formatElapsedTime(myCountDownTimer.getCurrentSec());
                updateTimer(timer);
            }

            @Override
            public void onFinished() {
                /**
                 * remove count down time
                 */
                spManager.clearValueFromShared(gameListActivity, "count_down_time");
                // Zero seconds renders as 00:00, the finished display.
                String timer = DateUtils.formatElapsedTime(0L);
                updateTimer(timer);
                // The reward dialog may never have been opened on this screen.
                if (mDesc_txt != null) {
                    // Once the countdown ends, the description text takes the timer text's place
                    // in the dialog.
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
    public void OnGameClicked(Game game) {
        checkSplashAd(game);
    }

    @Override
    public void getRewardCoin() {
        // A rewarded video is tried first, and completing it grants REWARD_COIN_VIDEO coins. If
        // none is loaded, an interstitial is tried, and closing it grants REWARD_COIN_SPLASH
        // instead. Either grant restarts the countdown from COUNTDOWN_INITIAL_TIME, replacing any
        // that is running. If neither ad is available, the player only sees a snackbar and gets no
        // coins.
        admobManager.showRewardVideoAd(new AdMobManager.IRewardVideoAdListener() {
            @Override
            public void onRewardAdNotLoaded() {
                /**
                 * reward ad not loaded ==> try to show interstitial ad
                 */
                admobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        // increase player coins
                        updateCoin(Constants.REWARD_COIN_SPLASH, mUser_coin);
                        // timer
                        setupTimer(Constants.COUNTDOWN_INITIAL_TIME);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        utils.showSnackBar(mLayout_game_list_act, R.string.error_reward_video_ad, gameListActivity);
                    }
                });
            }

            @Override
            public void onRewardAdCompleted() {
                // increase player coins
                updateCoin(Constants.REWARD_COIN_VIDEO, mUser_coin);
                // timer
                setupTimer(Constants.COUNTDOWN_INITIAL_TIME);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLayout_coin:
                // The reward dialog is offered only with a network connection, because both reward
                // paths need an ad to load.
                if (utils.isConnection(gameListActivity)) {
                    showRewardVideoAdDialog();
                } else {
                    utils.showSnackBar(mLayout_game_list_act, R.string.error_network, gameListActivity);
                }
                break;

            case R.id.mLayout_back:
                onBackPressed();
                break;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Override">
    @Override
    protected void onResume() {
        super.onResume();
        // get user coins from shared preference
        int userCoin = spManager.loadPreferencesInt(gameListActivity, "user_coin");
        mUser_coin.setText(String.valueOf(userCoin));
        // get solved games count for current level
        int solvedGames = myViewModel.getLevelGamesSolved(mCurrent_level.getId());
        mGame_solved.setText(String.valueOf(solvedGames));
        // timer
        if (!spManager.loadPreferencesStr(gameListActivity, "count_down_time").isEmpty()) {
            setupTimer(Long.parseLong(spManager.loadPreferencesStr(gameListActivity, "count_down_time")));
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
        // Leaving the list resets the static tap count, so the next level opened starts a fresh ad
        // cycle.
        splashCount = 0;
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }
    //</editor-fold>

}
