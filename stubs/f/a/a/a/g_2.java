// Stand-in for Play Billing's PurchasesUpdatedListener (Play Billing is not served).
package f.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g_2 {
    /** onPurchasesUpdated(result, purchases); purchases is null when there are none to report. */
    void d(f_2 result, List<Purchase> purchases);
}
