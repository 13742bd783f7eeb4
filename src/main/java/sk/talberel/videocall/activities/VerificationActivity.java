package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.auth.PhoneAuthCredential;

import d.b.c.l_2;

import java.util.Locale;

import app.main.VideoCallApp;
import app.ui.EnterPhoneNumberFragment;
import app.ui.PhoneVerificationFragment;
import app.ui.VerificationCompleteFragment;
import app.ui.VerificationFragment;
import app.call.listeners.ActivityCallback;

import sk.talberel.videocall.models.PhoneNumber;
import sk.talberel.voip.calls.messages.R;

public class VerificationActivity extends l_2 {

    public PhoneAuthCredential phoneCredential;

    public PhoneNumber phoneNumber;
    public String verificationId;
    public boolean codeSent;

    public VideoCallApp appInstance;

    @Override
    public void onBackPressed() {
        Fragment fragment = s().H(R.id.fragment_container);

        if (fragment instanceof EnterPhoneNumberFragment) {
            if (appInstance != null && appInstance.hasInterstitialAd()) {
                // We delay the back press event till the ad is dismissed
                VideoCallApp app = appInstance;
                ActivityCallback callback = new ActivityCallback() {
                    @Override
                    public void onAdDismissed() {
                        VerificationActivity.this.finish();
                    }
                };
                f.d.b.c.a.z.a interstitialAd = app.interstitialAd;
                if (interstitialAd != null) {
                    app.setAdCallback(interstitialAd, callback);
                    app.interstitialAd.d(this);
                }
                appInstance = null;
            } else {
                finish();
            }
        } else if (fragment instanceof PhoneVerificationFragment) {
            v_2.a();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        if (savedInstanceState == null) {
            showFragment("fragment_enter_phone_number");
            VideoCallApp.instance.loadBannerAd((ViewGroup) findViewById(R.id.ad_view_container),
                    getWindowManager().getDefaultDisplay());

            // Load the interstitial ad for a delayed display (if going back)
            appInstance = (VideoCallApp) getApplication();
            appInstance.loadInterstitialAd(null);
        }
    }

    public PhoneNumber getPhoneNumber() {
        if (phoneNumber == null) {
            phoneNumber = new PhoneNumber(Locale.getDefault().getCountry());
        }
        return phoneNumber;
    }

    public void showFragment(String fragmentTag) {
        FragmentManager fragmentManager = s();

        switch (fragmentTag) {
            case "fragment_enter_phone_number": {
                d.o.b.a transaction = new d.o.b.a(fragmentManager);
                transaction.h(R.animator.slide_in_left, R.animator.slide_out_right);
                transaction.g(R.id.fragment_container, new EnterPhoneNumberFragment());
                transaction.c();
                break;
            }
            case "fragment_verify_phone_number": {
                d.o.b.a transaction = new d.o.b.a(fragmentManager);
                transaction.b = R.animator.slide_in_left;
                transaction.c = R.animator.slide_out_right;
                transaction.d_4 = R.animator.slide_out_left;
                transaction.e = R.animator.slide_in_right;
                transaction.g(R.id.fragment_container, new PhoneVerificationFragment());
                // Added to the back stack without a name
                if (!transaction.h) {
                    throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                }
                transaction.g = true;
                transaction.i = null;
                transaction.c();
                break;
            }
            case "fragment_enter_code": {
                d.o.b.a transaction = new d.o.b.a(fragmentManager);
                transaction.h(R.animator.slide_in_left, R.animator.slide_out_right);
                transaction.g(R.id.fragment_container, new VerificationFragment());
                transaction.c();
                break;
            }
            case "fragment_verification_complete": {
                d.o.b.a transaction = new d.o.b.a(fragmentManager);
                transaction.h(R.animator.slide_in_left, R.animator.slide_out_right);
                transaction.g(R.id.fragment_container, new VerificationCompleteFragment());
                transaction.k();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
