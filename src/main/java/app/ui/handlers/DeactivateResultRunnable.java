package app.ui.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.DeactivateAccountActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Ends the deactivation on the main thread. After a success the user is signed out and the
 * account's local data (number, keys, verified numbers, unlock flag) is cleared; a dialog then
 * leads back to the app. A failure keeps everything and says so.
 */
public final class DeactivateResultRunnable implements Runnable {
    public DeactivateResultRunnable(DeactivateAccountActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    public final DeactivateAccountActivity activity;
    public final boolean success;

    @Override
    public final void run() {
        activity.progressLayout.setVisibility(View.GONE);
        if (activity.isFinishing()) {
            return;
        }
        if (success) {
            FirebaseAuth.getInstance().signOut();
            PreferenceStore store = PreferenceStore.getInstance();
            store.editor.remove("my_phone_number");
            store.editor.remove("publicKey");
            store.editor.remove("privateKey");
            store.editor.remove("verified_phone_numbers");
            store.editor.remove("voicecall");
            store.editor.commit();
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.account_deactivated)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DeactivateDialogOkListener(activity))
                    .show();
        } else {
            activity.deactivateButton.setEnabled(true);
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.deactivate_account_failed)
                    .setPositiveButton(android.R.string.ok, DismissDialogListener.instance)
                    .show();
        }
    }
}
