/*
 * Receives the billing client's consume callback and forwards its status code to the subscription
 * state, using the token captured at construction rather than the callback's token argument.
 */
package app.billing;

import com.android.billingclient.api.ConsumeResponseListener;

import f.a.a.a.f_2;

public final class PurchaseTokenListener implements ConsumeResponseListener {

	public final BillingManager manager;
	public final String purchaseToken;

	public PurchaseTokenListener(BillingManager manager, String purchaseToken) {
		this.manager = manager;
		this.purchaseToken = purchaseToken;
	}

	@Override
	public void onConsumeResponse(f_2 result, String token) {
		manager.subscriptionState.onTokenConsumed(purchaseToken, result.a);
	}
}
