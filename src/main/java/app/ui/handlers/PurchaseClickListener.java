package app.ui.handlers;

import android.view.View;

import java.util.Collections;

import sk.talberel.videocall.activities.SubscriptionActivity;

/**
 * Restore: the subscription already bought on this account is taken up the way a new purchase
 * is (progress, then the screen closes as subscribed).
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public PurchaseClickListener(SubscriptionActivity activity) {
        this.activity = activity;
    }

    public final SubscriptionActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.billingListener.activePurchase != null) {
            activity.billingListener.onPurchasesLoaded(Collections.singletonList(activity.billingListener.activePurchase));
        }
    }
}
