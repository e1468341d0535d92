package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's AdRequest (its SDK is not served here). No ad is ever filled,
 * unless a test's own call to setFillForTesting says so.
 */
public final class AdRequest {

    private static boolean filled;

    public static void setFillForTesting(boolean fill) {
        filled = fill;
    }

    boolean isFilled() {
        return filled;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
