/*
 * Shows a searchable list of favorite contacts in a RecyclerView. setContacts installs the full
 * list, which also becomes the shown list. ContactFilter picks name matches on a worker thread,
 * and publishResults swaps them in. onBindViewHolder and getItemCount both read filteredContacts,
 * never the full list. Each row shows a circular photo or a default icon, the name, and click and
 * long-click listeners bound to that contact.
 */
package app.contacts.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.FavoritesTabFragment;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class FavoriteContactAdapter extends RecyclerView.Adapter<FavoriteContactAdapter.ContactViewHolder> implements Filterable {

	/**
	 * Caches the photo, name and clickable row views so that binding needs no view lookups.
	 */
	public static class ContactViewHolder extends RecyclerView.ViewHolder {
		public ImageView photoView;
		public TextView nameView;
		public ConstraintLayout itemLayout;

		public ContactViewHolder(View itemView) {
			super(itemView);
			photoView = itemView.findViewById(R.id.contact_photo);
			nameView = itemView.findViewById(R.id.contact_name);
			itemLayout = itemView.findViewById(R.id.recent_calls_item);
		}
	}

	public Context context;
	public FavoritesTabFragment fragment;
	/**
	 * contacts is the unfiltered source that filtering reads; filteredContacts is what rows are
	 * drawn from.
	 */
	public List<Contact> contacts = new ArrayList<>();
	public List<Contact> filteredContacts = new ArrayList<>();

	@Override
	public FavoriteContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_contact_item, parent, false);
		return new FavoriteContactAdapter.ContactViewHolder(v);
	}

	@Override
	public void onBindViewHolder(FavoriteContactAdapter.ContactViewHolder holder, int position) {
		// position indexes the filtered list, so it can differ from the contact's place in the
		// full list.
		Contact contact = filteredContacts.get(position);

		Bitmap circular = contact.getCircularPhoto(context);
		// The default image is set explicitly so that a recycled row does not keep the previous
		// contact's photo.
		if (circular == null) {
			holder.photoView.setImageResource(R.drawable.user);
		} else {
			holder.photoView.setImageBitmap(circular);
		}

		holder.nameView.setText(contact.getContactName());
		// New listeners are made on every bind so that a recycled row acts on the contact it now
		// shows.
		holder.itemLayout.setOnClickListener(new OpenFavoriteContactClickListener(this, contact));
		holder.itemLayout.setOnLongClickListener(new FavoriteLongClickListener(this, contact));
	}

	public FavoriteContactAdapter(Context context, FavoritesTabFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
		// Both fields refer to the same list, so until a filter runs the shown rows equal the full
		// list.
		filteredContacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		return new ContactFilter(this);
	}

	@Override
	public int getItemCount() {
		// A null shown list counts as empty rather than throwing.
		return filteredContacts == null ? 0 : filteredContacts.size();
	}

	public class ContactFilter extends Filter {

		public final FavoriteContactAdapter adapter;

		public ContactFilter(FavoriteContactAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			String charString = constraint.toString();
			// This runs on a worker thread: the shown list is only replaced in publishResults.
			List<Contact> filteredContacts;
			if (charString.isEmpty()) {
				// An empty query returns the full list object itself, not a copy.
				filteredContacts = adapter.contacts;
			} else {
				List<Contact> filteredList = new ArrayList<>();
				for (Contact c : adapter.contacts) {
					// Case-insensitive substring match: the query "an" matches both "Anna" and
					// "Dan".
					if (c.getContactName().toLowerCase().contains(charString.toLowerCase())) {
						filteredList.add(c);
					}
				}

				filteredContacts = filteredList;
			}

			FilterResults filterResults = new FilterResults();
			filterResults.values = filteredContacts;
			return filterResults;
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list is replaced on the main thread, then every row is redrawn.
			adapter.filteredContacts = (ArrayList<Contact>) results.values;
			adapter.notifyDataSetChanged();
		}

	}
}
