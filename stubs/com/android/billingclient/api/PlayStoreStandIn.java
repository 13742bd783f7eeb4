// Stand-in for the store side of Play Billing (no billing service on the device): an in-memory store that
// answers unpaid, with no products and no purchases. Only a test's own calls (setSkuDetails, addPurchase,
// reset) change that.
package com.android.billingclient.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayStoreStandIn {
    private static final ArrayList<SkuDetails> products = new ArrayList<SkuDetails>();
    private static final ArrayList<Purchase> purchases = new ArrayList<Purchase>();
    private static final ArrayList<String> purchaseTypes = new ArrayList<String>();

    private PlayStoreStandIn() {
    }

    /** Test hook: the products on offer, each a SkuDetails JSON with productId, type ("subs" or "inapp"),
     *  price, subscriptionPeriod and freeTrialPeriod. Replaces the products given before. */
    public static synchronized void setSkuDetails(String... skuDetailsJson) throws JSONException {
        products.clear();
        for (String json : skuDetailsJson) {
            products.add(new SkuDetails(json));
        }
    }

    /** Test hook: a purchase owned by the user, of skuType ("subs" or "inapp"), as its JSON (productId,
     *  purchaseToken, purchaseState, acknowledged, autoRenewing) and its Base64 signature. */
    public static synchronized void addPurchase(String skuType, String purchaseJson, String signature) throws JSONException {
        purchases.add(new Purchase(purchaseJson, signature));
        purchaseTypes.add(skuType);
    }

    /** Test hook: back to unpaid (no products, no purchases). */
    public static synchronized void reset() {
        products.clear();
        purchases.clear();
        purchaseTypes.clear();
    }

    /** The owned purchases of that type. */
    public static synchronized ArrayList<Purchase> purchases(String skuType) {
        ArrayList<Purchase> result = new ArrayList<Purchase>();
        for (int i = 0; i < purchases.size(); i++) {
            if (purchaseTypes.get(i).equals(skuType)) {
                result.add(purchases.get(i));
            }
        }
        return result;
    }

    /** The details of the given SKUs of that type that are on offer. */
    public static synchronized List<SkuDetails> skuDetails(String skuType, List<String> skus) {
        ArrayList<SkuDetails> result = new ArrayList<SkuDetails>();
        for (SkuDetails details : products) {
            if (details.e().equals(skuType) && skus.contains(details.c())) {
                result.add(details);
            }
        }
        return result;
    }

    /** Consumes an owned purchase: false when no purchase has that token. */
    public static synchronized boolean consume(String purchaseToken) {
        Iterator<Purchase> it = purchases.iterator();
        for (int i = 0; it.hasNext(); i++) {
            if (it.next().a().equals(purchaseToken)) {
                it.remove();
                purchaseTypes.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The buy-intent answer for a SKU: RESPONSE_CODE 4 (item unavailable) when it is not on offer; else 0 and a
     *  BUY_INTENT that, when sent, reports the purchases update: the owned purchases of that SKU, or code 3
     *  (billing unavailable) when a test has given none, since nothing here takes a payment. */
    public static synchronized Bundle buyIntent(Context context, String sku, String skuType) {
        Bundle bundle = new Bundle();
        ArrayList<String> skus = new ArrayList<String>();
        skus.add(sku);
        if (skuDetails(skuType, skus).isEmpty()) {
            bundle.putInt("RESPONSE_CODE", 4);
            return bundle;
        }
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Purchase purchase : purchases(skuType)) {
            if (purchase.b().contains(sku)) {
                data.add(purchase.a);
                signatures.add(purchase.b);
            }
        }
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(context.getPackageName());
        update.putExtra("RESPONSE_CODE", data.isEmpty() ? 3 : 0);
        update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data);
        update.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", signatures);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, 0, update,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** The purchases carried by a purchases update, or null when it carries none. */
    public static ArrayList<Purchase> purchasesFrom(Bundle extras) {
        ArrayList<String> data = extras == null ? null : extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = extras == null ? null : extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null || signatures == null || data.isEmpty()) {
            return null;
        }
        ArrayList<Purchase> result = new ArrayList<Purchase>();
        for (int i = 0; i < data.size() && i < signatures.size(); i++) {
            try {
                result.add(new Purchase(data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                // an unreadable entry is left out
            }
        }
        return result;
    }
}
