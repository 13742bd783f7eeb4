/*
 * Adapts the billing client's SKU details callback by forwarding the status and the details list,
 * which may be null, unchanged to the manager's subscription state.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import f.a.a.a.f_2;

import java.util.List;

public final class SkuListenerHolder implements SkuDetailsResponseListener {
	public final BillingManager manager;

	public SkuListenerHolder(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSkuDetailsResponse(f_2 result, List<SkuDetails> skuDetailsList) {
		manager.subscriptionState.onSkuDetailsResponse(result, skuDetailsList);
	}
}
