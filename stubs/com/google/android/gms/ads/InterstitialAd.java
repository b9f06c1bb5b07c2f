package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's full-screen ad (ad service, not rebuilt here). show() opens and
 * closes the ad at once and uses it up.
 */
public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        if (mAdListener != null) mAdListener.onAdClosed();
    }
}
