/*
 * On a click, passes control to an interstitial ad when the app holds one, and otherwise finishes
 * the activity at once. On the ad path, a FinishActivityCallback built on the same activity is
 * handed to the app together with the ad.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.main.VideoCallApp;

public final class AdGateClickListener implements View.OnClickListener {
    public AdGateClickListener(VideoCallApp app, RewardedAdBaseActivityBase activity) {
        this.app = app;
        this.activity = activity;
    }

    public final VideoCallApp app;
    public final RewardedAdBaseActivityBase activity;

    @Override
    public final void onClick(View view) {
        if (app.hasInterstitialAd()) {
            FinishActivityCallback interstitialAdCallback = new FinishActivityCallback(activity);
            InterstitialAd interstitialAd = app.interstitialAd;
            // The ad is copied into a local and null-checked after hasInterstitialAd. If the
            // reference is null here, nothing is shown and the activity stays open.
            if (interstitialAd != null) {
                app.showInterstitialAd(interstitialAd, interstitialAdCallback);
                app.interstitialAd.show(activity);
            }
        } else {
            activity.finish();
        }
    }
}
