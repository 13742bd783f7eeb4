// Stand-in for AdMob's InterstitialAdLoadCallback (AdMob is not served and needs Google's ad
// servers): told when an interstitial load ends.
package f.d.b.c.a.z;

import f.d.b.c.a.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(a interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
