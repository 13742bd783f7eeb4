/*
 * A click handler that starts GuideActivity from the settings activity it was built with.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.GuideActivity;
import sk.talberel.videocall.activities.SettingsActivity;

/**
 * Opens the guide page from the settings.
 */
public final class OpenGuideListener implements View.OnClickListener {
    public OpenGuideListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        // The settings activity serves as the Intent's context, so the guide opens above settings
        // and the back button returns there.
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }
}
