package com.google.android.gms.ads.reward;

/**
 * Stand-in for the AdMob SDK's reward (ad service, not rebuilt here).
 */
public class RewardItem {
}
