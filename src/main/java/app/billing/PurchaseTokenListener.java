package app.billing;

/**
 * Pairs the manager with the purchase token that a consume request was made for.
 */
public final class PurchaseTokenListener {

	public final BillingManager manager;
	public final String purchaseToken;

	public PurchaseTokenListener(BillingManager manager, String purchaseToken) {
		this.manager = manager;
		this.purchaseToken = purchaseToken;
	}
}
