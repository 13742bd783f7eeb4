package app.ui.handlers;

import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

import app.call.media.CryptoHelper;
import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Attachment;

public final class EncryptedAttachmentListener implements f.d.b.c.m.d_2 {
    public EncryptedAttachmentListener(VoiceCallActivity voiceCallActivity, Attachment attachment, File encrFile) {
        this.activity = voiceCallActivity;
        this.attachment = attachment;
        this.encrFile = encrFile;
    }

    public final VoiceCallActivity activity;
    public final Attachment attachment;
    public final File encrFile;

    @Override
    public final void b(f.d.b.c.m.i_2 task) {
        VoiceCallActivity activity = this.activity;
        Attachment attachment = this.attachment;
        File encrFile = this.encrFile;
        boolean failed = true;
        if (task.r()) {
            try {
                File file = new CryptoHelper(activity).decrypt(encrFile, attachment.getUniqueFile(activity), activity.privateKey, attachment.getEncryptedKey());
                if (file != null) {
                    attachment.setFile(file);
                    attachment.saveToPrefs();
                    activity.attachmentsAdapter.notifyDataSetChanged();
                    activity.hideProgress();
                    activity.openFile(attachment.getFileUri(activity));
                    failed = false;
                }
            } catch (IOException | JSONException e) {
            }
        }
        if (failed) {
            Toast.makeText(activity, "An unknown error has occurred.", Toast.LENGTH_SHORT).show();
            activity.hideProgress();
        }
    }
}
