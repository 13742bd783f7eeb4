/*
 * Fades in the header, image and privacy views, the privacy one after 500 ms. Half a second later
 * it posts RevealViewRunnable on the main thread, which shows the actions view and starts the
 * given animation on the given view.
 */
package app.ui.handlers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import sk.talberel.voip.calls.messages.R;

public final class RevealAnimationRunnable implements Runnable {

    public final RewardedAdBaseActivityBase owner;
    public final View view;
    public final Animation animation;

    public RevealAnimationRunnable(RewardedAdBaseActivityBase owner, View view, Animation animation) {
        this.owner = owner;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void run() {
        owner.getHeaderView().animate().alpha(1);
        owner.findViewById(R.id.image).animate().alpha(1);
        owner.findViewById(R.id.privacy).animate().alpha(1).setStartDelay(500);
        new Handler(Looper.getMainLooper()).postDelayed(new RevealViewRunnable(owner, view, animation), 500);
    }
}
