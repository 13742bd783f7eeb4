/*
 * Runs once both subscriptions' details are on the activity. It rebuilds the button row from
 * firstSku and secondSku, then hides the progress layout and fades the row in.
 */
package app.ui.handlers;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.billingclient.api.SkuDetails;

import sk.talberel.videocall.activities.SubscriptionActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Puts one button per loaded subscription on the screen (with the free trial where the
 * subscription has one) and shows them in place of the progress.
 */
public final class SubscriptionDetailsRunnable implements Runnable {
    public SubscriptionDetailsRunnable(SubscriptionActivity activity) {
        this.activity = activity;
    }

    public final SubscriptionActivity activity;

    @Override
    public final void run() {
        LinearLayout buttons = activity.findViewById(R.id.subscription_buttons);
        // The row is cleared first, so a second run replaces the buttons instead of adding
        // duplicates.
        buttons.removeAllViews();
        // Both firstSku and secondSku must be non-null here, and the buttons keep this order.
        for (SkuDetails skuDetails : new SkuDetails[]{activity.firstSku, activity.secondSku}) {
            // The choice rests only on whether a() is empty. An empty value gets the plain
            // subscribe button, and any other value gets the trial button.
            if (TextUtils.isEmpty(skuDetails.a())) {
                buttons.addView(activity.createSubscribeButton(skuDetails, buttons));
            } else {
                buttons.addView(activity.createTrialSubscribeButton(skuDetails, buttons));
            }
        }
        activity.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        // run() is called directly rather than posted, so the fade starts inside this call, right
        // after the progress layout is hidden.
        new ShowLayoutRunnable(activity, R.id.subscription_buttons,
                AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)).run();
    }
}
