// Stand-in for Play Billing's BillingClient (Play Billing is not served): the client type the app holds.
package f.a.a.a;

import com.android.billingclient.api.Purchase;

public abstract class b_2 {
    /** queryPurchases(skuType): the purchases owned of that type. */
    public abstract Purchase.a a(String skuType);
}
