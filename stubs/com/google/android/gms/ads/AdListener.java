/*
 * Stand-in for Google Mobile Ads' AdListener (19-era API), with the callbacks the app overrides.
 * The ad service is not rebuilt: of these, only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
