/*
 * Base activity that gives each screen a Utils helper, an SPManager for preferences and an
 * AdMobManager held in a static field, so every subclass reads the same reference. It keeps the
 * coin balance in the "user_coin" preference and builds a reward-video dialog whose timer text
 * receives updates from subclasses through updateTimer. The dialog treats a non-empty
 * "count_down_time" as a lock: while it holds a value, the timer is shown instead of the
 * description and tapping the offer does nothing.
 */
package com.fenvinix.hadslogo.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.util.AdMobManager;
import com.fenvinix.hadslogo.util.SPManager;
import com.fenvinix.hadslogo.util.Utils;

public class MyActivity extends AppCompatActivity {
    private static final String TAG = MyActivity.class.getSimpleName();
    /**
     * Static, so each activity's onCreate reassigns it from AdMobManager.getInstance and the
     * latest assignment is what all screens see.
     */
    public static AdMobManager admobManager;
    public Utils utils;
    public SPManager spManager;
    /**
     * Assigned only inside showRewardVideoAdDialog; until then updateTimer is a no-op.
     */
    public TextView mTimer_txt, mDesc_txt;
    private MyActivity myActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myActivity = this;
        utils = new Utils();
        spManager = new SPManager();
        admobManager = AdMobManager.getInstance(MyActivity.this);
    }

    public void updateTimer(String currentTiming) {
        if (mTimer_txt != null) {
            mTimer_txt.setText(currentTiming);
        }
    }

    /**
     * Read, add and write on "user_coin": e.g. 100 stored plus coinEarn 20 displays and saves 120;
     * a negative coinEarn lowers the balance the same way.
     */
    public void updateCoin(int coinEarn, TextView mCoin) {
        int currentCoin = spManager.loadPreferencesInt(myActivity, "user_coin");
        currentCoin += coinEarn;
        mCoin.setText(String.valueOf(currentCoin));
        spManager.savePreferencesInt(myActivity, "user_coin", currentCoin);
    }

    public void showRewardVideoAdDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.dialog_reward_video_ad, findViewById(R.id.mLayout_root));
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog_view);
        final AlertDialog reward_coin_dialog = builder.show();

        int width = Utils.getDeviceWidth(myActivity);
        int height = getResources().getDimensionPixelSize(R.dimen.layout_dialog_next_level_height);

        LinearLayout mLayout_show = reward_coin_dialog.findViewById(R.id.mLayout_show);
        mTimer_txt = reward_coin_dialog.findViewById(R.id.mTimer_txt);
        mDesc_txt = reward_coin_dialog.findViewById(R.id.mDesc_txt);


        reward_coin_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Transparent background and a size of full device width by a fixed dimension height are
        // applied to the window after show().
        reward_coin_dialog.getWindow().setLayout(width, height);

        // Checked once when the dialog opens; the visible text does not switch if the countdown
        // ends while it is showing.
        if (spManager.loadPreferencesStr(myActivity, "count_down_time").isEmpty()) {
            mDesc_txt.setVisibility(View.VISIBLE);
            mTimer_txt.setVisibility(View.GONE);
        } else {
            mDesc_txt.setVisibility(View.GONE);
            mTimer_txt.setVisibility(View.VISIBLE);
        }

        reward_coin_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        mLayout_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at tap time, so a countdown saved after the dialog opened still blocks
                // the reward.
                if (spManager.loadPreferencesStr(myActivity, "count_down_time").isEmpty()) {
                    reward_coin_dialog.dismiss();
                    getRewardCoin();
                }
            }
        });
    }

    /**
     * Hook for subclasses; this class leaves it empty, so a tap here only dismisses the dialog.
     */
    public void getRewardCoin() {
    }
}
