/*
 * A Firebase Storage progress callback that turns each snapshot's transferred bytes into a whole
 * percent on the activity's progress dialog.
 */
package app.ui.handlers;

import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * Shows the transfer of an attachment in the call screen's progress dialog, in percent.
 */
public final class DownloadProgressListener implements com.google.firebase.storage.OnProgressListener<com.google.firebase.storage.UploadTask.TaskSnapshot> {
    public DownloadProgressListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;

    @Override
    public final void onProgress(com.google.firebase.storage.UploadTask.TaskSnapshot snapshot) {
        long total = snapshot.getTotalByteCount();
        // A total of zero or less is skipped, which also keeps the division below from dividing by
        // zero. A dialog that is not shown is skipped too.
        if (activity.progressDialog != null && total > 0) {
            // The multiplication comes before the division in long arithmetic, so 512 of 2048
            // bytes gives 51200 / 2048 = 25 and not 0.
            activity.progressDialog.setProgress((int) (100 * snapshot.getBytesTransferred() / total));
        }
    }
}
