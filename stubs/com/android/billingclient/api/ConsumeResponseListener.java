// Stand-in for Play Billing's ConsumeResponseListener (Play Billing is not served).
package com.android.billingclient.api;

import f.a.a.a.f_2;

public interface ConsumeResponseListener {
    void onConsumeResponse(f_2 result, String purchaseToken);
}
