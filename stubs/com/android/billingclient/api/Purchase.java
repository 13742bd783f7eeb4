// Stand-in for Play Billing's Purchase (Play Billing is not served): a purchase's JSON and signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import f.a.a.a.f_2;

public class Purchase {
    /** Original JSON. */
    public final String a;
    /** Signature (Base64). */
    public final String b;
    public final JSONObject c;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.a = originalJson;
        this.b = signature;
        this.c = new JSONObject(originalJson);
    }

    /** getPurchaseToken(). */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** getSkus(). */
    public ArrayList<String> b() {
        ArrayList<String> skus = new ArrayList<String>();
        JSONArray productIds = c.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.optString(i));
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + a;
    }

    /** PurchasesResult: the result code and the purchases of a query. */
    public static class a {
        public final List<Purchase> a;
        public final f_2 b;

        public a(f_2 result, List<Purchase> purchases) {
            this.b = result;
            this.a = purchases;
        }
    }
}
