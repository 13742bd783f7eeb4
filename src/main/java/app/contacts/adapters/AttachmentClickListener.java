package app.contacts.adapters;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.handlers.AttachmentActionHandler;
import org.json.JSONArray;
import org.json.JSONException;
import sk.talberel.videocall.activities.AttachmentsActivity;
import sk.talberel.videocall.models.Attachment;

/**
 * Wired to the delete button of a history row. Deletes the stored file, drops the entry from the
 * history in prefs and shows the rest; an emptied history shows the empty text.
 */
public final class AttachmentClickListener implements View.OnClickListener {

    public final AttachmentsAdapter.AttachmentHolder holder;
    public final Attachment attachment;

    public AttachmentClickListener(AttachmentsAdapter.AttachmentHolder holder, Attachment attachment) {
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View v) {
        AttachmentsAdapter adapter = holder.adapter;
        AttachmentsActivity activity = ((AttachmentActionHandler) adapter.callbacks).activity;
        new File(new File(activity.getFilesDir(), "attachments"), attachment.getFileName()).delete();
        // Matched by identity: history entries have no download URL for Attachment.equals.
        List<Attachment> rest = new ArrayList<>();
        JSONArray json = new JSONArray();
        try {
            for (Attachment a : adapter.getCurrentList()) {
                if (a != attachment) {
                    rest.add(a);
                    json.put(a.toJson());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Attachment.saveToPrefs(json);
        activity.attachments = rest;
        adapter.submitList(rest);
        if (rest.isEmpty()) {
            activity.emptyText.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
        }
    }
}
