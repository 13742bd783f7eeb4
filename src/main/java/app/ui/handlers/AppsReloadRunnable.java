package app.ui.handlers;

import sk.talberel.videocall.activities.MyVideoAppsActivity;
import sk.talberel.videocall.activities.MyVideoAppsCallback;

public final class AppsReloadRunnable implements Runnable {
    public AppsReloadRunnable(MyVideoAppsCallback host) {
        this.host = host;
    }

    public final MyVideoAppsCallback host;

    @Override
    public final void run() {
        // Reloads the apps list on the host's activity, passing true to refreshApps.
        MyVideoAppsActivity activity = this.host.activity;
        activity.refreshApps(true);
    }
}
