/*
 * Lists recently called contacts inside MainActivity. onCreateView builds an empty
 * RecentCallsAdapter list and registers the fragment with the host. Each onResume reloads the
 * recent contacts and either gives them to the adapter or shows the hint.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.adapters.RecentCallsAdapter;

import java.util.ArrayList;

import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class RecentCallsTabFragment extends Fragment {
    public static final int TAB_INDEX = 0;

    public View root;
    public RecentCallsAdapter adapter;
    public TextView infoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the list empty and the hint hidden until onResume() loads recent calls.
        this.root = inflater.inflate(R.layout.fragment_tab_recent_calls, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.history_last);
        adapter = new RecentCallsAdapter(root.getContext(), this);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);

        // There is no onAttach check here, so a host other than MainActivity throws
        // ClassCastException at this cast.
        MainActivity parent = (MainActivity) getActivity();
        parent.fragments.add(this);

        infoText = root.findViewById(R.id.recent_info);
        infoText.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception from loading or updating is swallowed, and the list and hint then stay as
        // they were.
        try {
            ArrayList<Contact> recentContacts = Contact.getRecentContacts();
            Log.d("recent calls", String.valueOf(recentContacts.size()));
            // Only a non-empty result replaces the adapter's lists, while an empty one just shows
            // the hint.
            if (!recentContacts.isEmpty()) {
                adapter.contacts = recentContacts;
                // Both fields are set to the same list object.
                adapter.filteredContacts = recentContacts;
                adapter.notifyDataSetChanged();
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
