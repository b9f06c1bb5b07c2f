/*
 * Runs one puzzle screen. It reads a Game from the launching intent, shows its question image, and
 * builds two lists: answer slots from the game's text, and a letter pool from that text without
 * spaces. A tapped pool letter is offered to the answer adapter, and a tapped slot returns its
 * letter to the pool. Once every slot is filled the answer is judged. A correct answer pays coins,
 * marks the game and level solved through the view model and, after a short delay, offers the next
 * game. The coin balance and a running countdown are kept in shared preferences, so the next
 * screen picks them up.
 */
package com.fenvinix.hadslogo.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.model.entity.Game;
import com.fenvinix.hadslogo.util.AdMobManager;
import com.fenvinix.hadslogo.util.Constants;
import com.fenvinix.hadslogo.util.MyCountDownTimer;
import com.fenvinix.hadslogo.util.Utils;
import com.fenvinix.hadslogo.view.RoundedImageView;
import com.fenvinix.hadslogo.view.RtlGridLayoutManager;
import com.fenvinix.hadslogo.view.RtlLinearLayoutManager;
import com.fenvinix.hadslogo.view.adapter.AnswerAdapter;
import com.fenvinix.hadslogo.view.adapter.LetterAdapter;
import com.fenvinix.hadslogo.viewmodel.MyViewModel;
import com.squareup.picasso.Picasso;

/**
 * برای بازی مورد نظر این صفحه را فرا میخواند به عنوان ارگومنت یک گیم را دریافت میکند و بر اساس آن صفحه را سط داینامیگ میکند
 */
