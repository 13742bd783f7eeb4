/*
 * Holds the views of one contact row for ContactsAdapter. The views are looked up once when the
 * row is inflated, so binding does not search the layout again. The holder serves both row layouts
 * that the adapter inflates.
 */
package app.contacts.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sk.talberel.voip.calls.messages.R;

public class ContactHolder extends RecyclerView.ViewHolder {

    public ImageView contactPhoto;
    public TextView contactName;
    public Button actionButton;
    public ConstraintLayout contactItem;

    public ContactHolder(View view) {
        super(view);
        contactPhoto = view.findViewById(R.id.contact_photo);
        contactName = view.findViewById(R.id.contact_name);
        TextView contactNumber = view.findViewById(R.id.contact_number);
        actionButton = view.findViewById(R.id.action_btn);
        contactItem = view.findViewById(R.id.contact_item);
    }
}
