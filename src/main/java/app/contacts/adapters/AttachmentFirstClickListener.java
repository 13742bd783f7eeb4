package app.contacts.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import app.ui.handlers.AttachmentActionHandler;
import sk.talberel.videocall.activities.AttachmentsActivity;
import sk.talberel.videocall.models.Attachment;

/**
 * Wired to the attachment button of a history row. Opens the stored file from files/attachments/
 * through the app's FileProvider.
 */
public final class AttachmentFirstClickListener implements View.OnClickListener {

    public final AttachmentsAdapter.AttachmentHolder holder;
    public final Attachment attachment;

    public AttachmentFirstClickListener(AttachmentsAdapter.AttachmentHolder holder, Attachment attachment) {
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View v) {
        AttachmentsActivity activity = ((AttachmentActionHandler) holder.adapter.callbacks).activity;
        // History entries keep only the file name, so the file is found again by that name.
        attachment.setFile(new File(new File(activity.getFilesDir(), "attachments"), attachment.getFileName()));
        Uri uri = attachment.getFileUri(activity);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, activity.getContentResolver().getType(uri));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Open with"));
    }
}
