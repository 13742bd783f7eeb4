package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.MyVideoAppsActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Swaps the opening overlay for the app bar; AppLaunchRunnable posts it 1000 ms after a launch.
 */
public final class HideOpeningLayoutRunnable implements Runnable {
    public HideOpeningLayoutRunnable(MyVideoAppsActivity myVideoAppsActivity) {
        this.activity = myVideoAppsActivity;
    }

    public final MyVideoAppsActivity activity;

    @Override
    public final void run() {
        final MyVideoAppsActivity myVideoAppsActivity = this.activity;
        myVideoAppsActivity.findViewById(R.id.opening_app_layout).setVisibility(View.GONE);
        myVideoAppsActivity.appBarLayout.setVisibility(View.VISIBLE);
    }
}
