package app.ui.handlers;

import sk.talberel.videocall.activities.DeactivateAccountActivity;

public final class DeactivateCompleteListener implements f.d.b.c.m.d_2 {
    public DeactivateCompleteListener(DeactivateAccountActivity deactivateAccountActivity) {
        this.activity = deactivateAccountActivity;
    }

    public final DeactivateAccountActivity activity;

    @Override
    public final void b(f.d.b.c.m.i_2 task) {
        DeactivateAccountActivity currentActivity = this.activity;
        // runOnUiThread makes DeactivateResultRunnable run on the main thread; true marks a
        // successful task.
        if (task.r()) {
            currentActivity.runOnUiThread(new DeactivateResultRunnable(currentActivity, true));
        } else {
            currentActivity.runOnUiThread(new DeactivateResultRunnable(currentActivity, false));
        }
    }
}
