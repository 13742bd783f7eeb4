package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.MoreAppsActivity;

/**
 * The close button leaves the promoted apps at once, whatever page is shown.
 */
public final class MoreAppsBackClickListener implements View.OnClickListener {
    public MoreAppsBackClickListener(MoreAppsActivity activity) {
        this.activity = activity;
    }

    public final MoreAppsActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
