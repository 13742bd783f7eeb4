/*
 * Wraps a c_2 billing client for one AppCompatActivity: it queues consumption of purchase tokens,
 * builds and launches a purchase flow, and receives purchase results. The constructor passes this
 * object in as the g_2 listener, so purchase results come into d(...). Each purchase is stored
 * only after the AppUtils.Y1 check passes, and the stored list is handed to
 * SubscriptionStore.onPurchasesLoaded. executeWhenReady sets setupFinished when a result with code
 * 0 arrives, and consumeToken uses that flag to choose between running its task at once or after
 * the client is ready. launchPurchaseFlow reads the store's activePurchase to decide which earlier
 * purchase token to pass on.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import androidx.appcompat.app.AppCompatActivity;

import f.a.a.a.b_2;
import f.a.a.a.c_2;
import f.a.a.a.d_2;
import f.a.a.a.e_2;
import f.a.a.a.f_2;
import f.a.a.a.g_2;
import f.a.a.a.r;
import f.a.a.a.w;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements g_2 {
    /**
     * Set to true only inside executeWhenReady's listener, when a result with code 0 arrives, and
     * never reset to false in this class.
     */
    public boolean setupFinished;

    /**
     * Grows with every accepted purchase from d(...) and is never cleared here, so it holds
     * entries from earlier callbacks as well.
     */
    public ArrayList<Purchase> purchases = new ArrayList<Purchase>();
    /**
     * Tokens stay in this set after their task runs, so a given token is scheduled only once for
     * the life of this object.
     */
    public Set<String> pendingConsumeTokens = new HashSet<String>();

    public AppCompatActivity activity;

    public SubscriptionStore subscriptionState;

    /**
     * Declared as b_2 but cast to c_2 wherever it is used, so the constructor must keep assigning
     * a c_2.
     */
    public b_2 billingClient;

    public BillingManager(AppCompatActivity activity, SubscriptionStore subscriptionState) {
        this.activity = activity;
        this.subscriptionState = subscriptionState;
        // The last argument registers this object as the g_2 listener whose d(...) receives
        // purchase results.
        billingClient = new c_2(null, true, activity, this);

        // The SetupFinishedRunnable runs only if the first readiness result has code 0.
        executeWhenReady(new SetupFinishedRunnable(subscriptionState));
    }

    public void consumeToken(final String token) {
        if (pendingConsumeTokens.contains(token)) {
            Log.d("BillingManager", "Token was already scheduled to be consumed");
            return;
        }

        // The token is recorded before the task is built or run, so a second call with the same
        // token returns early even while the first is still waiting for setup.
        pendingConsumeTokens.add(token);

        ConsumePurchaseTask listener = new ConsumePurchaseTask(this, token);
        // Once setup has finished, the task runs on the calling thread; before that it is passed
        // to executeWhenReady, which runs it only on a code 0 result.
        if (setupFinished) {
            listener.run();
            return;
        }

        executeWhenReady(listener);
    }

    public final void verifyAndStore(Purchase purchase) {
        String purchaseData = purchase.a;
        String signature = purchase.b;

        boolean verified = false;

        // AppUtils.Y1 is called only when both the purchase data and the signature are non-empty;
        // otherwise verified stays false and the purchase is dropped.
        if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty("YOUR_BASE64_ENCODED_PUBLIC_KEY") && !TextUtils.isEmpty(signature)) {
            try {
                verified = app.main.AppUtils.Y1(app.main.AppUtils.x0(), purchaseData, signature);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException is treated as a failed check, not rethrown.
                verified = false;
            }
        } else {
            Log.w("BillingSecurity", "Purchase verification failed: missing data.");
        }

        if (!verified) {
            Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        // Only purchases that pass the check reach the list that is later handed to the
        // subscription store.
        purchases.add(purchase);
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        ArrayList<SkuDetails> skuDetailsArray = new ArrayList<SkuDetails>();
        skuDetailsArray.add(skuDetails);

        String oldSkuId = null;
        Purchase activePurchase = subscriptionState.activePurchase;
        // If there is an active purchase and its b() result does not contain this SKU's c() value,
        // that purchase's a() value becomes the token to replace. Buying the same SKU again leaves
        // oldSkuId null.
        if (activePurchase != null && !activePurchase.b().contains(skuDetails.c())) {
            oldSkuId = activePurchase.a();

            // TextUtils.isEmpty(null) is true, so this throws exactly when the active purchase's
            // a() value is null or empty.
            if (TextUtils.isEmpty(oldSkuId) && TextUtils.isEmpty(null)) {
                throw new IllegalArgumentException("Old SKU purchase token/id must be provided.");
            }
        }

        f_2 billingResult;
        b_2 client = this.billingClient;
        Activity activity = this.activity;
        ArrayList<SkuDetails> skusDetailsList = skuDetailsArray;

        if (skusDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (int i = 0, size = skusDetailsList.size(); i < size; i++) {
            if (skusDetailsList.get(i) == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }

        // The multi-SKU checks compare every entry with the first one. A "play_pass_subs" type on
        // either side skips both the type comparison and the package name comparison.
        if (skusDetailsList.size() > 1) {
            SkuDetails skuDetails1 = skusDetailsList.get(0);
            String skuType = skuDetails1.e();
            for (int i2 = 0, size2 = skusDetailsList.size(); i2 < size2; i2++) {
                SkuDetails skuDetails2 = skusDetailsList.get(i2);
                if (!skuType.equals("play_pass_subs") && !skuDetails2.e().equals("play_pass_subs") && !skuType.equals(skuDetails2.e())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }

            String packageName = skuDetails1.f();
            for (int i3 = 0, size4 = skusDetailsList.size(); i3 < size4; i3++) {
                SkuDetails skuDetails3 = skusDetailsList.get(i3);
                if (!skuType.equals("play_pass_subs") && !skuDetails3.e().equals("play_pass_subs") && !packageName.equals(skuDetails3.f())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }

        e_2 paramsBuilder = new e_2();

        String obfuscatedProfileId = null;
        String obfuscatedAccountId = null;
        int replaceSkusProrationMode = 0;
        boolean vrPurchaseFlow = false;

        // Flag a is true when the first SKU's f() value is non-empty. It is the only extra-param
        // flag that can be set here, because b and d are null, e is 0 and g is false.
        paramsBuilder.a = !skusDetailsList.get(0).f().isEmpty();
        paramsBuilder.b = obfuscatedAccountId;
        paramsBuilder.d = obfuscatedProfileId;
        paramsBuilder.c = oldSkuId;
        paramsBuilder.e = replaceSkusProrationMode;
        paramsBuilder.f = skusDetailsList;
        paramsBuilder.g = vrPurchaseFlow;

        c_2 impl = (c_2) client;
        // Every failure path ends the same way: it passes an l_2 result to impl.d and returns
        // without starting an activity.
        if (!impl.b()) {
            billingResult = f.a.a.a.l_2.l;
            impl.d(billingResult);
            return;
        }
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
        skuDetailsList.addAll(paramsBuilder.f);

        SkuDetails skuDetails1 = skuDetailsList.get(0);
        String skuType = skuDetails1.e();
        // A "subs" type is refused unless impl.h is set.
        if (skuType.equals("subs") && !impl.h) {
            f.d.b.c.g.j.a.f("BillingClient", "Current client doesn't support subscriptions.");
            billingResult = f.a.a.a.l_2.n;
            impl.d(billingResult);
            return;
        }

        // With the values set above, this reduces to paramsBuilder.a. For example, a SKU with an
        // empty f() value gives false, and no impl.k check is made.
        boolean extraParamsNeeded = paramsBuilder.g || paramsBuilder.b != null
                || paramsBuilder.d != null || paramsBuilder.e != 0
                || paramsBuilder.a;
        if (extraParamsNeeded && !impl.k) {
            f.d.b.c.g.j.a.f("BillingClient", "Current client doesn't support extra params for buy intent.");
            billingResult = f.a.a.a.l_2.g;
            impl.d(billingResult);
            return;
        }

        if (skuDetailsList.size() > 1 && !impl.r) {
            f.d.b.c.g.j.a.f("BillingClient", "Current client doesn't support multi-item purchases.");
            billingResult = f.a.a.a.l_2.o;
            impl.d(billingResult);
            return;
        }

        // Joins the SKU details' string forms with ", ". For two entries A and B the result is "A,
        // B", with no trailing separator after the last entry.
        String paramsString = "";
        for (int i = 0; i < skuDetailsList.size(); i++) {
            String previous = String.valueOf(paramsString);
            String item = String.valueOf(skuDetailsList.get(i));
            paramsString = new StringBuilder(previous.length() + item.length()).append(previous).append(item).toString();
            if (i < skuDetailsList.size() - 1) {
                paramsString = String.valueOf(paramsString).concat(", ");
            }
        }
        // The 41 added to the capacity is the combined length of the two literals: 28 for
        // "Constructing buy intent for " plus 13 for ", item type: ".
        f.d.b.c.g.j.a.e("BillingClient", new StringBuilder(String.valueOf(paramsString).length() + 41 + skuType.length())
                .append("Constructing buy intent for ").append(paramsString)
                .append(", item type: ").append(skuType).toString());

        Handler handler;
        Callable callable;
        // With impl.k set, the request carries an extras bundle through callable w. Otherwise
        // callable r is built from only the first SKU and its type.
        if (impl.k) {
            boolean subscriptionsUpdateSupported = impl.m;
            boolean pendingPurchasesSupported = impl.s;

            String libraryVersion = impl.b;
            Bundle bundle = new Bundle();
            bundle.putString("playBillingLibraryVersion", libraryVersion);
            int prorationMode = paramsBuilder.e;
            if (prorationMode != 0) {
                bundle.putInt("prorationMode", prorationMode);
            }
            String accountId = paramsBuilder.b;
            if (!TextUtils.isEmpty(accountId)) {
                bundle.putString("accountId", accountId);
            }
            String obfuscatedProfileId1 = paramsBuilder.d;
            if (!TextUtils.isEmpty(obfuscatedProfileId1)) {
                bundle.putString("obfuscatedProfileId", obfuscatedProfileId1);
            }
            if (paramsBuilder.g) {
                bundle.putBoolean("vr", true);
            }
            String skuToReplace = null;
            if (!TextUtils.isEmpty(skuToReplace)) {
                ArrayList<String> skusToReplace = new ArrayList<String>();
                skusToReplace.add(skuToReplace);
                bundle.putStringArrayList("skusToReplace", skusToReplace);
            }
            String oldSkuPurchaseToken = paramsBuilder.c;
            if (!TextUtils.isEmpty(oldSkuPurchaseToken)) {
                bundle.putString("oldSkuPurchaseToken", oldSkuPurchaseToken);
            }
            String oldSkuPurchaseId = null;
            if (!TextUtils.isEmpty(oldSkuPurchaseId)) {
                bundle.putString("oldSkuPurchaseId", oldSkuPurchaseId);
            }
            String paymentsParams = null;
            if (!TextUtils.isEmpty(paymentsParams)) {
                bundle.putString("paymentsPurchaseParams", paymentsParams);
            }
            // The pending-purchases flag is sent only when impl.m and impl.s are both set.
            if (subscriptionsUpdateSupported && pendingPurchasesSupported) {
                bundle.putBoolean("enablePendingPurchases", true);
            }
            Bundle extraParams = bundle;
            ArrayList<String> skuDetailsTokens = new ArrayList<String>();
            ArrayList<String> offerIdTokens = new ArrayList<String>();
            ArrayList<String> offerIds = new ArrayList<String>();
            ArrayList<Integer> offerTypes = new ArrayList<Integer>();
            ArrayList<String> serializedDocIds = new ArrayList<String>();
            int count = skuDetailsList.size();
            boolean anyDynamicOfferFieldsPresent = false;
            boolean anyOfferIdsPresent = false;
            boolean anyPurchaseOptionsPresent = false;
            boolean anySerializedDocidsPresent = false;
            // The per-SKU lists get one entry each, so their indices stay aligned with
            // skuDetailsList even where a value is empty. The any* flags decide whether each list
            // is sent at all.
            for (int i = 0; i < count; i++) {
                SkuDetails skuDetails2 = skuDetailsList.get(i);
                if (!skuDetails2.b.optString("skuDetailsToken").isEmpty()) {
                    skuDetailsTokens.add(skuDetails2.b.optString("skuDetailsToken"));
                }
                String originalJson = skuDetails2.a;
                String offerIdToken = "";
                // The offer id token is read from a fresh parse of the original JSON string, while
                // the other offer fields come from the already parsed object b.
                try {
                    offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                } catch (JSONException e) {
                    // unparsable details leave the offer id token empty
                }
                String offerId = skuDetails2.b.optString("offer_id");
                int offerType = skuDetails2.b.optInt("offer_type");
                String serializedDocId = skuDetails2.b.optString("serializedDocid");
                offerIdTokens.add(offerIdToken);
                anyPurchaseOptionsPresent |= !TextUtils.isEmpty(offerIdToken);
                offerIds.add(offerId);
                anyOfferIdsPresent |= !TextUtils.isEmpty(offerId);
                offerTypes.add(Integer.valueOf(offerType));
                anyDynamicOfferFieldsPresent |= offerType != 0;
                anySerializedDocidsPresent |= !TextUtils.isEmpty(serializedDocId);
                serializedDocIds.add(serializedDocId);
            }
            if (!skuDetailsTokens.isEmpty()) {
                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
            }
            // An offer id token on any SKU needs impl.p; without it the whole launch fails with
            // l_2.h, before any other list is added.
            if (anyPurchaseOptionsPresent) {
                if (!impl.p) {
                    billingResult = f.a.a.a.l_2.h;
                    impl.d(billingResult);
                    return;
                }
                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
            }
            if (anyOfferIdsPresent) {
                extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
            }
            if (anyDynamicOfferFieldsPresent) {
                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
            }
            if (anySerializedDocidsPresent) {
                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
            }
            boolean packageNameSpecified = !TextUtils.isEmpty(skuDetails1.f());
            if (packageNameSpecified) {
                extraParams.putString("skuPackageName", skuDetails1.f());
            }

            String accountNameAsParam = null;
            if (!TextUtils.isEmpty(accountNameAsParam)) {
                extraParams.putString("accountName", accountNameAsParam);
            }
            // The first SKU is sent as the main item, so the additional lists start at index 1 and
            // hold size minus one entries.
            if (skuDetailsList.size() > 1) {
                ArrayList<String> additionalSkus = new ArrayList<String>(skuDetailsList.size() - 1);
                ArrayList<String> skuTypesList = new ArrayList<String>(skuDetailsList.size() - 1);
                for (int i = 1; i < skuDetailsList.size(); i++) {
                    additionalSkus.add(skuDetailsList.get(i).c());
                    skuTypesList.add(skuDetailsList.get(i).e());
                }
                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                extraParams.putStringArrayList("additionalSkuTypes", skuTypesList);
            }

            // A PROXY_PACKAGE extra on the launching Activity's intent is forwarded, along with
            // that package's versionName from the client's context, or "package not found" when it
            // is not installed.
            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                extraParams.putString("proxyPackage", proxyPackage);
                try {
                    extraParams.putString("proxyPackageVersion",
                            impl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    extraParams.putString("proxyPackageVersion", "package not found");
                }
            }

            // buy intent API version the request is made with
            int apiVersion;
            // The checks run in order. For example, impl.q false, impl.m true gives 9, and impl.q
            // and impl.m both false with g false gives 6. A version of 15 also requires a
            // non-empty SKU package name.
            if (impl.q && packageNameSpecified) {
                apiVersion = 15;
            } else if (impl.m) {
                apiVersion = 9;
            } else {
                apiVersion = paramsBuilder.g ? 7 : 6;
            }
            callable = new w(impl, apiVersion, skuDetails1, skuType, paramsBuilder, extraParams);
            handler = impl.c;
        } else {
            callable = new r(impl, skuDetails1, skuType);
            handler = impl.c;
        }
        // The callable is handed to impl.f with a 5000 ms value and impl.c as the handler. The get
        // below then blocks the caller for up to 5000 ms.
        Future future = impl.f(callable, 5000L, null, handler);

        try {
            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int responseCode = f.d.b.c.g.j.a.a(buyIntentBundle, "BillingClient");
            f.d.b.c.g.j.a.d(buyIntentBundle, "BillingClient");
            // A non-zero code from the returned bundle is copied into a new f_2 and sent to
            // impl.d, so the listener sees the service's own code.
            if (responseCode != 0) {
                f.d.b.c.g.j.a.f("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                f_2 errorResult = new f_2();
                errorResult.a = responseCode;
                impl.d(errorResult);
                return;
            }

            // ProxyBillingActivity is started with the pending intent under the same "BUY_INTENT"
            // key it was read from.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");

            intent.putExtra("BUY_INTENT", pendingIntent);
            activity.startActivity(intent);
        } catch (TimeoutException | CancellationException e) {
            StringBuilder sb = new StringBuilder(String.valueOf(paramsString).length() + 68);
            sb.append("Time out while launching billing flow: ; for sku: ");
            sb.append(paramsString).append("; try to reconnect");
            f.d.b.c.g.j.a.f("BillingClient", sb.toString());
            billingResult = f.a.a.a.l_2.m;
            impl.d(billingResult);
            return;
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder(String.valueOf(paramsString).length() + 69);
            sb2.append("Exception while launching billing flow: ; for sku: ").append(paramsString).append("; try to reconnect");
            f.d.b.c.g.j.a.f("BillingClient", sb2.toString());
            billingResult = f.a.a.a.l_2.l;
            impl.d(billingResult);
            return;
        }

        // the OK result of a started flow is not delivered to the listener
        billingResult = f.a.a.a.l_2.k;
    }

    /**
     * Code 0 with a non-null list runs each purchase through verifyAndStore and then hands over
     * the whole accumulated list. Code 1 returns without showing anything. Any other code, or code
     * 0 with a null list, shows a short toast.
     */
    @Override
    public void d(f_2 billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                verifyAndStore(purchase);
            }

            // This passes the field, not the argument, so the store also receives purchases
            // accepted in earlier callbacks.
            subscriptionState.onPurchasesLoaded(this.purchases);
        } else if (responseCode != 1) {
            Toast.makeText(activity, "Purchase not completed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onReady may be null. It runs at most once, only for a result with code 0, and is dropped for
     * any other result.
     */
    public final void executeWhenReady(final Runnable onReady) {
        b_2 client = this.billingClient;

        d_2 listener = new d_2() {
            @Override
            public void a(f_2 result) {
                if (result.a == 0) {
                    setupFinished = true;
                    if (onReady != null) {
                        onReady.run();
                    }
                }
            }
        };

        f_2 billingResult;
        c_2 impl = (c_2) client;
        // Only the else branch returns without calling the listener here. In that branch the
        // listener is left to impl.startConnection, so onReady may run later on another call path.
        if (impl.b()) {
            f.d.b.c.g.j.a.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            billingResult = f.a.a.a.l_2.k;
        } else if (impl.a_4 == 1) {
            f.d.b.c.g.j.a.f("BillingClient", "Client is already in the process of connecting to billing service.");
            billingResult = f.a.a.a.l_2.d;
        } else if (impl.a_4 == 3) {
            f.d.b.c.g.j.a.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            billingResult = f.a.a.a.l_2.l;
        } else {
            // Connects to the billing service; the listener hears the result.
            impl.startConnection(listener);
            return;
        }
        // The chosen result is delivered on the calling thread, so when it has code 0, onReady
        // runs before executeWhenReady returns.
        listener.a(billingResult);
    }
}
