package app.ui.handlers;

import app.contacts.adapters.AttachmentsAdapter;
import sk.talberel.videocall.activities.AttachmentsActivity;

/**
 * The attachments history screen as the adapter's callbacks: the row listeners reach the screen
 * through activity.
 */
public final class AttachmentActionHandler implements AttachmentsAdapter.AttachmentsCallbacks {
    public AttachmentActionHandler(AttachmentsActivity activity) {
        this.activity = activity;
    }

    public final AttachmentsActivity activity;
}
