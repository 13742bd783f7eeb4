package app.ui.handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import sk.talberel.videocall.activities.DeactivateAccountActivity;

public final class DeactivateCompleteListener implements OnCompleteListener {
    public DeactivateCompleteListener(DeactivateAccountActivity deactivateAccountActivity) {
        this.activity = deactivateAccountActivity;
    }

    public final DeactivateAccountActivity activity;

    @Override
    public final void onComplete(Task task) {
        DeactivateAccountActivity currentActivity = this.activity;
        // runOnUiThread makes DeactivateResultRunnable run on the main thread; true marks a
        // successful task.
        if (task.isSuccessful()) {
            currentActivity.runOnUiThread(new DeactivateResultRunnable(currentActivity, true));
        } else {
            currentActivity.runOnUiThread(new DeactivateResultRunnable(currentActivity, false));
        }
    }
}
