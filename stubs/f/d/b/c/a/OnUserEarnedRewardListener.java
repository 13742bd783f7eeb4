// Stand-in for AdMob's OnUserEarnedRewardListener (AdMob is not served and needs Google's ad
// servers).
package f.d.b.c.a;

import f.d.b.c.a.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
