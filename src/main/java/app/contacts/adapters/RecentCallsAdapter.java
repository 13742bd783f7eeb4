/*
 * Shows recent calls in a RecyclerView, one row per Contact in filteredContacts. setContacts swaps
 * in a new list and redraws every row, and updateData only forwards to it. onBindViewHolder fills
 * the photo, name and date, then attaches a call listener and a long-press listener that carries
 * the bound position. After each setContacts, contacts and filteredContacts are the same list
 * object.
 */
package app.contacts.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.RecentCallsTabFragment;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

/**
 * Recent calls, newest first as Contact.getRecentContacts returns them. The bound position is the
 * index that RemoveRecentClickListener deletes, so rows are always rebound after a change.
 */
public class RecentCallsAdapter extends RecyclerView.Adapter<RecentCallsAdapter.RecentCallViewHolder> {

	public static class RecentCallViewHolder extends RecyclerView.ViewHolder {
		public ImageView photoView;
		public TextView nameView;
		public TextView dateView;
		public ImageView callButton;
		public ConstraintLayout itemLayout;

		public RecentCallViewHolder(View itemView) {
			super(itemView);
			photoView = itemView.findViewById(R.id.contact_photo);
			nameView = itemView.findViewById(R.id.contact_name);
			dateView = itemView.findViewById(R.id.call_date);
			callButton = itemView.findViewById(R.id.button_call);
			itemLayout = itemView.findViewById(R.id.recent_calls_item);
		}
	}

	public Context context;
	public RecentCallsTabFragment fragment;
	/**
	 * Starts empty, so the list shows nothing until setContacts is called.
	 */
	public List<Contact> contacts = new ArrayList<>();
	public List<Contact> filteredContacts = new ArrayList<>();

	public RecentCallsAdapter(Context context, RecentCallsTabFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public RecentCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_call_item, parent, false);
		return new RecentCallViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecentCallViewHolder holder, int position) {
		Contact contact = filteredContacts.get(position);

		// A contact without a circular photo gets the generic user drawable, so a recycled row
		// never keeps the previous contact's picture.
		Bitmap circular = contact.getCircularPhoto(context);
		if (circular == null) {
			holder.photoView.setImageResource(R.drawable.user);
		} else {
			holder.photoView.setImageBitmap(circular);
		}

		// Numbers not in the address book come with an empty name (see
		// AppUtils.getContactByPhoneNumber), so the E164 number is shown in its place.
		holder.nameView.setText(contact.getContactName().isEmpty() ? contact.getPhoneNumberE164() : contact.getContactName());
		holder.dateView.setText(contact.getFormattedDate());
		holder.callButton.setOnClickListener(new VoiceCallClickListener(this, contact));
		holder.itemLayout.setOnLongClickListener(new RecentLongClickListener(this, position, contact));
	}

	@Override
	public int getItemCount() {
		// setContacts stores whatever list it is passed, so a null list is counted as an empty
		// one.
		return filteredContacts == null ? 0 : filteredContacts.size();
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
		filteredContacts = contacts;
		notifyDataSetChanged();
	}

	public void updateData(List<Contact> contacts) {
		setContacts(contacts);
	}
}
