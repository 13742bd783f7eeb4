package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.GuideActivity;

/**
 * The guide's unlock button: the rewarded ad (none for subscribers), then the phone verification
 * that unlocks voice calls.
 */
public final class GuideUnlockClickListener implements View.OnClickListener {
    public GuideUnlockClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    public final GuideActivity activity;

    @Override
    public final void onClick(View view) {
        activity.unlockWithRewardedAd();
    }
}
