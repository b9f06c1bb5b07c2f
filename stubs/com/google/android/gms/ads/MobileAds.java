package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the AdMob SDK's entry point (ad service, not rebuilt here). Every load is filled a
 * moment later on the main thread, as the real SDK answers; only a test's own call to setFill(false)
 * makes later loads come back with no ad.
 */
public class MobileAds {
    private static boolean sFill = true;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static void setFill(boolean fill) {
        sFill = fill;
    }

    /**
     * Runs onFilled on the main thread after this call returns, when the stand-in has an ad to give.
     */
    public static void answerLoad(Runnable onFilled) {
        if (sFill) {
            new Handler(Looper.getMainLooper()).post(onFilled);
        }
    }
}
