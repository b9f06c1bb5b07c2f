/*
 * Keeps one shared object that holds an interstitial ad and a rewarded video ad preloaded and
 * shows them on request. The constructor starts loading both, and each ad asks for a replacement
 * after it closes, so a later show call usually finds one ready. Each show call stores the
 * caller's listener, replacing the previous one, and that listener hears whether the ad closed,
 * paid a reward or was not ready. Setting showWhenLoaded makes the interstitial appear as soon as
 * its next load completes.
 */
package com.fenvinix.hadslogo.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenvinix.hadslogo.R;

public class AdMobManager {

    private static final String TAG = AdMobManager.class.getSimpleName();
    /**
     * Built from the context given on the first call; contexts passed to later calls are ignored.
     */
    private static AdMobManager mInstance;
    private InterstitialAd mInterstitialAd;
    private IInterstitialListener mInterstitialListener;
    private Bundle mInterstitialExtras;
    private Context mContext;
    private RewardedVideoAd mRewardedVideoAd;
    private IRewardVideoAdListener mRewardVideoAdListener;
    /**
     * onAdLoaded shows the interstitial once when this is true and resets it to false.
     */
    public boolean showWhenLoaded = false;

    private AdMobManager(Context context) {
        mContext = context;
        initializeInterstitialAd(context);
        initializeRewardVideoAd(context);
    }

    public static AdMobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdMobManager(context);
            Log.e(TAG, "getInstance: was null");
        }
        return mInstance;
    }

    private void initializeInterstitialAd(Context context) {
        Bundle extras = new Bundle();
        // The content rating from resources goes into every interstitial request, and the same
        // bundle is kept for reloads made outside this method.
        extras.putString("max_ad_content_rating", context.getString(R.string.content_rating));
        mInterstitialExtras = extras;

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.admob_fullscreen_banner));
        loadInterstitialAd(extras);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A fresh ad is requested on close so that the next showInterstitialAd call can
                // show at once.
                loadInterstitialAd(extras);
                if (mInterstitialListener != null) mInterstitialListener.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(showWhenLoaded){
                    // Cleared before show, so later loads do not show ads on their own.
                    showWhenLoaded = false;
                    mInterstitialAd.show();
                }
            }
        });
    }

    private void loadInterstitialAd(Bundle extras) {
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAd(IInterstitialListener iInterstitialListener) {
        // Stored even when the ad is shown now, because the close is reported later through this
        // listener.
        mInterstitialListener = iInterstitialListener;

        if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
        else {
            // A failed load is never retried by itself, so each miss asks for a new ad.
            loadInterstitialAd(mInterstitialExtras);
            // The listener hears onAdNotLoaded straight away; it gets no call when the new request
            // finishes.
            if (mInterstitialListener != null) mInterstitialListener.onAdNotLoaded();
        }
    }

    private void initializeRewardVideoAd(Context context) {
        // Only the constructor calls this, so it creates the single rewarded ad instance once.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            loadRewardedVideoAd(context);

            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // A new ad is requested on every close, whether or not the user earned the
                    // reward.
                    loadRewardedVideoAd(context);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The only place a reward is reported; closing before the reward only triggers
                    // the reload above.
                    if (mRewardVideoAdListener != null) mRewardVideoAdListener.onRewardAdCompleted();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // Nothing retries here; showRewardVideoAd reports onRewardAdNotLoaded and asks
                    // for a new ad.
                    Log.e(TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        }
    }

    private void loadRewardedVideoAd(Context context) {
        // The rewarded ad unit id comes from a string resource, with a plain request that carries
        // no extras.
        mRewardedVideoAd.loadAd(context.getString(R.string.reward_video_ad), new AdRequest.Builder().build());

    }

    public void showRewardVideoAd(IRewardVideoAdListener iRewardVideoAdListener) {
        Log.e(TAG, "showRewardVideoAd: ");
        mRewardVideoAdListener = iRewardVideoAdListener;
        // An ad already playing or finished reports isLoaded as false, so this shows only a ready,
        // unused ad.
        if (mRewardedVideoAd.isLoaded()) {
            Log.e(TAG, "showRewardVideoAd: is loaded");
            mRewardedVideoAd.show();
        } else {
            Log.e(TAG, "showRewardVideoAd: not loaded");
            loadRewardedVideoAd(mContext);
            if (mRewardVideoAdListener != null) mRewardVideoAdListener.onRewardAdNotLoaded();
        }
    }

    public void destroyRewardAd(Context context) {
        // Releases the rewarded ad for the given context.
        mRewardedVideoAd.destroy(context);
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    public interface IRewardVideoAdListener {
        void onRewardAdCompleted();

        void onRewardAdNotLoaded();
    }
}
