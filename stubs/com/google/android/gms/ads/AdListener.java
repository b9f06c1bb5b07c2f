package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener (ad service, not rebuilt here): the callbacks the app
 * overrides.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
