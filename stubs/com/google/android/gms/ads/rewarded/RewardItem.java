// Stand-in for AdMob's RewardItem (AdMob is not served and needs Google's ad servers).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
