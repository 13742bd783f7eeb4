/*
 * Second reveal step after RevealAnimationRunnable. It makes the actions view visible, then starts
 * the animation on the stored view, which need not be the actions view.
 */
package app.ui.handlers;

import android.view.View;
import android.view.animation.Animation;

public final class RevealViewRunnable implements Runnable {
    public RevealViewRunnable(RewardedAdBaseActivityBase owner, View view, Animation animation) {
        this.owner = owner;
        this.view = view;
        this.animation = animation;
    }

    public final RewardedAdBaseActivityBase owner;
    public final View view;
    public final Animation animation;

    @Override
    public final void run() {
        owner.getActionsView().setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
