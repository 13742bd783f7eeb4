/*
 * Keeps the subscription flags in PreferenceStore and the current active purchase.
 * refreshSubscriptions resets both flags, then sets them from the first purchase whose
 * purchaseState is not 4, and finally calls onSubscriptionChanged.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import f.a.a.a.f_2;

import java.util.List;

import app.call.media.PreferenceStore;

public class SubscriptionStore {
    public Purchase activePurchase;

    public void refreshSubscriptions(List<Purchase> purchases) {
        PreferenceStore preferences = PreferenceStore.getInstance();
        // Both flags are cleared and committed first, so a list with no qualifying purchase leaves
        // them false.
        preferences.editor.putBoolean("subscription_active", false);
        preferences.editor.commit();
        preferences.editor.putBoolean("subscription_auto_renewing", false);
        preferences.editor.commit();

        for (Purchase purchase : purchases) {
            // purchaseState 4 is a pending purchase (2), anything else counts as purchased (1)
            int state = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
            if (state != 1) {
                continue;
            }

            preferences.editor.putBoolean("subscription_active", true);
            preferences.editor.commit();
            preferences.editor.putBoolean("subscription_auto_renewing", purchase.c.optBoolean("autoRenewing"));
            preferences.editor.commit();

            // Only the first qualifying purchase is kept. If none qualifies, activePurchase keeps
            // its earlier value.
            activePurchase = purchase;
            break;
        }

        onSubscriptionChanged();
    }

    public void handleError(Exception exception) {
        throw null;
    }

    public void onTokenConsumed(String purchaseToken, int responseCode) { }

    public void onPurchasesLoaded(List<Purchase> purchases) { }

    public void onSubscriptionChanged() { }

    public void onSkuDetailsResponse(f_2 billingResult, List<SkuDetails> skuDetailsList) { }
}
