package app.ui.handlers;

import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.main.VideoCallApp;

public final class AdGateClickListener implements View.OnClickListener {
    public AdGateClickListener(VideoCallApp videoCallApp, RewardedAdBaseActivityBase rewardedAdBaseActivityBase) {
        this.ad = videoCallApp;
        this.activity = rewardedAdBaseActivityBase;
    }

    public final VideoCallApp ad;
    public final RewardedAdBaseActivityBase activity;

    @Override
    public final void onClick(View view) {
        RewardedAdBaseActivityBase activityInstance = this.activity;
        final VideoCallApp adInstance = ad;
        // With an interstitial this method does not finish the activity; FinishActivityCallback
        // goes to the ad instead.
        if (adInstance.hasInterstitialAd()) {
            FinishActivityCallback interstitialAdCallback = new FinishActivityCallback(activityInstance);
            InterstitialAd interstitialAd = adInstance.interstitialAd;
            if (interstitialAd != null) {
                adInstance.showInterstitialAd(interstitialAd, interstitialAdCallback);
                adInstance.interstitialAd.show(activityInstance);
            }
        } else {
            // Without an interstitial the screen closes at once.
            activityInstance.finish();
        }
    }
}
