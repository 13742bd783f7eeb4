/*
 * Makes the layout with the given id visible and plays the entrance animation on it.
 */
package app.ui.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class ShowLayoutRunnable implements Runnable {
    public ShowLayoutRunnable(RewardedAdBaseActivityBase owner, int layoutId, Animation animation) {
        this.owner = owner;
        this.layoutId = layoutId;
        this.animation = animation;
    }

    public final RewardedAdBaseActivityBase owner;
    public final int layoutId;
    public final Animation animation;

    @Override
    public final void run() {
        // The result is taken as a LinearLayout. The id must name a LinearLayout in the owner's
        // current layout, or this line or the next one throws.
        LinearLayout layout = owner.findViewById(layoutId);
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(this.animation);
    }
}
