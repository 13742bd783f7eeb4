/*
 * Guide screen that offers to unlock a feature or skip it. onCreate starts loading an interstitial
 * ad, hides the watch-ad text for subscribers, wires the unlock and "not now" buttons to handlers,
 * and switches to a plain primary-colour background in night mode. The first Back press shows the
 * interstitial if one is ready and clears app, so the re-entry from the ad's dismissal falls
 * through to the normal back action. A successful unlock result stores the "voicecall" flag and
 * replaces this screen with MainActivity.
 */
package sk.talberel.videocall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.main.VideoCallApp;
import app.ui.handlers.GuideBackClickListener;
import app.ui.handlers.GuideUnlockClickListener;
import app.ui.handlers.RewardedAdHostActivity;
import app.call.listeners.ActivityCallback;
import app.call.listeners.PeerEvents;
import app.call.media.PreferenceStore;

import sk.talberel.voip.calls.messages.R;

public class GuideActivity extends RewardedAdHostActivity implements PeerEvents {
    public VideoCallApp app;

    public Button unlockButton;
    public boolean subscriptionActive;
    /**
     * Reset to false on every back press.
     */
    public boolean backPressHandled = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the unlock request stores the flag and moves on to
        // MainActivity.
        if (resultCode != RESULT_OK) return;

        if (requestCode == UNLOCK_REQUEST_CODE) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            preferenceStore.editor.putBoolean("voicecall", true);
            // commit writes synchronously, so the flag is already stored when MainActivity starts.
            preferenceStore.editor.commit();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backPressHandled = false;
        // Example: on the first press with a ready ad, the ad is shown and app becomes null. When
        // the ad is dismissed, the callback calls onBackPressed again, which now takes the else
        // branch and leaves normally.
        if (app != null && app.isInterstitialReady()) {
            ActivityCallback callback = new ActivityCallback() {
                @Override
                public void onAdDismissed() {
                    onBackPressed();
                }
            };
            InterstitialAd interstitialAd = app.interstitialAd;
            // If the ad object is null despite being reported ready, nothing is shown, but app is
            // still cleared below, so the next press exits.
            if (interstitialAd != null) {
                app.setInterstitialCallback(interstitialAd, callback);
                app.interstitialAd.show(this);
            }
            // Clearing app means the interstitial is offered at most once until onCreate runs
            // again.
            app = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        // Registers this activity, as PeerEvents, in the inherited guideCallback field.
        guideCallback = this;

        app = (VideoCallApp) getApplication();
        // Loading starts on creation so the ad has time to become ready before the user presses
        // Back.
        app.loadInterstitialAd(null);

        // The subscription flag only controls whether the watch-ad text is shown here.
        subscriptionActive = PreferenceStore.getInstance().preferences.getBoolean("subscription_active", false);

        // Hide the watch-ad text when a subscription is active
        findViewById(R.id.watch_ad_text).setVisibility(subscriptionActive ? View.GONE : View.VISIBLE);

        // Unlock button click
        findViewById(R.id.local_unlock_btn).setOnClickListener(new GuideUnlockClickListener(this));

        // "Not now" button click
        findViewById(R.id.local_not_now).setOnClickListener(new GuideBackClickListener(this));

        // Update the background for night mode if its enabled
        boolean currentNightMode = PreferenceStore.getInstance().preferences.getBoolean("night_mode_enabled", false);
        // Night mode drops the layout's background drawable and uses the solid primary colour
        // instead.
        if (currentNightMode) {
            findViewById(R.id.guide_bg).setBackground(null);
            findViewById(R.id.guide_bg).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        }
    }
}
