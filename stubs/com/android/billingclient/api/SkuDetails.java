// Stand-in for Play Billing's SkuDetails (Play Billing is not served): a product's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String originalJson) throws JSONException {
        this.a = originalJson;
        this.b = new JSONObject(originalJson);
    }

    /** getFreeTrialPeriod(). */
    public String a() {
        return b.optString("freeTrialPeriod");
    }

    /** getPrice(). */
    public String b() {
        return b.optString("price");
    }

    /** getSku(). */
    public String c() {
        return b.optString("productId");
    }

    /** getSubscriptionPeriod(). */
    public String d() {
        return b.optString("subscriptionPeriod");
    }

    /** getType(). */
    public String e() {
        return b.optString("type");
    }

    /** The package name ("" when absent). */
    public String f() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
