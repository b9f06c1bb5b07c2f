package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's mediation adapter (ad service, not rebuilt here): only its class names the
 * network extras of a request.
 */
public class AdMobAdapter {
}
