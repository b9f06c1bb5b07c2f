/*
 * In this stub show() fires opened, started, completed, rewarded and closed at once inside the
 * call, unlike the SDK, which plays the video first.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for the AdMob SDK's rewarded video (ad service, not rebuilt here). show() plays the
 * video through: the reward, then the close.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        MobileAds.answerLoad(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        if (mListener == null) return;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewardedVideoCompleted();
        mListener.onRewarded(new RewardItem());
        mListener.onRewardedVideoAdClosed();
    }

    public void destroy(Context context) {
        mLoaded = false;
    }
}
