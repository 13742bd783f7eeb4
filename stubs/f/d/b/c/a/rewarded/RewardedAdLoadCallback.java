// Stand-in for AdMob's RewardedAdLoadCallback (AdMob is not served and needs Google's ad
// servers): told when a rewarded ad load ends.
package f.d.b.c.a.rewarded;

import f.d.b.c.a.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
