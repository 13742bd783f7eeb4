/*
 * Shows contacts in a list whose row layout and click handling depend on the host activity.
 * allContacts keeps the full list and shownContacts holds the rows actually displayed; both start
 * as the same list, and ContactFilter replaces shownContacts when a search runs. In MainActivity a
 * row opens the contact and unverified contacts offer an invite. In AddFavoriteContactActivity a
 * row click goes to FavoriteContactClickListener.
 */
package app.contacts.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sk.talberel.videocall.activities.AddFavoriteContactActivity;
import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class ContactsAdapter extends RecyclerView.Adapter<ContactHolder> implements Filterable {
    public AppCompatActivity activity;
    public List<Contact> shownContacts;
    public List<Contact> allContacts;

    public ContactsAdapter(AppCompatActivity activity, List<Contact> contacts) {
        this.allContacts = contacts;
        this.activity = activity;
        this.shownContacts = contacts;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // AddFavoriteContactActivity gets its own row layout; every other activity uses
        // contact_item.
        if (activity instanceof AddFavoriteContactActivity) {
            layout = R.layout.add_favorite_item;
        } else {
            layout = R.layout.contact_item;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        Contact contact = shownContacts.get(position);

        Bitmap photo = contact.getCircularPhoto(activity);
        if (photo == null) {
            holder.contactPhoto.setImageResource(R.drawable.user);
        } else {
            holder.contactPhoto.setImageBitmap(photo);
        }
        holder.contactName.setText(contact.getContactName());

        if (activity instanceof MainActivity) {
            // Visibility is set in both branches because a recycled holder may still show the
            // button from an unverified contact.
            if (!contact.isVerified()) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setOnClickListener(new AddContactClickListener(this));
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }
            holder.contactItem.setOnClickListener(new OpenContactClickListener(this, contact));
        }

        // In any other activity type, rows get no click listeners.
        if (activity instanceof AddFavoriteContactActivity) {
            holder.contactItem.setOnClickListener(new FavoriteContactClickListener(this, contact));
        }
    }

    @Override
    public int getItemCount() {
        return shownContacts.size();
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter(this);
    }
}
