/*
 * Lists attachments, each with the sender's contact photo and name, the file name, a short date
 * and time, and attachment and delete buttons. The list comes in through setAttachments, and
 * ListAdapter diffs it with Attachment.ITEM_CALLBACK. While binding, each phone number is resolved
 * to a Contact through AppUtils.getContactByPhoneNumber and stored in contactsByNumber, so the
 * rows share one lookup per number for the life of the adapter.
 */
package app.contacts.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sk.talberel.videocall.models.Attachment;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class AttachmentsAdapter extends ListAdapter<Attachment, AttachmentsAdapter.AttachmentHolder> {
    /**
     * Cache of contact lookups keyed by phone number. An entry is added on the first bind of each
     * number and is never removed in this class.
     */
    public Map<String, Contact> contactsByNumber = new HashMap<>();
    public AttachmentsCallbacks callbacks;

    public interface AttachmentsCallbacks {

    }

    public AttachmentsAdapter(AttachmentsCallbacks callbacks) {
        super(Attachment.ITEM_CALLBACK);
        this.callbacks = callbacks;
    }

    /**
     * submitList diffs the new list against the current one on a background thread and then
     * redraws only the rows that changed.
     */
    public void setAttachments(List<Attachment> attachments) {
        submitList(attachments);
    }

    @Override
    public AttachmentsAdapter.AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);
        return new AttachmentHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        Attachment attachment = getItem(position);
        Context context = holder.itemView.getContext();

        Contact contact;
        // The first bind of a number does the lookup. Later binds reuse the cached Contact,
        // including binds of other rows that carry the same number.
        if (holder.adapter.contactsByNumber.containsKey(attachment.getPhoneNumber())) {
            contact = holder.adapter.contactsByNumber.get(attachment.getPhoneNumber());
        } else {
            contact = app.main.AppUtils.getContactByPhoneNumber(context, attachment.getPhoneNumber());
            holder.adapter.contactsByNumber.put(attachment.getPhoneNumber(), contact);
        }

        // An empty contact name falls back to the placeholder photo and shows the raw phone number
        // as the name.
        if (contact.getContactName().isEmpty()) {
            holder.contactPhoto.setImageResource(R.drawable.user);
            holder.contactName.setText(attachment.getPhoneNumber());
        } else {
            Bitmap photo = contact.getCircularPhoto(context);
            if (photo == null) {
                holder.contactPhoto.setImageResource(R.drawable.user);
            } else {
                holder.contactPhoto.setImageBitmap(photo);
            }
            holder.contactName.setText(contact.getContactName());
        }

        holder.fileName.setText(attachment.getFileName());
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(attachment.getDate());
        // getDate is read as epoch milliseconds and printed with the default locale's short date
        // and short time styles.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        holder.date.setText(dateFormat.format(cal.getTime()));

        // Fresh listeners are attached on every bind, so a recycled holder always acts on the
        // attachment it now shows.
        holder.attachmentButton.setOnClickListener(new AttachmentFirstClickListener(holder, attachment));
        holder.deleteButton.setOnClickListener(new AttachmentClickListener(holder, attachment));
    }

    public class AttachmentHolder extends RecyclerView.ViewHolder {
        // The adapter that owns this holder, used for the contact cache and by the click listeners.
        public final AttachmentsAdapter adapter = AttachmentsAdapter.this;

        public ImageView contactPhoto;
        public TextView contactName;
        public TextView fileName;
        public TextView date;
        public ImageView attachmentButton;
        public ImageView deleteButton;

        public AttachmentHolder(View view) {
            super(view);
            contactPhoto = view.findViewById(R.id.contact_photo);
            contactName = view.findViewById(R.id.contact_name);
            fileName = view.findViewById(R.id.file_name);
            date = view.findViewById(R.id.date);
            attachmentButton = view.findViewById(R.id.button_attachment);
            deleteButton = view.findViewById(R.id.button_delete);
        }
    }
}
