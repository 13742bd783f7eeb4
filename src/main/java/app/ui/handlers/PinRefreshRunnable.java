/*
 * Wraps the PIN screen's setupViews call so it can be posted as a Runnable.
 */
package app.ui.handlers;

import sk.talberel.videocall.activities.PinActivity;

public final class PinRefreshRunnable implements Runnable {
    public PinRefreshRunnable(PinActivity host) {
        this.host = host;
    }

    public final PinActivity host;

    @Override
    public final void run() {
        this.host.setupViews();
    }
}
