/*
 * Ends the opening overlay of the video-apps screen by hiding it and showing the app bar again.
 * AppLaunchRunnable posts it with a one-second delay.
 */
package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.MyVideoAppsActivity;
import sk.talberel.voip.calls.messages.R;

public final class HideOpeningLayoutRunnable implements Runnable {
    public HideOpeningLayoutRunnable(MyVideoAppsActivity activity) {
        this.activity = activity;
    }

    public final MyVideoAppsActivity activity;

    @Override
    public final void run() {
        activity.findViewById(R.id.opening_app_layout).setVisibility(View.GONE);
        activity.appBarLayout.setVisibility(View.VISIBLE);
    }
}
