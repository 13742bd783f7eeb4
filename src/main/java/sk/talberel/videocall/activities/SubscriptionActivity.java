/*
 * Subscription purchase screen built on RewardedAdBaseActivityBase. The BillingManager created in
 * onCreate sends every billing callback to billingListener. handleError reads two subscription ids
 * from preferences and queries their details and existing purchases. onSkuDetailsResponse keeps
 * the two matching details and, once both are present, runs SubscriptionDetailsRunnable on the UI
 * thread. The two factory methods build purchase button views. A consumed token marks the
 * subscription active and closes the screen with RESULT_OK.
 */
package sk.talberel.videocall.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.main.VideoCallApp;
import app.billing.BillingManager;
import app.billing.QueryPurchasesTask;
import app.billing.SkuDetailsTask;
import app.billing.SubscriptionStore;
import app.call.media.PreferenceStore;
import app.ui.handlers.ProductPurchaseClickListener;
import app.ui.handlers.PurchaseClickListener;
import app.ui.handlers.RewardedAdBaseActivityBase;
import app.ui.handlers.SubscriptionDetailsRunnable;
import app.ui.handlers.SubscriptionPurchaseClickListener;

import sk.talberel.voip.calls.messages.R;

public class SubscriptionActivity extends RewardedAdBaseActivityBase {

    /**
     * Filled from the subscription_ids preference in handleError and used to pick firstSku out of
     * the returned details.
     */
    public String firstSkuId;

    /**
     * Stays null until details for firstSkuId arrive.
     */
    public SkuDetails firstSku;

    public String secondSkuId;

    public SkuDetails secondSku;

    public final SubscriptionStore billingListener = new SubscriptionStore() {

        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {
            // The progress layout is shown even when the list is empty; only the first purchase's
            // a() value is passed to consumeToken, and any others are left alone.
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

            if (!purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                billingManager.consumeToken(purchase.a());
            }
        }

        @Override
        public void refreshSubscriptions(List<Purchase> inAppPurchases) {
            super.refreshSubscriptions(inAppPurchases);

            // Checked after the base implementation has run; the restore button is shown only when
            // activePurchase is set.
            if (billingListener.activePurchase != null) {
                Button restoreButton = findViewById(R.id.restore);
                restoreButton.setVisibility(View.VISIBLE);
                restoreButton.setOnClickListener(new PurchaseClickListener(SubscriptionActivity.this));
            }
        }

        @Override
        public void handleError(Exception e) {
            PreferenceStore prefs = PreferenceStore.getInstance();
            String subscriptionIds = prefs.preferences.getString("subscription_ids", "");
            // Whitespace is stripped before splitting. Example: "subA, subB" gives two ids and
            // both queries run, while an empty preference gives one empty id and nothing is
            // queried.
            String[] ids = subscriptionIds.replaceAll("\\s+", "").split(",");

            ArrayList<String> skuList = new ArrayList<>(Arrays.asList(ids));
            if (skuList.size() == 2) {
                firstSkuId = skuList.get(0);
                secondSkuId = skuList.get(1);

                BillingManager skuManager = billingManager;
                SkuDetailsTask skuDetailsTask = new SkuDetailsTask(skuManager, skuList, "subs");
                // Each task runs immediately once billing setup has finished; otherwise it is
                // queued through executeWhenReady.
                if (skuManager.setupFinished) {
                    skuDetailsTask.run();
                } else {
                    skuManager.executeWhenReady(skuDetailsTask);
                }

                BillingManager purchasesManager = billingManager;
                QueryPurchasesTask queryPurchasesTask = new QueryPurchasesTask(purchasesManager);
                if (purchasesManager.setupFinished) {
                    queryPurchasesTask.run();
                } else {
                    purchasesManager.executeWhenReady(queryPurchasesTask);
                }
            }
        }

        @Override
        public void onSkuDetailsResponse(f.a.a.a.f_2 responseCode, List<SkuDetails> skuDetails) {
            // A non-zero a field, a null list or an empty list all end in the toast with no
            // details stored.
            if (responseCode.a != 0 || skuDetails == null || skuDetails.isEmpty()) {
                Toast.makeText(SubscriptionActivity.this, "Failed to load subscriptions details.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            for (SkuDetails skuDetail : skuDetails) {
                // Ids other than the two configured ones are ignored, and a later duplicate
                // overwrites an earlier match.
                if (skuDetail.c().equals(firstSkuId)) {
                    firstSku = skuDetail;
                } else if (skuDetail.c().equals(secondSkuId)) {
                    secondSku = skuDetail;
                }
            }
            // If either id is missing from the response, no details are shown.
            if (secondSku != null && firstSku != null) {
                runOnUiThread(new SubscriptionDetailsRunnable(SubscriptionActivity.this));
            }
        }

        @Override
        public void onTokenConsumed(String purchaseToken, int result) {
            // Neither purchaseToken nor result is checked, so any consumption callback marks the
            // subscription active.
            Activity activity = SubscriptionActivity.this;

            PreferenceStore prefs = PreferenceStore.getInstance();
            // Each commit writes synchronously, so both flags are stored before the activity
            // finishes.
            prefs.editor.putBoolean("subscription_active", true);
            prefs.editor.commit();

            prefs.editor.putBoolean("subscription_auto_renewing", true);
            prefs.editor.commit();

            // Clearing the cached interstitial makes the hasInterstitialAd and null checks
            // elsewhere skip the ad.
            VideoCallApp.instance.interstitialAd = null;

            activity.setResult(RESULT_OK);
            activity.finish();
        }
    };

    /**
     * Period text comes from d() through formatSubscriptionPeriod with true, and price text from
     * b(). The whole inflated view gets the click listener, which receives these details.
     */
    public final View createSubscribeButton(SkuDetails skuDetails, ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.subscribe_button,
                parent, false);

        String period =
                formatSubscriptionPeriod(skuDetails.d(), true);

        TextView tvPeriod = view.findViewById(R.id.period);
        tvPeriod.setText(period);

        TextView tvPrice = view.findViewById(R.id.price);
        tvPrice.setText(skuDetails.b());

        view.setOnClickListener(new ProductPurchaseClickListener(this, skuDetails));

        return view;
    }

    public final View createTrialSubscribeButton(SkuDetails details, ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.subscribe_button_with_trial,
                parent, false);

        // Every non-digit is removed. Example: "P7D" becomes "7", and a value with no digits
        // becomes an empty string.
        String trialDays = details.a().replaceAll("[^\\d]+", "");
        String subscriptionPrice = details.b();
        String pricePeriod =
                formatSubscriptionPeriod(details.d(), false).toLowerCase();

        TextView trialDaysView = view.findViewById(R.id.trial_days);
        trialDaysView
                .setText(getString(R.string.free_trial_text, trialDays, subscriptionPrice, pricePeriod));

        // Only the inner button is clickable here, unlike createSubscribeButton, where the whole
        // view is.
        View subButton = view.findViewById(R.id.button);
        subButton.setOnClickListener(
                new SubscriptionPurchaseClickListener(this, details));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // billingListener is the callback target, so every billing result reaches this activity
        // through it.
        billingManager = new BillingManager(this, billingListener);
    }
}
