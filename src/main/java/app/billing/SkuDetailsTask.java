/*
 * Requests details for a list of SKUs of one type and routes the answer to the manager's
 * subscription state. run validates the type and every SKU, wraps each SKU as a request param and
 * schedules the query. On success SkuListenerHolder delivers the details; otherwise run reports
 * the status itself with a null details list.
 */
package app.billing;

import android.text.TextUtils;

import f.a.a.a.l_2;
import f.a.a.a.m_2;
import f.a.a.a.s;
import f.a.a.a.u;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class SkuDetailsTask implements Runnable {
	public final BillingManager manager;
	public final List skus;
	public final String skuType;

	@Override
	public final void run() {
		BillingManager billingManager = manager;
		List skus = this.skus;
		String skuType = this.skuType;
		// The list is copied, so later changes to the caller's list do not alter the request.
		ArrayList skuList = new ArrayList<>(skus);
		f.a.a.a.b_2 client = billingManager.billingClient;
		// A null type throws, while an empty type becomes a status code below.
		if (skuType == null) {
			throw new IllegalArgumentException("SKU type must be set");
		}
		SkuListenerHolder listener = new SkuListenerHolder(billingManager);
		f.a.a.a.c_2 clientImpl = (f.a.a.a.c_2) client;
		f.a.a.a.f_2 result;
		if (!clientImpl.b()) {
			result = l_2.l;
		} else if (TextUtils.isEmpty(skuType)) {
			f.d.b.c.g.j.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
			result = l_2.f;
		} else {
			ArrayList params = new ArrayList<>();
			for (String sku : (ArrayList<String>) skuList) {
				// One empty SKU aborts the whole request by throwing; nothing is reported to the
				// subscription state.
				if (TextUtils.isEmpty(sku)) {
					throw new IllegalArgumentException("SKU must be set.");
				}
				params.add(new m_2(sku));
			}
			// Once the query is scheduled, the listener reports its result
			if ((Future) clientImpl.f(new s(clientImpl, skuType, params, listener), 30000L, new u(listener), clientImpl.c()) != null) {
				return;
			}
			result = clientImpl.e();
			// This is the same manager passed in, so the failure is reported to the same place the
			// callback would use.
			billingManager = listener.manager;
		}
		billingManager.subscriptionState.onSkuDetailsResponse(result, null);
	}

	public SkuDetailsTask(BillingManager manager, List skus, String skuType) {
		this.manager = manager;
		this.skus = skus;
		this.skuType = skuType;
	}
}
