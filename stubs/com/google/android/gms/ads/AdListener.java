package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's AdListener: the callbacks an ad reports; each does nothing until
 * the caller overrides it.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
