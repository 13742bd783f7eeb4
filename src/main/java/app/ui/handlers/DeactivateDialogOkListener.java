package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import sk.talberel.videocall.activities.DeactivateAccountActivity;
import sk.talberel.videocall.activities.MainActivity;

/**
 * Leaves the deactivation flow: opens MainActivity with the flags below and finishes this screen.
 */
public final class DeactivateDialogOkListener implements DialogInterface.OnClickListener {
    public DeactivateDialogOkListener(DeactivateAccountActivity activity) {
        this.activity = activity;
    }

    public final DeactivateAccountActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DeactivateAccountActivity activity2 = this.activity;
        Intent intent = new Intent(activity2, MainActivity.class);
        intent.setFlags(67108864);
        activity2.startActivity(intent);
        activity2.finish();
    }
}
