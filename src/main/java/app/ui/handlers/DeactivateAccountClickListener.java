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
        SettingsActivity settingsActivity = activity;
        // Opens DeactivateAccountActivity with no extras; SettingsActivity stays on the back
        // stack.
        settingsActivity.startActivity(new Intent(settingsActivity, DeactivateAccountActivity.class));
    }
}
