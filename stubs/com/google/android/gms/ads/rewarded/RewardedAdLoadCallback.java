// Stand-in for AdMob's RewardedAdLoadCallback (AdMob is not served and needs Google's ad
// servers): told when a rewarded ad load ends.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
