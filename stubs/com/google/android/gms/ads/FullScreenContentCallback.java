// Stand-in for AdMob's FullScreenContentCallback (AdMob is not served and needs Google's ad
// servers): the hooks a shown interstitial or rewarded ad reports to, all empty by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
