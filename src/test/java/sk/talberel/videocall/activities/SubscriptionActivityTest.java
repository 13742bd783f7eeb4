/*
 * Robolectric tests for SubscriptionActivity and for the subscribe button in MainActivity. Product
 * details and owned purchases are supplied through PlayStoreStandIn, and the @After method resets
 * it, so one test's products and purchases do not reach the next. Each test sets its data, builds
 * the activity and idles the main looper so the billing callbacks have run before the buttons, the
 * restore row and the subscription_active flag are checked. The restore test hands purchases
 * straight to billingListener.refreshSubscriptions, since the owned purchase added through
 * PlayStoreStandIn does not make restore visible.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * A monthly product with a three-day trial; the first button is expected to show it through
     * the free_trial_text string.
     */
    private static final String MONTHLY = "{\"productId\":\"subscription_monthly\",\"type\":\"subs\",\"price\":\"2.99 EUR\",\"subscriptionPeriod\":\"P1M\",\"freeTrialPeriod\":\"P3D\"}";
    private static final String YEARLY = "{\"productId\":\"subscription_yearly\",\"type\":\"subs\",\"price\":\"19.99 EUR\",\"subscriptionPeriod\":\"P1Y\"}";
    /**
     * In the billing library's purchase JSON, state 0 is purchased and 4 is pending; the restore
     * test makes a pending copy of this purchase by swapping that field.
     */
    private static final String PURCHASE = "{\"productId\":\"subscription_yearly\",\"purchaseToken\":\"token-yearly\",\"purchaseState\":0,\"autoRenewing\":true}";

    private SharedPreferences prefs;

    @Before
    public void storeSubscriptionIds() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The ids are stored with a space after the comma, so the activity has to trim each id
        // before it queries products.
        prefs.edit().putString("subscription_ids", "subscription_monthly, subscription_yearly").commit();
    }

    @After
    public void unpaid() {
        PlayStoreStandIn.reset();
    }

    @Test
    public void unpaidStoreLoadsNoProductsAndActivatesNothing() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With no product details set, loading fails: a toast appears, no buttons are added,
        // restore stays hidden and no subscription is active.
        assertEquals("Failed to load subscriptions details.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.subscription_buttons)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.restore).getVisibility());
        assertFalse(prefs.getBoolean("subscription_active", false));
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productsShowAsButtonsAndLaunchThePurchase() throws Exception {
        PlayStoreStandIn.setSkuDetails(MONTHLY, YEARLY);
        PlayStoreStandIn.addPurchase("subs", PURCHASE, "c2lnbmF0dXJl");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup buttons = activity.findViewById(R.id.subscription_buttons);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // The first button shows the monthly trial: three days, the price and a period word
        // derived from P1M.
        assertEquals(activity.getString(R.string.free_trial_text, "3", "2.99 EUR", "month"),
                ((TextView) buttons.getChildAt(0).findViewById(R.id.trial_days)).getText().toString());
        // The yearly product has no trial, so its button fills the period and price views instead.
        assertEquals("1 Year", ((TextView) buttons.getChildAt(1).findViewById(R.id.period)).getText().toString());
        assertEquals("19.99 EUR", ((TextView) buttons.getChildAt(1).findViewById(R.id.price)).getText().toString());
        // the owned purchase is not signed with the app's key, so it counts for nothing
        assertEquals(View.GONE, activity.findViewById(R.id.restore).getVisibility());

        // Clicking the yearly button starts the billing flow in ProxyBillingActivity; running that
        // activity must neither close the offer screen nor mark a subscription active.
        buttons.getChildAt(1).performClick();
        Intent flow = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), flow.getComponent().getClassName());
        Robolectric.buildActivity(ProxyBillingActivity.class, flow).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(prefs.getBoolean("subscription_active", false));
    }

    @Test
    public void firstPurchasedEntryIsActiveAndRestoreTakesItUp() throws Exception {
        PlayStoreStandIn.addPurchase("subs", PURCHASE, "c2lnbmF0dXJl");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Purchase pending = new Purchase(PURCHASE.replace("\"purchaseState\":0", "\"purchaseState\":4"), "");
        Purchase bought = new Purchase(PURCHASE, "");
        // The pending entry comes first, so refreshSubscriptions must skip it and choose the
        // purchased one as activePurchase.
        activity.billingListener.refreshSubscriptions(Arrays.asList(pending, bought));
        assertEquals(bought, activity.billingListener.activePurchase);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.restore).getVisibility());

        // With a purchase active, restore ends the screen with RESULT_OK, which the last test
        // shows MainActivity reacting to.
        activity.findViewById(R.id.restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainScreenSubscribeButtonOpensTheOfferAndThanksOnSuccess() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.subscribe_btn).performClick();
        // The offer is started for a result, so MainActivity receives the outcome when it closes.
        ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(), offer.intent.getComponent().getClassName());

        // Delivering RESULT_OK hides the subscribe button and shows a thank-you alert dialog.
        shadowOf(main).receiveResult(offer.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, main.findViewById(R.id.subscribe_btn).getVisibility());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
