package app.ui.handlers;

import sk.talberel.videocall.activities.MyVideoAppsActivity;

public final class AppsReloadRunnable implements Runnable {
    public AppsReloadRunnable(MyVideoAppsActivity host) {
        this.host = host;
    }

    public final MyVideoAppsActivity host;

    @Override
    public final void run() {
        // Shows the opening screen on the host activity at once, passing true to showOpeningApp.
        this.host.showOpeningApp(true);
    }
}
