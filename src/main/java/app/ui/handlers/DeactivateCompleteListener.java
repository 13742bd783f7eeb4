/*
 * Turns the outcome of the deactivation task into a DeactivateResultRunnable run on the UI thread.
 * It passes true on success and false otherwise.
 */
package app.ui.handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import sk.talberel.videocall.activities.DeactivateAccountActivity;

public final class DeactivateCompleteListener implements OnCompleteListener {
    public DeactivateCompleteListener(DeactivateAccountActivity activity) {
        this.activity = activity;
    }

    public final DeactivateAccountActivity activity;

    @Override
    public final void onComplete(Task task) {
        // A failed or cancelled task is not successful, so it takes the false branch.
        if (task.isSuccessful()) {
            activity.runOnUiThread(new DeactivateResultRunnable(activity, true));
        } else {
            activity.runOnUiThread(new DeactivateResultRunnable(activity, false));
        }
    }
}
