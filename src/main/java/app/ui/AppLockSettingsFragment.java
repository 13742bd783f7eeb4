package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.call.media.PermissionRetryListener;
import app.call.media.PreferenceStore;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

/**
 * App lock settings: the PIN switch, recording of failed attempts (needs a permission) and the
 * list of recorded attempts.
 */
public class AppLockSettingsFragment extends d.u.f_2 {

    public PreferenceStore prefs;
    public SwitchPreference setPinPreference;
    public SwitchPreference enableAttemptsPreference;

    @Override
    public void J0(Bundle savedInstanceState, String rootKey) {
        d.u.j_2 xmlManager = this.l0;
        // l0 must already exist when this runs; otherwise inflation cannot start.
        if (xmlManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            Context context = this.n();
            PreferenceScreen prevScreen = this.l0.g;
            // The flag set here is cleared again only after the inflated screen is attached and
            // pending editor changes are applied.
            xmlManager.e = true;
            d.u.i_2 inflater = new d.u.i_2(context, xmlManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.settings_app_lock);

            Preference result;
            try {
                result = inflater.c(parser, prevScreen);
            } finally {
                // Closed in finally so the parser is released even when inflation throws.
                parser.close();
            }

            PreferenceScreen rootScreen = (PreferenceScreen)result;
            rootScreen.y(xmlManager);
            SharedPreferences.Editor editor = xmlManager.d;
            if (editor != null) {
                editor.apply();
            }

            xmlManager.e = false;
            d.u.j_2 manager = this.l0;
            PreferenceGroup oldRoot = manager.g;
            boolean result1 = false;
            // The root is only replaced when it differs; the previous root gets D() before the
            // swap.
            if (rootScreen != oldRoot) {
                if (oldRoot != null) {
                    oldRoot.D();
                }

                manager.g = rootScreen;
                result1 = true;
            }

            if (result1) {
                n0 = true;
                // Message 1 is queued only if none is pending, so repeated calls don't stack
                // duplicates.
                if (o0 && !q0.hasMessages(1)) {
                    q0
                            .obtainMessage(1)
                            .sendToTarget();
                }
            }
        }

        this.prefs = PreferenceStore.getInstance();
        int color = d.i.c.a.b(s0(), R.color.main);

        // The keys must match settings_app_lock; these casts throw if the entries are not
        // switches.
        setPinPreference = (SwitchPreference) c("set_pin");
        setPinPreference.h().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        setPinPreference.u = new PinToggleListener(this);

        enableAttemptsPreference = (SwitchPreference) c("enable_pin_attempts");
        enableAttemptsPreference.h().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        enableAttemptsPreference.u = new CameraPermissionToggleListener(this);

        Preference showAttemptsPreference = c("show_pin_attempts");
        showAttemptsPreference.h().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        File dir = new File(PinAttempt.getDirPath(r0()));
        // listFiles() returns null when the directory is missing or unreadable; that case and an
        // empty directory both count as no attempts.
        if (dir.listFiles() == null || dir.listFiles().length == 0) {
            // No recorded attempts: hide the preference
            if (showAttemptsPreference.M) {
                showAttemptsPreference.M = false;
                Preference.b_2 listener = showAttemptsPreference.W;
                if (listener != null) {
                    d.u.g_2 adapter = (d.u.g_2)listener;
                    // Removing before posting collapses several changes into a single pending
                    // update.
                    adapter.x.removeCallbacks(adapter.y);
                    adapter.x.post(adapter.y);
                }
            }
        } else {
            // A click handler is only attached when recorded attempts exist.
            showAttemptsPreference.v = new PinAttemptsClickListener(this);
        }

        color = r0().getResources().getColor(R.color.text_color);
        d.i.b.d_2.e0(setPinPreference.h(), color);
        d.i.b.d_2.e0(enableAttemptsPreference.h(), color);
        d.i.b.d_2.e0(showAttemptsPreference.h(), color);
    }

    @Override
    public void M(int requestCode, int resultCode, Intent data) {
        super.M(requestCode, resultCode, data);
        // A cancelled result turns the PIN switch back off.
        if (resultCode == Activity.RESULT_CANCELED) {
            setPinPreference.V(false);
        }

        // While the PIN switch is off, attempt recording is switched off and saved too; commit()
        // writes synchronously.
        if (!setPinPreference.d0) {
            enableAttemptsPreference.V(false);
            prefs.editor.putBoolean("record_invalid_attempt", false);
            prefs.editor.commit();
        }
    }

    /**
     * Permission results for recording attempts. Granted enables recording only if a PIN exists;
     * denied turns the switch back off.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            // An empty stored password means no PIN is set, so a dialog asks for one instead of
            // enabling recording.
            if (prefs.prefs.getString("password", "").isEmpty()) {
                f.d.b.d.a.k(r0(), R.string.pin_required, R.string.pin_required_text, new PinRequiredDialogListener(this));
            } else {
                prefs.editor.putBoolean("record_invalid_attempt", true);
                prefs.editor.commit();
            }
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            enableAttemptsPreference.V(false);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // The dialog's retry listener holds the token so the request can continue after the
            // rationale.
            f.d.b.d.a.k(r0(), R.string.permission_required, R.string.record_pin_attempt_permission,
                    new PermissionRetryListener(token));
        }
    };
}
