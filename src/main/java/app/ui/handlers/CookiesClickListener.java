/*
 * Opens the cookie settings screen when the view this listener is attached to is clicked on the
 * settings screen.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.CookiesSettingsActivity;
import sk.talberel.videocall.activities.SettingsActivity;

public final class CookiesClickListener implements View.OnClickListener {
    public CookiesClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        // The held settings activity is both the Intent's context and the starter, so the cookie
        // screen opens on top of settings.
        activity.startActivity(new Intent(activity, CookiesSettingsActivity.class));
    }
}
