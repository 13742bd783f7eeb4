// Stand-in for Play Billing's SkuDetailsResponseListener (Play Billing is not served).
package com.android.billingclient.api;

import java.util.List;

import f.a.a.a.f_2;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(f_2 result, List<SkuDetails> skuDetailsList);
}
