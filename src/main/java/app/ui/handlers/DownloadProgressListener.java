package app.ui.handlers;

import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * Shows the transfer of an attachment in the call screen's progress dialog, in percent.
 */
public final class DownloadProgressListener implements f.d.d.f0.OnProgressListener<f.d.d.f0.j0.TaskSnapshot> {
    public DownloadProgressListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;

    @Override
    public final void onProgress(f.d.d.f0.j0.TaskSnapshot snapshot) {
        VoiceCallActivity activity = this.activity;
        long total = snapshot.getTotalByteCount();
        if (activity.progressDialog != null && total > 0) {
            activity.progressDialog.setProgress((int) (100 * snapshot.getBytesTransferred() / total));
        }
    }
}
