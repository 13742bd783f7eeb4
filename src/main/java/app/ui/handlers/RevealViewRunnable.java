package app.ui.handlers;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the actions view, then starts the animation on the view passed in, which need not be the
 * actions view.
 */
public final class RevealViewRunnable implements Runnable {
    public RevealViewRunnable(RewardedAdBaseActivityBase rewardedAdBaseActivityBase, View view, Animation animation) {
        this.owner = rewardedAdBaseActivityBase;
        this.view = view;
        this.animation = animation;
    }

    public final RewardedAdBaseActivityBase owner;
    public final View view;
    public final Animation animation;

    @Override
    public final void run() {
        RewardedAdBaseActivityBase owner = this.owner;
        View view = this.view;
        Animation animation = this.animation;
        owner.getActionsView().setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
