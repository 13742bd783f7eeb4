/*
 * Consumes a purchase token through the billing client and reports the outcome to the manager's
 * subscription state. run checks in turn the token, whether the client is ready, whether the token
 * is empty and a client flag. Each failed check reports its status code straight away. When the
 * request is scheduled, PurchaseTokenListener delivers the result later instead.
 */
package app.billing;

import android.text.TextUtils;

import f.a.a.a.l_2;
import f.a.a.a.p;
import f.a.a.a.q;

import java.util.concurrent.Future;

public final class ConsumePurchaseTask implements Runnable {

	public final BillingManager manager;
	public final String purchaseToken;

	@Override
	public final void run() {
		BillingManager billingManager = manager;
		String purchaseToken = this.purchaseToken;
		// A null token throws at once, while an empty token is turned into a status code further
		// down.
		if (purchaseToken == null) {
			throw new IllegalArgumentException("Purchase token must be set");
		}
		f.a.a.a.a params = new f.a.a.a.a();
		params.a = purchaseToken;
		f.a.a.a.b_2 client = billingManager.billingClient;
		PurchaseTokenListener listener = new PurchaseTokenListener(billingManager, purchaseToken);
		f.a.a.a.c_2 clientImpl = (f.a.a.a.c_2) client;
		f.a.a.a.f_2 result;
		if (!clientImpl.b()) {
			result = l_2.l;
		} else if (TextUtils.isEmpty(params.a)) {
			f.d.b.c.g.j.a.f("BillingClient", "Please provide a valid purchase token.");
			result = l_2.i;
		} else if (!clientImpl.m) {
			result = l_2.b;
		} else {
			// Once the request is scheduled, the listener reports its result
			if ((Future) clientImpl.f(new q(clientImpl, params, listener), 30000L, new p(listener), clientImpl.c()) != null) {
				return;
			}
			// Scheduling returned null, so no callback will come and the status from e() is
			// reported here instead.
			result = clientImpl.e();
		}
		// Only the status code is passed on, with the token this task was built with.
		billingManager.subscriptionState.onTokenConsumed(purchaseToken, result.a);
	}

	public ConsumePurchaseTask(BillingManager manager, String purchaseToken) {
		this.manager = manager;
		this.purchaseToken = purchaseToken;
	}

}
