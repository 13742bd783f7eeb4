/*
 * On the dialog's OK button, returns to MainActivity and closes the deactivation screen.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import sk.talberel.videocall.activities.DeactivateAccountActivity;
import sk.talberel.videocall.activities.MainActivity;

public final class DeactivateDialogOkListener implements DialogInterface.OnClickListener {
    public DeactivateDialogOkListener(DeactivateAccountActivity activity) {
        this.activity = activity;
    }

    public final DeactivateAccountActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(activity, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task.
        // The finish call then also removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
