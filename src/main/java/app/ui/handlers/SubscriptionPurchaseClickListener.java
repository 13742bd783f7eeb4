package app.ui.handlers;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import sk.talberel.videocall.activities.SubscriptionActivity;

/**
 * The subscribe button with a free trial: starts the purchase of its subscription.
 */
public final class SubscriptionPurchaseClickListener implements View.OnClickListener {
    public SubscriptionPurchaseClickListener(SubscriptionActivity activity, SkuDetails skuDetails) {
        this.activity = activity;
        this.skuDetails = skuDetails;
    }

    public final SubscriptionActivity activity;
    public final SkuDetails skuDetails;

    @Override
    public final void onClick(View view) {
        activity.presenter.launchPurchaseFlow(skuDetails);
    }
}
