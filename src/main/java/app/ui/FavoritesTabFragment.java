/*
 * Shows the favourite contacts in a list inside MainActivity, which onAttach requires.
 * onCreateView builds the list, loads the favourites once and registers the fragment with the
 * host. onResume reloads them and shows the hint, which opens AddFavoriteClickListener, only when
 * there are none.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.adapters.FavoriteContactAdapter;

import java.util.ArrayList;

import org.json.JSONException;

import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class FavoritesTabFragment extends Fragment {
    public MainActivity activity;

    public View root;
    public RecyclerView recyclerView;
    public FavoriteContactAdapter adapter;
    public TextView infoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View and adapter are built here; the hint stays hidden until onResume() finds no favourites.
        root = inflater.inflate(R.layout.fragment_tab_favorites, container, false);
        recyclerView = root.findViewById(R.id.favorites_recyclerview);
        adapter = new FavoriteContactAdapter(root.getContext(), this);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);

        infoText = root.findViewById(R.id.favorites_info);
        infoText.setVisibility(View.GONE);
        infoText.setOnClickListener(new AddFavoriteClickListener(this));

        // Stays null if getFavoriteContacts throws a JSONException, and in that case null is what
        // setContacts receives.
        ArrayList<Contact> favContacts = null;
        try {
            favContacts = Contact.getFavoriteContacts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setContacts(favContacts);

        ((MainActivity) getActivity()).fragments.add(this);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        } else {
            throw new ClassCastException(context.toString() + " must be instance of MainActivity");
        }
    }

    // Reload the favorites and show the hint when there are none
    @Override
    public void onResume() {
        super.onResume();

        // Any exception stops the refresh at the step where it occurred and leaves the hint as it
        // was.
        try {
            ArrayList<Contact> favContacts = Contact.getFavoriteContacts();
            adapter.setContacts(favContacts);

            // The hint is set in both directions, so it disappears again once favourites exist.
            if (favContacts.size() == 0) {
                infoText.setVisibility(View.VISIBLE);
            } else {
                infoText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
}
