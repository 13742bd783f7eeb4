// Stand-in for AdMob's InterstitialAd (AdMob is not served and needs Google's ad servers). A load
// always delivers an ad; showing it reports "shown", then "dismissed", on the main looper
// (FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        if (context == null || adUnitId == null || request == null || loadCallback == null) {
            throw new IllegalArgumentException("Context, ad unit ID, request and callback must not be null.");
        }
        final InterstitialAd ad = new InterstitialAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    /**
     * Shows the ad over the activity.
     */
    public void show(Activity activity) {
        showFullScreen(null);
    }
}
