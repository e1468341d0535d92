package com.losangeles.night;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenlenia.unlock.screen.prank.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad SDK's banner loader: it puts a banner in the screen's "bannerad" place,
 * which shows once an ad has loaded. No ad is served here.
 */
public final class BannerAds {

    public static void load(Activity activity, String adUnitId, AdSize adSize) {
        final ViewGroup place = (ViewGroup) activity.findViewById(R.id.bannerad);
        AdView banner = new AdView(activity);
        banner.setAdUnitId(adUnitId);
        banner.setAdSize(adSize);
        place.addView(banner);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                place.setVisibility(View.VISIBLE);
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
    }
}
