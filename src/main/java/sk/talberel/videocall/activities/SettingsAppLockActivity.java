/*
 * Hosts the app-lock settings fragment under a toolbar with a banner ad, and can show a pending
 * interstitial before leaving. The first back press with an ad available shows the ad and clears
 * appInstance. The ad's dismissal callback then calls onBackPressed again, and because appInstance
 * is now null, that call takes the normal super path.
 */
package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.main.VideoCallApp;
import app.call.listeners.ActivityCallback;
import app.ui.AppLockSettingsFragment;

import sk.talberel.voip.calls.messages.R;

public class SettingsAppLockActivity extends AppCompatActivity {

    /**
     * Set in onCreate and nulled once an ad has been tried, so the next back press falls through
     * to the default behaviour.
     */
    public VideoCallApp appInstance;

    @Override
    public void onBackPressed() {
        if (appInstance != null && appInstance.hasInterstitialAd()) {
            // We delay the back press event to show the ad first
            ActivityCallback callback = new ActivityCallback() {
                @Override
                public void onAdDismissed() {
                    SettingsAppLockActivity.this.onBackPressed();
                }
            };
            // If this field is null even though hasInterstitialAd returned true, nothing is shown,
            // but appInstance is still cleared, so only the next press leaves.
            InterstitialAd interstitialAd = appInstance.interstitialAd;
            if (interstitialAd != null) {
                appInstance.setAdCallback(interstitialAd, callback);
                appInstance.interstitialAd.show(this);
            }
            appInstance = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_lock_app);

        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, new AppLockSettingsFragment());
            transaction.commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The cast requires the application class to be VideoCallApp.
        appInstance = (VideoCallApp) getApplication();
        appInstance.loadBannerAd(findViewById(R.id.ad_view_container), getWindowManager().getDefaultDisplay());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // True is returned for every item, not just home, so no item ever reaches the
            // superclass handler.
            onBackPressed();
        }
        return true;
    }
}
