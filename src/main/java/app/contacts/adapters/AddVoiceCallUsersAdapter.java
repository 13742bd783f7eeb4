/*
 * Shows a list of VoiceCallUser rows, each with a photo, a name and a call button. The adapter
 * keeps the list it is given rather than a copy, and getItemCount reads the list's size on every
 * call, so changes to that list appear once the adapter is notified. Each bind attaches a new
 * VoiceCallUserClickListener built from the holder and the user at that position.
 */
package app.contacts.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.call.listeners.VoiceCallListener;
import sk.talberel.videocall.models.VoiceCallUser;
import sk.talberel.voip.calls.messages.R;

public class AddVoiceCallUsersAdapter extends RecyclerView.Adapter<AddVoiceCallUsersAdapter.AddVoiceCallUserHolder> {
    public List<VoiceCallUser> users;
    public VoiceCallListener callbacks;

    public AddVoiceCallUsersAdapter(List<VoiceCallUser> usersList, VoiceCallListener callbacks) {
        this.users = usersList;
        this.callbacks = callbacks;
    }

    @Override
    public AddVoiceCallUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_voice_call_user, parent, false);
        return new AddVoiceCallUserHolder(view);
    }

    @Override
    public void onBindViewHolder(AddVoiceCallUserHolder holder, int position) {
        VoiceCallUser user = users.get(position);
        // A user without an image gets the default user drawable. Setting the photo in both
        // branches also replaces a bitmap left behind by a recycled row.
        if (user.getImage() == null) {
            holder.contactPhoto.setImageResource(R.drawable.user);
        } else {
            holder.contactPhoto.setImageBitmap(user.getImage());
        }
        holder.contactName.setText(user.getName());
        holder.callButton.setOnClickListener(new VoiceCallUserClickListener(holder, user));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class AddVoiceCallUserHolder extends RecyclerView.ViewHolder {
        // The adapter that owns this holder, used by the click listener.
        public final AddVoiceCallUsersAdapter adapter = AddVoiceCallUsersAdapter.this;

        public ImageView contactPhoto;
        public TextView contactName;
        public TextView callButton;

        public AddVoiceCallUserHolder(View view) {
            super(view);
            contactPhoto = view.findViewById(R.id.contact_photo);
            contactName = view.findViewById(R.id.contact_name);
            callButton = view.findViewById(R.id.button_call);
        }
    }
}
