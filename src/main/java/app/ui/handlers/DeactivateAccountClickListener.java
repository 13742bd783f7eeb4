/*
 * Opens DeactivateAccountActivity when the settings option is clicked, using the settings activity
 * as the intent's context.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.DeactivateAccountActivity;
import sk.talberel.videocall.activities.SettingsActivity;

public final class DeactivateAccountClickListener implements View.OnClickListener {
    public DeactivateAccountClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, DeactivateAccountActivity.class));
    }
}
