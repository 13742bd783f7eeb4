/*
 * Lists the device contacts and marks as verified those whose E.164 number appears in the stored
 * "verified_phone_numbers" JSON array, then sorts them with VerifiedContactComparator. The host
 * must be MainActivity: onAttach keeps it, and onViewCreated uses it to read contacts and
 * registers this fragment in its fragments list. On each resume, the unlock button is hidden when
 * a Firebase uid exists and otherwise opens GuideClickListener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.AppUtils;
import app.contacts.adapters.ContactsAdapter;
import app.call.media.PreferenceStore;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class ContactsTabFragment extends Fragment {
    public static final int TAB_INDEX = 0;
    public MainActivity activity;
    public ContactsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_contacts_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.tab_contacts_fragment_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // Uses the activity saved in onAttach, which runs before the view is created.
        List<Contact> contacts = AppUtils.getAllContacts(this.activity);
        // A JSONException stops the marking where it is, but the list is still shown with whatever
        // was marked so far.
        try {
            PreferenceStore prefs = PreferenceStore.getInstance();
            JSONArray locallyVerified = prefs.getJsonArray("verified_phone_numbers");
            // An empty array skips both marking and sorting, so contacts keep the order
            // getAllContacts gave.
            if (locallyVerified.length() > 0) {
                for(Contact c : contacts) {
                    // The scan stops at the first match, so the cost is at most contacts ×
                    // numbers, for example 3 contacts and 2 stored numbers give at most 6
                    // comparisons.
                    for (int i = 0; i < locallyVerified.length(); i++) {
                        if (c.getPhoneNumberE164().equals(locallyVerified.getString(i))) {
                            c.setVerified(true);
                            break;
                        }
                    }
                }
                // Sorts the same list in place, and the adapter below receives that list.
                Collections.sort(contacts, VerifiedContactComparator.instance);
            }
        } catch (JSONException e) {
        }
        adapter = new ContactsAdapter(this.activity, contacts);
        recyclerView.setAdapter(adapter);
        ((MainActivity) getActivity()).fragments.add(this);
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

    @Override
    public void onResume() {
        super.onResume();

        try {
            Button unlockContacts = activity.findViewById(R.id.unlock_contacts_button);
            // A non-null uid hides the unlock button; otherwise tapping it runs
            // GuideClickListener. Any exception, such as a missing button, is swallowed.
            if (FirebaseAuth.getInstance().getUid() != null) {
                unlockContacts.setVisibility(View.GONE);
            } else {
                unlockContacts.setOnClickListener(new GuideClickListener(this));
            }
        } catch (Exception e) {
        }

    }
}
