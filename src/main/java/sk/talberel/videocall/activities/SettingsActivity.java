/*
 * Builds the settings screen. It installs the toolbar as the action bar with an up arrow and
 * attaches a click handler to the guide, support, privacy, terms and cookie rows. It reveals the
 * account row only for a signed-in user with a stored phone number. openLink is a public helper
 * that opens a URL in an external viewer and falls back to a toast, and the up arrow is routed to
 * the normal back behaviour.
 */
package sk.talberel.videocall.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;

import app.main.VideoCallApp;
import app.ui.handlers.DeactivateAccountClickListener;
import app.ui.handlers.OpenGuideListener;
import app.ui.handlers.PrivacyPolicyClickListener;
import app.ui.handlers.SupportEmailClickListener;
import app.ui.handlers.TermsClickListener;
import app.ui.handlers.CookiesClickListener;
import app.call.media.PreferenceStore;

import sk.talberel.voip.calls.messages.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null when no action bar is installed, so the up arrow is
        // enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each handler gets this activity as its context.
        findViewById(R.id.guide).setOnClickListener(new OpenGuideListener(this));
        findViewById(R.id.support).setOnClickListener(new SupportEmailClickListener(this));
        findViewById(R.id.privacy).setOnClickListener(new PrivacyPolicyClickListener(this));
        findViewById(R.id.terms).setOnClickListener(new TermsClickListener(this));
        findViewById(R.id.cookies_settings).setOnClickListener(new CookiesClickListener(this));

        // Show the account option only when a phone number is stored and a user is signed in
        String uid = FirebaseAuth.getInstance().getUid();
        // A missing preference yields the empty string, so the isEmpty check below treats a
        // missing number and a blank one the same way.
        String myPhoneNumber = PreferenceStore.getInstance().preferences.getString("my_phone_number", "");

        if (!myPhoneNumber.isEmpty() && uid != null) {
            // When the condition fails, the row keeps the visibility the layout gives it and gets
            // no click listener.
            LinearLayout accountLayout = findViewById(R.id.account);
            accountLayout.setVisibility(View.VISIBLE);
            accountLayout.setOnClickListener(new DeactivateAccountClickListener(this));
        }

        // The banner goes into ad_view_container, and the default display is passed along with it.
        VideoCallApp.instance.loadBannerAd(findViewById(R.id.ad_view_container), getWindowManager().getDefaultDisplay());
    }

    /**
     * If no installed app handles ACTION_VIEW for the parsed URI, startActivity throws
     * ActivityNotFoundException, and the user sees a long toast instead of the activity crashing.
     */
    public final void openLink(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to open link", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the up arrow as handled; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
