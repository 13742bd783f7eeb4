package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.call.listeners.PeerEvents;
import app.main.VideoCallApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import sk.talberel.videocall.activities.VerificationActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Base of a screen that unlocks voice calls for a watched rewarded ad: once the reward is earned
 * (at once for subscribers, who see no ads) the phone verification opens for a result with
 * request code {@link #UNLOCK_REQUEST_CODE}, delivered to the screen in guideCallback.
 */
public abstract class RewardedAdHostActivity extends AppCompatActivity {
    public static final int UNLOCK_REQUEST_CODE = 0;

    /**
     * The screen the unlock is for; the subclass sets it in onCreate.
     */
    public PeerEvents guideCallback;

    public RewardedAd rewardedAd;
    public boolean rewardEarned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRewardedAd();
    }

    public final void loadRewardedAd() {
        if (VideoCallApp.isSubscriptionActive()) {
            return;
        }
        RewardedAd.load(this, getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;
                    }
                });
    }

    /**
     * Shows the rewarded ad; the unlock follows when its reward is earned. Subscribers, and anyone
     * when no ad could be loaded, go on to the unlock at once.
     */
    public void unlockWithRewardedAd() {
        RewardedAd ad = rewardedAd;
        if (VideoCallApp.isSubscriptionActive() || ad == null) {
            startUnlock();
            return;
        }
        rewardedAd = null;
        rewardEarned = false;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (rewardEarned) {
                    startUnlock();
                } else {
                    loadRewardedAd();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                startUnlock();
            }
        });
        ad.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardEarned = true;
            }
        });
    }

    public final void startUnlock() {
        Activity host = (Activity) guideCallback;
        host.startActivityForResult(new Intent(host, VerificationActivity.class), UNLOCK_REQUEST_CODE);
    }
}