public class GameActivity extends MyActivity implements AnswerAdapter.OnAnswerClickListener, LetterAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "GameActivity";
    /**
     * Milliseconds between a correct answer and the next-game dialog.
     */
    private static final int DELAY_DIALOG_SHOW = 500;
    /**
     * Number of columns in the letter pool grid.
     */
    private static final int LETTERS_COLUMN = 8;

    /**
     * The most recently created screen, set in each onCreate and used as the context by almost
     * every helper here.
     */
    public static GameActivity gameActivity;
    private MyViewModel myViewModel;
    /**
     * The game being played. Its solved flag gates letter taps, slot taps and hints.
     */
    private Game mCurrent_game;

    private RoundedImageView mGame_imgQ;
    private TextView mLevel_id , mUser_coin;
    private RecyclerView mRecycler_answer , mRecycler_letter;
    private RelativeLayout mLayout_game_act , mLayout_top , mLayout_coin;
    private LinearLayout mLayout_hint, mLayout_back, mLayout_ad;

    private AnswerAdapter mAdapter_answer;
    private LetterAdapter mAdapter_letter;
    /**
     * Stays null until a countdown starts. The exit dialog and onDestroy cancel it only when it is
     * set.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Must be assigned before setupValues, because the helpers pass this static as their
        // context.
        gameActivity = GameActivity.this;
        // Launchers must put a Game under Constants.GAME, since setupValues reads it straight
        // away.
        mCurrent_game = (Game) getIntent().getSerializableExtra(Constants.GAME);
        myViewModel = ViewModelProviders.of(GameActivity.this).get(MyViewModel.class);

        // Views have to be found before setupValues fills them.
        initView();
        setupValues();
    }

    private void initView() {
        mGame_imgQ = findViewById(R.id.mGame_imgQ);
        mLevel_id = findViewById(R.id.mLevel_id);
        mUser_coin = findViewById(R.id.mUser_coin);

        mRecycler_answer = findViewById(R.id.mRecycler_answer);
        mRecycler_letter = findViewById(R.id.mRecycler_letter);

        mLayout_game_act = findViewById(R.id.mLayout_game_act);
        mLayout_top = findViewById(R.id.mLayout_top);
        mLayout_coin = findViewById(R.id.mLayout_coin);

        mLayout_hint = findViewById(R.id.mLayout_hint);
        mLayout_back = findViewById(R.id.mLayout_back);
        mLayout_ad = findViewById(R.id.mLayout_ad);
    }

    /**
     * Fills the screen from mCurrent_game and preferences, then builds both lists before wiring
     * clicks, so taps always find adapters.
     */
    private void setupValues() {
        // تنظیم رنگ پس زمینه بالای صفحه
        mLayout_top.getBackground().setColorFilter(getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);

        mLevel_id.setText(String.valueOf(mCurrent_game.getLevelId()));

        Picasso.with(GameActivity.gameActivity).load(Constants.ASSET_PICTURE_DIR + mCurrent_game.getImgQ()).into(mGame_imgQ);

        // The balance lives under "user_coin". The label set here is later parsed back by
        // showHint, so it must stay a plain integer.
        int user_coin = spManager.loadPreferencesInt(GameActivity.gameActivity, "user_coin");
        mUser_coin.setText(String.valueOf(user_coin));

        // تنظیم ریسایکلر ها
        setupAnswerRecycler();
        setupLetterRecycler();

        setupClickListener();
        setupBannerAd();

        // تنظیم تایمر
        if (!spManager.loadPreferencesStr(GameActivity.gameActivity, "count_down_time").isEmpty()) {
            setupTimer(Long.parseLong(spManager.loadPreferencesStr(GameActivity.gameActivity, "count_down_time")));
        }
    }

    private void setupAnswerRecycler() {
        // Spaces are kept here, unlike in the letter pool, so each slot corresponds to one
        // character of the full text.
        char[] answers = mCurrent_game.getText().toCharArray();

        RtlLinearLayoutManager layoutManager = new RtlLinearLayoutManager(GameActivity.gameActivity);
        mRecycler_answer.setLayoutManager(layoutManager);

        // The solved flag is passed in alongside the text and word count, so the adapter can
        // present an already-solved game.
        mAdapter_answer = new AnswerAdapter(GameActivity.gameActivity, answers, mCurrent_game.getIsSolved(), mCurrent_game.getText(), getWordsCount());
        mRecycler_answer.setAdapter(mAdapter_answer);
        mAdapter_answer.setOnItemClickListener(GameActivity.this);
    }

    private void setupLetterRecycler() {
        // For example, "AB CD" yields the four letters A, B, C and D, which go through
        // utils.getRandomLetters before display.
        char[] letters = mCurrent_game.getText().replace(" ", "").toCharArray();

        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(GameActivity.gameActivity, LETTERS_COLUMN);
        mRecycler_letter.setLayoutManager(layoutManager);

        mAdapter_letter = new LetterAdapter(GameActivity.gameActivity, utils.getRandomLetters(letters));
        mRecycler_letter.setAdapter(mAdapter_letter);
        mAdapter_letter.setOnItemClickListener(GameActivity.this);
    }

    /**
     * Reached only when all slots are filled, after a letter tap or a hint. A correct answer
     * credits the game's coin reward, persists solved state for the game and its level, then shows
     * the next-game dialog after DELAY_DIALOG_SHOW. A wrong answer is passed to the adapter's
     * wrongAnswerSetupAc and an error snackbar appears.
     */
    private void setupGameDone() {
        if (mAdapter_answer.isGameSolved()) {
            // افزایش سکه کاربر و ثبت حل شدن سوال------------------
            updateCoin(mCurrent_game.getCoin(), mUser_coin);
            // Taps and hints check this in-memory flag, so setting it blocks further edits on this
            // screen.
            mCurrent_game.setIsSolved(1);
            myViewModel.updateGameSolved(mCurrent_game.getId());
            myViewModel.updateLevelGameSolved(mCurrent_game.getLevelId());

            // نمایش دیالوگ انتقال به مرحلهی بعد
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextGameDialog();
                }
            }, DELAY_DIALOG_SHOW);

        } else {
            mAdapter_answer.wrongAnswerSetupAc();
            utils.showSnackBar(mLayout_game_act, R.string.error_answer, GameActivity.gameActivity);
        }
    }

    private void setupClickListener() {
        mLayout_hint.setOnClickListener(GameActivity.this);
        mLayout_back.setOnClickListener(GameActivity.this);
        mLayout_ad.setOnClickListener(GameActivity.this);
        mLayout_coin.setOnClickListener(GameActivity.this);
    }

    /**
     * The banner request carries a maximum content rating in the AdMob network extras bundle.
     */
    private void setupBannerAd() {
        AdView adView = findViewById(R.id.adView);

        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", getString(R.string.content_rating));

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Counts down from millisInFuture in one-second ticks. Each tick saves the remaining
     * milliseconds so another screen can resume from them.
     */
    private void setupTimer(Long millisInFuture) {
        myCountDownTimer = new MyCountDownTimer(millisInFuture, 1000L);
        myCountDownTimer.setICountDownTimerListener(new MyCountDownTimer.ICountDownTimerListener() {
            @Override
            public void onFinished() {
                // Clearing the key makes setupValues skip the timer on the next screen.
                spManager.clearValueFromShared(GameActivity.gameActivity, "count_down_time");

                updateTimer(DateUtils.formatElapsedTime(0));
                // The reward dialog may never have been opened on this screen.
                if (mDesc_txt != null) {
                    mDesc_txt.setVisibility(View.VISIBLE);
                    mTimer_txt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Written on every tick, so leaving the screen mid-count loses at most about one
                // second.
                spManager.savePreferencesStr(GameActivity.gameActivity, "count_down_time", String.valueOf(millisUntilFinished));
                updateTimer(DateUtils.formatElapsedTime(myCountDownTimer.getCurrentSec()));
            }
        });

        myCountDownTimer.start();
    }

    /**
     * Returns the number of spaces plus one. For example, "AB CD" has one space, so it returns 2.
     * Empty text still gives 1, and each of several consecutive spaces counts.
     */
    private int getWordsCount() {
        int wordsCount = 1;
        String answer = mCurrent_game.getText();

        for (int i = 0; i < answer.length(); i++) {
            if (answer.charAt(i) == ' ') {
                wordsCount++;
            }
        }

        return wordsCount;
    }

    /**
     * Relies on showHint having checked the balance against HINT_COIN. It deducts the price from
     * the stored balance and updates the label. The answer adapter then supplies a character,
     * which is hidden in the letter pool. A hint can complete the answer, so it ends with the same
     * done check as a letter tap.
     */
    private void getHint() {
        int coin = spManager.loadPreferencesInt(GameActivity.gameActivity, "user_coin") - Constants.HINT_COIN;
        mUser_coin.setText(String.valueOf(coin));

        spManager.savePreferencesInt(GameActivity.gameActivity, "user_coin", coin);

        char hintChar = mAdapter_answer.getFirstChar();
        mAdapter_letter.invisibleHintLetter(hintChar);

        if (mAdapter_answer.areAllCharsShown()) {
            setupGameDone();
        }
    }

    /**
     * A hint is offered only for an unsolved game with a shown balance of at least HINT_COIN. For
     * example, a balance of 30 with a price of 20 opens the confirm dialog, while 10 shows
     * error_hint.
     */
    private void showHint() {
        if (mCurrent_game.getIsSolved() == 0) {
            if (Integer.parseInt(mUser_coin.getText().toString()) >= Constants.HINT_COIN) {
                showHintDialog();

            } else {
                utils.showSnackBar(mLayout_game_act, R.string.error_hint, GameActivity.gameActivity);
            }

        } else {
            utils.showSnackBar(mLayout_game_act, R.string.error_hint2, GameActivity.gameActivity);
        }
    }

    /**
     * Ignored once the game is solved. The pool cell is hidden only if the adapter accepts the
     * letter, and the answer is judged once every slot is filled.
     */
    private void changeQuestionState(char letter, int letterPosition) {
        if (mCurrent_game.getIsSolved() == 0) {
            if (mAdapter_answer.showAnswer(letter)) {
                mAdapter_letter.invisibleFoundLetter(letterPosition);

                if (mAdapter_answer.areAllCharsShown()) {
                    setupGameDone();
                }
            }
        }
    }

    /**
     * A counter in preferences paces interstitials between games. Starting from 0 with a limit of
     * 3, the first three next-game opens go straight through, and the fourth shows an ad and
     * resets the counter to 0. Both ad callbacks open the next game, so play continues whether or
     * not an ad loaded.
     */
    private void checkSplashAd() {
        int count = spManager.loadPreferencesInt(GameActivity.gameActivity, "splash_ad_game");

        if (count == Constants.SPLASH_AD_COUNT) {
            count = 0;

            admobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openNextGame();
                }

                @Override
                public void onAdNotLoaded() {
                    openNextGame();
                }
            });

        } else {
            count++;
            openNextGame();
        }

        // Saved when the ad is requested, not when it closes.
        spManager.savePreferencesInt(GameActivity.gameActivity, "splash_ad_game", count);
    }

    /**
     * Tries a rewarded video first. If none is loaded it falls back to an interstitial paying
     * REWARD_COIN_SPLASH instead. Either reward also starts a fresh countdown of
     * COUNTDOWN_INITIAL_TIME. If neither ad loads, only an error snackbar appears.
     */
    @Override
    public  void getRewardCoin() {
        admobManager.showRewardVideoAd(new AdMobManager.IRewardVideoAdListener() {
            @Override
            public void onRewardAdCompleted() {
                updateCoin(Constants.REWARD_COIN_VIDEO, mUser_coin);
                setupTimer(Constants.COUNTDOWN_INITIAL_TIME);
            }

            @Override
            public void onRewardAdNotLoaded() {

                admobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        updateCoin(Constants.REWARD_COIN_SPLASH, mUser_coin);
                        setupTimer(Constants.COUNTDOWN_INITIAL_TIME);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        utils.showSnackBar(mLayout_game_act, R.string.error_reward_video_ad, GameActivity.gameActivity);
                    }
                });
            }
        });
    }


    // Open intent
    private void openNextGame() {
        // Relaunching this same class with FLAG_ACTIVITY_CLEAR_TOP closes the running instance, so
        // the new game replaces this screen instead of stacking on it.
        Intent intent = new Intent(GameActivity.gameActivity, GameActivity.class);
        // The view model chooses the next game within the current level.
        intent.putExtra(Constants.GAME, myViewModel.getNextGame(mCurrent_game.getLevelId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        GameActivity.gameActivity.overridePendingTransition(R.anim.exit, R.anim.enter);
    }

    private void openLevelActivity() {
        // Finishing afterwards keeps this game screen off the back stack.
        startActivity(new Intent(GameActivity.gameActivity, LevelActivity.class));
        finish();
    }

    // Show dialog
    private void showNextGameDialog() {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_next_game, findViewById(R.id.mLayout_root));

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).show();

        // The dialog spans the full device width and has a fixed dimension for its height.
        int dWidth = Utils.getDeviceWidth(GameActivity.gameActivity);
        int dHeight = getResources().getDimensionPixelSize(R.dimen.layout_dialog_next_level_height);

        LinearLayout mLayout_next_game = dialog.findViewById(R.id.mLayout_next_game);
        TextView mAnswer_txt = dialog.findViewById(R.id.mAnswer_txt);
        ImageView mGame_imgA = dialog.findViewById(R.id.mGame_imgA);

        mAnswer_txt.setText(mCurrent_game.getText());
        Picasso.with(GameActivity.gameActivity).load(Constants.ASSET_PICTURE_DIR + mCurrent_game.getImgA()).into(mGame_imgA);

        // Set background transparent and dimensions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(dWidth, dHeight);

        // Set cancel listener back key
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }

                return true;
            }
        });

        // If the view model reports the whole level solved, the level list opens. Otherwise the ad
        // counter is checked before the next game opens.
        mLayout_next_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (myViewModel.isLevelSolved(mCurrent_game.getLevelId()) == 1) {
                    openLevelActivity();

                } else {
                    checkSplashAd();
                }
            }
        });
    }

    private void showHintDialog() {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_hint, findViewById(R.id.mLayout_root));

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).show();

        int dWidth = getResources().getDimensionPixelSize(R.dimen.layout_dialog_exit_width);
        int dHeight = getResources().getDimensionPixelSize(R.dimen.layout_dialog_exit_height);

        LinearLayout mLayout_ok = dialog.findViewById(R.id.mLayout_ok);
        LinearLayout mLayout_cancel = dialog.findViewById(R.id.mLayout_cancel);
        TextView coin_text = dialog.findViewById(R.id.coin_text);

        // Shows the hint's price so the player confirms before coins are spent.
        coin_text.setText(String.valueOf(Constants.HINT_COIN));

        // Set background transparent and dimensions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(dWidth, dHeight);

        // Set cancel listener back key
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }

                return true;
            }
        });

        mLayout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mLayout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before getHint, which may open the next-game flow if the hint
                // completes the answer.
                dialog.dismiss();
                getHint();
            }
        });
    }

    private void showExitDialog() {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_exit_game, findViewById(R.id.mLayout_root));

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).show();

        int dWidth = getResources().getDimensionPixelSize(R.dimen.layout_dialog_exit_width);
        int dHeight = getResources().getDimensionPixelSize(R.dimen.layout_dialog_exit_height);

        // Buttons are looked up on the inflated layout here, which is the dialog's content, so
        // they are the same views the other dialogs find through the dialog.
        LinearLayout mLayout_ok = layout.findViewById(R.id.mLayout_ok);
        LinearLayout mLayout_cancel = layout.findViewById(R.id.mLayout_cancel);

        // Set background transparent and dimensions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(dWidth, dHeight);

        // Set cancel listener back key
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }

                return true;
            }
        });

        mLayout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mLayout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the last saved remaining time in preferences, so the countdown
                // resumes on the next game screen.
                dialog.dismiss();
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                }

                finish();
            }
        });
    }

    // Override & listeners
    @Override
    public void onItemClickAnswer(char letter, int letterPosition, int answerPosition) {
        if (mCurrent_game.getIsSolved() == 0) {
            if (mAdapter_answer.areAllCharsShown()) {
                mAdapter_answer.wrongAnswerSetupDe();
            }

            if (mAdapter_answer.invisibleAnswer(letterPosition, answerPosition)) {
                mAdapter_letter.visibleLetter(letter);
            }

        } else {
            utils.showSnackBar(mLayout_game_act, R.string.error_hint2, GameActivity.gameActivity);
        }
    }

    @Override
    public void onItemClickLetter(char letter, int letterPosition) {
        changeQuestionState(letter, letterPosition);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back goes through onBackPressed to the exit dialog, the ad button
        // shows an interstitial with no listener, and the coin button needs a connection before
        // showRewardVideoAdDialog.
        switch (v.getId()) {
            case R.id.mLayout_hint:
                showHint();
                break;

            case R.id.mLayout_back:
                onBackPressed();
                break;

            case R.id.mLayout_ad:
                admobManager.showInterstitialAd(null);
                break;

            case R.id.mLayout_coin:
                if (utils.isConnection(GameActivity.gameActivity)) {
                showRewardVideoAdDialog();
                } else {
                    utils.showSnackBar(mLayout_game_act, R.string.error_network, GameActivity.gameActivity);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed for the next game or the level list leaves the countdown to the new one.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }
}
