package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the AdMob SDK's ad request (ad service, not rebuilt here). It only carries the
 * network extras the app sets.
 */
public class AdRequest {
    private final Bundle mExtras;

    private AdRequest(Bundle extras) {
        mExtras = extras;
    }

    public static class Builder {
        private final Bundle mExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            mExtras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mExtras);
        }
    }
}
