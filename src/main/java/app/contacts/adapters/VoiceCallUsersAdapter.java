/*
 * Shows the participants of a voice call, each with a photo, a name, a mute button and an optional
 * attachment button with a badge. Rows come from lists passed to ListAdapter's submitList and are
 * diffed with VoiceCallUser.ITEM_CALLBACK. Taps go to the VoiceCallListener given at construction:
 * the mute button reports through VoiceCallUserRemoveListener and the attachment button through
 * VoiceCallUserAddListener.
 */
package app.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.call.listeners.VoiceCallListener;
import sk.talberel.videocall.models.VoiceCallUser;
import sk.talberel.voip.calls.messages.R;

public class VoiceCallUsersAdapter extends ListAdapter<VoiceCallUser, VoiceCallUsersAdapter.VoiceCallUserHolder> {
    public VoiceCallListener callbacks;

    public VoiceCallUsersAdapter(VoiceCallListener callbacks) {
        super(VoiceCallUser.ITEM_CALLBACK);
        this.callbacks = callbacks;
    }


    @Override
    public VoiceCallUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_call, parent, false);
        return new VoiceCallUserHolder(view);
    }

    @Override
    public void onBindViewHolder(VoiceCallUserHolder holder, int position) {
        VoiceCallUser user = holder.adapter.getItem(position);
        Context context = holder.itemView.getContext();

        // The placeholder is set whenever there is no image, so a recycled row never keeps another
        // user's bitmap.
        if (user.getImage() == null) {
            holder.contactPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
        } else {
            holder.contactPhoto.setImageBitmap(user.getImage());
        }
        holder.contactName.setText(user.getName());

        // The mic icon shows the muted state. It is set in both branches so that recycled rows
        // stay correct.
        if (user.isMuted()) {
            holder.muteButton.setImageResource(R.drawable.ic_mic_off);
        } else {
            holder.muteButton.setImageResource(R.drawable.ic_mic);
        }

        // Without an attachment, the whole attachment button is hidden. With one, the badge
        // follows showBadge and a new listener for this user is attached.
        if (user.getAttachment() == null) {
            holder.attachmentButton.setVisibility(View.GONE);
        } else {
            if (user.getAttachment().showBadge()) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }

            holder.attachmentButton.setVisibility(View.VISIBLE);
            holder.attachmentButton.setOnClickListener(new VoiceCallUserAddListener(holder, user));
        }
        // The mute listener is set on every row, whether or not the row has an attachment.
        holder.muteButton.setOnClickListener(new VoiceCallUserRemoveListener(holder, user));
    }

    public class VoiceCallUserHolder extends RecyclerView.ViewHolder {
        // The adapter that owns this holder, used by the click listeners.
        public final VoiceCallUsersAdapter adapter = VoiceCallUsersAdapter.this;

        public ImageView contactPhoto;
        public TextView contactName;
        public ImageView muteButton;
        public ConstraintLayout attachmentButton;
        public TextView badge;

        public VoiceCallUserHolder(View view) {
            super(view);
            contactPhoto = view.findViewById(R.id.contact_photo);
            contactName = view.findViewById(R.id.contact_name);
            muteButton = view.findViewById(R.id.button_mute);
            attachmentButton = view.findViewById(R.id.button_attachment);
            badge = view.findViewById(R.id.badge);
        }
    }
}
