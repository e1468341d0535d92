package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's AdSize: a width and height in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
