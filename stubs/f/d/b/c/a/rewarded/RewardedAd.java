// Stand-in for AdMob's RewardedAd (AdMob is not served and needs Google's ad servers). A load
// always delivers an ad; showing it reports "shown", then the reward (one "reward"), then
// "dismissed", on the main looper (FullScreenAd).
package f.d.b.c.a.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import f.d.b.c.a.AdRequest;
import f.d.b.c.a.FullScreenAd;
import f.d.b.c.a.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        if (context == null || adUnitId == null || request == null || loadCallback == null) {
            throw new IllegalArgumentException("Context, ad unit ID, request and callback must not be null.");
        }
        final RewardedAd ad = new RewardedAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        show(rewardListener == null ? null : new Runnable() {
            @Override
            public void run() {
                rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
            }
        });
    }
}
