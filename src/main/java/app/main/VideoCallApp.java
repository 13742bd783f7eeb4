/*
 * Application subclass holding process-wide state: a static instance, whether Play services is
 * present, and the current interstitial ad. onCreate applies the stored night-mode choice and
 * creates notification channels before any screen starts. Banner and interstitial loading read the
 * subscription_active preference on each call, so a new subscription stops further ads without a
 * restart. An interstitial goes through loadInterstitialAd, then hasInterstitialAd, then
 * setInterstitialCallback, after which the caller shows it; the full-screen callbacks clear
 * interstitialAd again.
 */
package app.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.util.Collections;

import app.call.listeners.ActivityCallback;
import app.call.media.NotificationHelper;
import app.call.media.PreferenceStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import sk.talberel.voip.calls.messages.R;

/**
 * The application: app-wide state and the ads. No ads are loaded while a subscription is active.
 */
public class VideoCallApp extends Application {
    /**
     * Set in onCreate; static helpers such as AppUtils.isNetworkAvailable reach a Context through
     * it, so they need onCreate to have run first.
     */
    public static VideoCallApp instance;

    /**
     * Computed once in onCreate; later calls read this stored answer.
     */
    public static boolean playServicesAvailable;

    /**
     * The loaded interstitial, or null. It is dropped once shown.
     */
    public InterstitialAd interstitialAd;

    /**
     * Set by MainActivity; the call screen shows an interstitial on hang-up only when set.
     */
    public boolean adsEnabled;

    @Override
    public void onCreate() {
        // Assigned before anything else so the code further down can already use it.
        instance = this;
        super.onCreate();

        playServicesAvailable = isPlayServicesAvailable(this);

        // Read before any activity is created, so the first screen already draws in the chosen
        // theme; without a stored value it is day mode.
        boolean nightModeEnabled = PreferenceStore.getInstance().preferences.getBoolean("night_mode_enabled", false);
        AppCompatDelegate.setDefaultNightMode(nightModeEnabled
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        // Notification channels exist only from Android 8 (API 26), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationHelper.createChannels(notificationManager);
            }
        }
    }

    private static boolean isPlayServicesAvailable(Context context) {
        try {
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                    == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isSubscriptionActive() {
        return PreferenceStore.getInstance().preferences.getBoolean("subscription_active", false);
    }

    /**
     * Marks the emulator as a test device for every later ad request.
     */
    public static void configureTestDevices() {
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Collections.singletonList(AdRequest.DEVICE_ID_EMULATOR))
                .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Puts an anchored banner as wide as the display into container.
     */
    public static void loadBannerAd(ViewGroup container, Display display) {
        if (isSubscriptionActive()) {
            return;
        }
        Context context = container.getContext();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Width in density-independent pixels, as the adaptive banner size expects; for example,
        // 1080 px at density 2.625 gives 411.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth));
        // Old views are removed, so calling this again replaces the banner instead of stacking a
        // second one.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an interstitial into {@link #interstitialAd}; callback (may be null) hears
     * onAdLoaded or onAdFailedToLoad.
     */
    public void loadInterstitialAd(final ActivityCallback callback) {
        if (isSubscriptionActive()) {
            // With a subscription, any earlier ad is dropped and the callback hears a failure, so
            // callers go on as if no ad could be loaded.
            interstitialAd = null;
            if (callback != null) {
                callback.onAdFailedToLoad();
            }
            return;
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        if (callback != null) {
                            callback.onAdFailedToLoad();
                        }
                    }
                });
    }

    public boolean hasInterstitialAd() {
        // The subscription is checked again, so an ad loaded before subscribing is not shown
        // afterwards.
        return interstitialAd != null && !isSubscriptionActive();
    }

    public boolean isInterstitialReady() {
        return hasInterstitialAd();
    }

    /**
     * Relays the ad's full-screen events to callback; the caller then shows the ad. Shown or not
     * shown both give onAdShowAttempted (the screen below may build itself); closing, or failing to show,
     * gives onAdDismissed.
     */
    public void setInterstitialCallback(final InterstitialAd ad, final ActivityCallback callback) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Clears the field only while it still holds this ad, so a newer ad loaded
                // meanwhile is not discarded.
                if (interstitialAd == ad) {
                    interstitialAd = null;
                }
                callback.onAdShowAttempted();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (interstitialAd == ad) {
                    interstitialAd = null;
                }
                // A failed show reports both events in order, so the caller sees the same sequence
                // as for an ad that was shown and then closed.
                callback.onAdShowAttempted();
                callback.onAdDismissed();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdDismissed();
            }
        });
    }

    public void showInterstitialAd(InterstitialAd ad, ActivityCallback callback) {
        // Only registers the full-screen callback; the ad is not shown here.
        setInterstitialCallback(ad, callback);
    }

    public void setAdCallback(InterstitialAd ad, ActivityCallback callback) {
        setInterstitialCallback(ad, callback);
    }
}
