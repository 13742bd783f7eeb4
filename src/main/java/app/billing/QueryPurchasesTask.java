/*
 * Reloads owned purchases, merging in-app and, where supported, subscription results. It then
 * rebuilds the manager's purchase list, consumes unacknowledged purchases and refreshes
 * subscription state. A failed in-app query only logs and leaves the stored list untouched.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import f.a.a.a.l_2;

import java.util.List;

public final class QueryPurchasesTask implements Runnable {

	public final BillingManager manager;

	@Override
	public final void run() {

		Purchase.a purchasesResult = this.manager.billingClient.a("inapp");

		// Only add subscriptions when the client supports them
		f.a.a.a.c_2 clientImpl = (f.a.a.a.c_2) this.manager.billingClient;
		// A status code of 0 means the support check passed, and only then are subscriptions
		// queried.
		if ((!clientImpl.b() ? l_2.l : clientImpl.h ? l_2.k : l_2.h).a == 0) {
			Purchase.a subscriptionResult = manager.billingClient.a("subs");
			// Subscriptions are merged only on success and only when both lists exist, so a failed
			// subscription query still lets the in-app results through.
			if (subscriptionResult.b.a == 0 && purchasesResult.a != null && subscriptionResult.a != null) {
				purchasesResult.a.addAll(subscriptionResult.a);
			}
		}

		if (this.manager.billingClient != null && purchasesResult.b.a == 0) {

			// The list is cleared first so that verifyAndStore rebuilds it from this query alone.
			this.manager.purchases.clear();

			if (purchasesResult.a != null) {
				for (Purchase purchase : purchasesResult.a) {
					this.manager.verifyAndStore(purchase);
				}
			}

			for (Purchase purchase : this.manager.purchases) {
				// A missing "acknowledged" field counts as acknowledged, so only an explicit false
				// triggers a consume.
				if (!purchase.c.optBoolean("acknowledged", true)) {
					this.manager.consumeToken(purchase.a());
				}
			}
			this.manager.subscriptionState.refreshSubscriptions(this.manager.purchases);
		} else {
			Log.w("BillingManager",
					"Billing client was null or result code (" + purchasesResult.b.a + ") was bad - quitting");
		}
	}

	public QueryPurchasesTask(BillingManager manager) {
		this.manager = manager;
	}
}
