/*
 * Runs first-time setup. It can first show an interstitial ad requested through the
 * show_interstitial_ad extra, and only after that ad is dismissed does it show the first step. The
 * first step is the privacy-policy fragment until privacy_accepted is stored as true, and the
 * permissions fragment after that. showFragment swaps the fragment matching a tag string into
 * fragment_container with a fade.
 */
package sk.talberel.videocall.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.main.VideoCallApp;
import app.call.listeners.ActivityCallback;
import app.call.media.PreferenceStore;
import app.ui.AcceptPermissionsFragment;
import app.ui.PrivacyPolicyFragment;

import sk.talberel.voip.calls.messages.R;

public class SetupAppActivity extends AppCompatActivity {

    public static final int STATE_NONE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_app);

        // After recreation the restored fragment is already in place, so neither the ad nor the
        // first fragment is repeated.
        if (savedInstanceState == null) {
            // SplashActivity.proceedToNextScreen sets this extra to true only after an
            // interstitial has loaded there.
            if (getIntent().getBooleanExtra("show_interstitial_ad", false)) {
                VideoCallApp application = (VideoCallApp) getApplication();
                if (application.hasInterstitialAd()) {
                    ActivityCallback callback = new ActivityCallback() {
                        @Override
                        public void onAdDismissed() {
                            // Showing the first fragment is deferred until dismissal, so the
                            // container stays empty while the ad is on screen.
                            showInitialFragment();
                        }
                    };
                    InterstitialAd interstitialAd = application.interstitialAd;
                    if (interstitialAd == null) {
                        return;
                    }
                    application.setAdCallback(interstitialAd, callback);
                    application.interstitialAd.show(this);
                    return;
                }
            }
            showInitialFragment();
        }
    }

    public final void showInitialFragment() {
        PreferenceStore prefs = PreferenceStore.getInstance();

        // The flag defaults to false, so a first run with no stored value gets the privacy step.
        boolean privacyAccepted = prefs.preferences.getBoolean("privacy_accepted", false);
        String tag = privacyAccepted ?
                "fragment_accept_permissions" : "fragment_accept_privacy";
        // Example: privacy_accepted true gives "fragment_accept_permissions", which installs
        // AcceptPermissionsFragment.
        showFragment(tag);
    }

    public void showFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A tag matching neither case leaves the container unchanged.
        switch (tag) {
            case "fragment_accept_privacy": {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.fragment_container, new PrivacyPolicyFragment());
                // Unlike commit in the other branch, commitAllowingStateLoss does not throw when
                // the activity state has already been saved; the change can then be lost if the
                // activity is recreated.
                transaction.commitAllowingStateLoss();
                break;
            }
            case "fragment_accept_permissions": {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.fragment_container, new AcceptPermissionsFragment());
                transaction.commit();
                break;
            }
        }
    }
}
