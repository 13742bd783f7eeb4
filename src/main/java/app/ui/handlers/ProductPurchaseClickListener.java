/*
 * A click handler bound to one SkuDetails. A click hands that product to the activity's billing
 * manager, which launches the purchase.
 */
package app.ui.handlers;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import sk.talberel.videocall.activities.SubscriptionActivity;

/**
 * A plain subscribe button: starts the purchase of its subscription.
 */
public class ProductPurchaseClickListener implements View.OnClickListener {
    public ProductPurchaseClickListener(SubscriptionActivity activity, SkuDetails skuDetails) {
        this.activity = activity;
        this.skuDetails = skuDetails;
    }

    public final SubscriptionActivity activity;
    /**
     * Each button carries its own SkuDetails, so this one listener class serves every product
     * button.
     */
    public final SkuDetails skuDetails;

    @Override
    public final void onClick(View view) {
        activity.billingManager.launchPurchaseFlow(skuDetails);
    }
}
