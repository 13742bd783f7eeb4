package app.ui.handlers;

import com.android.billingclient.api.SkuDetails;

import sk.talberel.videocall.activities.SubscriptionActivity;

/**
 * The subscribe button with a free trial: starts the purchase of its subscription, as a plain one
 * does.
 */
public final class SubscriptionPurchaseClickListener extends ProductPurchaseClickListener {
    public SubscriptionPurchaseClickListener(SubscriptionActivity activity, SkuDetails skuDetails) {
        super(activity, skuDetails);
    }
}
