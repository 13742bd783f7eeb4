package app.billing;

/**
 * Carries the BillingManager whose subscriptionState receives the SKU details result.
 */
public final class SkuListenerHolder {
	public final BillingManager manager;

	public SkuListenerHolder(BillingManager manager) {
		this.manager = manager;
	}
}
