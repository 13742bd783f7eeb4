/*
 * Shows two switches for analytical and marketing cookie consent and restores their state from the
 * shared preference store. Each switch's clicks go to a handler that gets this activity, the store
 * and both switches, so the saved values and any link between the two choices are kept there
 * rather than here. The toolbar's Up arrow acts as Back, and a banner ad is loaded into the
 * layout's ad container once the views are set.
 */
package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.main.VideoCallApp;
import app.ui.handlers.AnalyticalCookieToggleListener;
import app.ui.handlers.CookieToggleListener;
import app.call.media.PreferenceStore;

import sk.talberel.voip.calls.messages.R;

public class CookiesSettingsActivity extends AppCompatActivity {
    /**
     * Both flags hold the values read in onCreate; nothing in this class updates them after a
     * switch is toggled.
     */
    public boolean analyticalCookiesEnabled;
    public boolean marketingCookiesEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookies_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        SwitchCompat analyticalCookies = findViewById(R.id.analytical_cookies);
        SwitchCompat marketingCookies = findViewById(R.id.marketing_cookies);
        // Missing keys default to false, so both switches start off until the user opts in.
        analyticalCookiesEnabled = preferenceStore.preferences.getBoolean("analytical_cookies_enabled", false);
        analyticalCookies.setOnClickListener(new AnalyticalCookieToggleListener(this, preferenceStore, analyticalCookies, marketingCookies));
        // setChecked does not fire an OnClickListener, so restoring the saved state here does not
        // reach the handler or write anything back.
        analyticalCookies.setChecked(analyticalCookiesEnabled);
        marketingCookiesEnabled = preferenceStore.preferences.getBoolean("marketing_cookies_enabled", false);
        marketingCookies.setOnClickListener(new CookieToggleListener(this, preferenceStore, marketingCookies, analyticalCookies));
        marketingCookies.setChecked(marketingCookiesEnabled);
        // Display the banner ad
        ViewGroup adContainer = findViewById(R.id.ad_view_container);
        VideoCallApp.instance.loadBannerAd(adContainer, getWindowManager().getDefaultDisplay());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow returns through the normal back path instead of opening a parent
        // activity.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
