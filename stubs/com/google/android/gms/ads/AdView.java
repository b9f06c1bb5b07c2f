package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK's banner (ad service, not rebuilt here): a plain placeholder strip
 * that fills at once.
 */
public class AdView extends TextView {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }
}
