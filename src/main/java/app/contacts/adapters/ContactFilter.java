/*
 * Filters a ContactsAdapter's full contact list by a typed query and swaps the result into the
 * adapter. performFiltering builds the matching list from allContacts without touching the
 * adapter's shown list. publishResults then replaces shownContacts and redraws every row.
 */
package app.contacts.adapters;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import sk.talberel.videocall.models.Contact;

public class ContactFilter extends Filter {
    public final ContactsAdapter adapter;

    public ContactFilter(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String charString = constraint.toString();
        // This runs on a worker thread: the shown list is only replaced in publishResults.
        List<Contact> shownContacts;
        // An empty query gives back the full list object itself, not a copy.
        if (charString.isEmpty()) {
            shownContacts = adapter.allContacts;
        } else {
            List<Contact> filteredList = new ArrayList<>();
            for (Contact contact : adapter.allContacts) {
                // The match ignores case and looks for a substring of the name or the number. For
                // example, the query "AN" matches a contact named "Joanna", and "09" matches any
                // number that contains 09.
                if (contact.getContactName().toLowerCase().contains(charString.toLowerCase()) ||
                        contact.getPhoneNumber().toLowerCase().contains(charString.toLowerCase())) {
                    filteredList.add(contact);
                }
            }

            shownContacts = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = shownContacts;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.shownContacts = (ArrayList<Contact>) results.values;
        adapter.notifyDataSetChanged();
    }
}
