package app.ui.handlers;

import sk.talberel.videocall.activities.PinActivity;
import sk.talberel.videocall.activities.PinActivityCallback;

public final class PinRefreshRunnable implements Runnable {
    public PinRefreshRunnable(PinActivityCallback host) {
        this.host = host;
    }

    public final PinActivityCallback host;

    @Override
    public final void run() {
        // Rebuilds the PIN screen through setupViews on the host's activity.
        PinActivity currentHost = this.host.activity;
        currentHost.setupViews();
    }
}
