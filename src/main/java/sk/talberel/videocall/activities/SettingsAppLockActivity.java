package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import d.b.c.l_2;
import d.o.b.h0;

import app.main.VideoCallApp;
import app.call.listeners.ActivityCallback;
import app.ui.AppLockSettingsFragment;

import sk.talberel.voip.calls.messages.R;

public class SettingsAppLockActivity extends l_2 {

    public VideoCallApp appInstance;

    @Override
    public void onBackPressed() {
        if (appInstance != null && appInstance.hasInterstitialAd()) {
            // We delay the back press event to show the ad first
            VideoCallApp app = appInstance;
            ActivityCallback callback = new ActivityCallback() {
                @Override
                public void onAdDismissed() {
                    SettingsAppLockActivity.this.onBackPressed();
                }
            };
            f.d.b.c.a.z.a interstitialAd = app.interstitialAd;
            if (interstitialAd != null) {
                app.setAdCallback(interstitialAd, callback);
                app.interstitialAd.d(this);
            }
            appInstance = null;
        } else {
            v_2.a();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_lock_app);

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = s();
            h0 transaction = new d.o.b.a(fragmentManager);
            transaction.g(R.id.fragment_container, new AppLockSettingsFragment());
            transaction.c();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        B(toolbar);

        if (x() != null) {
            x().m(true);
        }

        appInstance = (VideoCallApp) getApplication();
        appInstance.loadBannerAd((ViewGroup) findViewById(R.id.ad_view_container), getWindowManager().getDefaultDisplay());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
