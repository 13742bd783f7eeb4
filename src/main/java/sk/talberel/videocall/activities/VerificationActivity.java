/*
 * Hosts the phone-verification flow in one fragment container, swapping fragments by tag through
 * showFragment. Data shared across steps sits in public fields: the credential, the phone number,
 * the verification id and a code-sent flag. On the phone-entry step, back leaves the activity,
 * after an interstitial if one is loaded. On the verification step, back pops the back stack, and
 * on any other fragment it does nothing.
 */
package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.auth.PhoneAuthCredential;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.main.VideoCallApp;
import app.ui.EnterPhoneNumberFragment;
import app.ui.PhoneVerificationFragment;
import app.ui.VerificationCompleteFragment;
import app.ui.VerificationFragment;
import app.call.listeners.ActivityCallback;

import sk.talberel.videocall.models.PhoneNumber;
import sk.talberel.voip.calls.messages.R;

public class VerificationActivity extends AppCompatActivity {

    public PhoneAuthCredential phoneCredential;

    public PhoneNumber phoneNumber;
    public String verificationId;
    public boolean codeSent;

    /**
     * Set only on a fresh creation, so after recreation it stays null and back from phone entry
     * finishes immediately.
     */
    public VideoCallApp appInstance;

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof EnterPhoneNumberFragment) {
            if (appInstance != null && appInstance.hasInterstitialAd()) {
                // We delay the back press event till the ad is dismissed
                ActivityCallback callback = new ActivityCallback() {
                    @Override
                    public void onAdDismissed() {
                        // Dismissing the ad finishes the activity directly rather than running the
                        // back logic again.
                        VerificationActivity.this.finish();
                    }
                };
                InterstitialAd interstitialAd = appInstance.interstitialAd;
                if (interstitialAd != null) {
                    appInstance.setAdCallback(interstitialAd, callback);
                    appInstance.interstitialAd.show(this);
                }
                // Cleared even when the ad field was null, so the next back press goes straight to
                // finish().
                appInstance = null;
            } else {
                finish();
            }
        } else if (fragment instanceof PhoneVerificationFragment) {
            // This fragment was added with addToBackStack, so the default back behaviour pops back
            // to the previous fragment.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        if (savedInstanceState == null) {
            showFragment("fragment_enter_phone_number");
            VideoCallApp.instance.loadBannerAd(findViewById(R.id.ad_view_container),
                    getWindowManager().getDefaultDisplay());

            // Load the interstitial ad for a delayed display (if going back)
            appInstance = (VideoCallApp) getApplication();
            // No callback is given; the ad is shown only from onBackPressed.
            appInstance.loadInterstitialAd(null);
        }
    }

    public PhoneNumber getPhoneNumber() {
        // Created lazily from the device locale's country code, which can be an empty string when
        // the locale names no country.
        if (phoneNumber == null) {
            phoneNumber = new PhoneNumber(Locale.getDefault().getCountry());
        }
        return phoneNumber;
    }

    public void showFragment(String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A tag matching no case leaves the container unchanged.
        switch (fragmentTag) {
            case "fragment_enter_phone_number": {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                transaction.replace(R.id.fragment_container, new EnterPhoneNumberFragment());
                transaction.commit();
                break;
            }
            case "fragment_verify_phone_number": {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The last two animations play when this entry is popped from the back stack.
                transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
                        R.animator.slide_out_left, R.animator.slide_in_right);
                transaction.replace(R.id.fragment_container, new PhoneVerificationFragment());
                // Added to the back stack without a name
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            case "fragment_enter_code": {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                transaction.replace(R.id.fragment_container, new VerificationFragment());
                transaction.commit();
                break;
            }
            case "fragment_verification_complete": {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                transaction.replace(R.id.fragment_container, new VerificationCompleteFragment());
                // Unlike commit in the other branches, this commit does not throw if the state has
                // already been saved; the change can then be lost on recreation.
                transaction.commitAllowingStateLoss();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // True is returned for every item, so nothing reaches the superclass handler.
        return true;
    }
}
