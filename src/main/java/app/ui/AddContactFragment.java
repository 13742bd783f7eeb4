/*
 * Shows a bottom sheet of device contacts whose E.164 number is in the stored
 * verified_phone_numbers list. Numbers passed in the phone_numbers argument are left out. Tapping
 * a contact writes callingNumber under users/<uid> in Firebase Realtime Database, schedules a
 * CallingNumberTask one second later with the same map and reference, and closes the sheet. An
 * empty list shows an empty-state text instead of the recycler.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import app.main.AppUtils;
import app.call.listeners.VoiceCallListener;
import app.call.media.CallingNumberTask;
import app.call.media.PreferenceStore;
import app.contacts.adapters.AddVoiceCallUsersAdapter;
import sk.talberel.videocall.models.Contact;
import sk.talberel.videocall.models.VoiceCallUser;
import sk.talberel.voip.calls.messages.R;

public class AddContactFragment extends BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG;
    /**
     * Key and value are the same number, so the map works as a set of numbers to exclude.
     */
    public Map<String, String> selectedNumbers = new HashMap<>();

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<String> phoneNumbers = arguments.getStringArrayList("phone_numbers");
            // A missing list means no numbers are excluded.
            if (phoneNumbers == null) {
                return;
            }
            for (String phoneNumber : phoneNumbers) {
                this.selectedNumbers.put(phoneNumber, phoneNumber);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<Contact> contacts = AppUtils.getAllContacts(requireContext());
        ArrayList<VoiceCallUser> users = new ArrayList<>();
        try {
            JSONArray verifiedNumbers = PreferenceStore.getInstance().getJsonArray("verified_phone_numbers");
            // An empty verified list leaves users empty, so only the empty-state text appears.
            if (verifiedNumbers.length() > 0) {
                Iterator<Contact> it = contacts.iterator();
                while (it.hasNext()) {
                    Contact contact = it.next();
                    // Numbers are matched by exact string equality on the E.164 form. For example,
                    // a contact +421900111222 that is in the verified array and not in
                    // phone_numbers gets listed.
                    if (!this.selectedNumbers.containsKey(contact.getPhoneNumberE164())) {
                        for (int i = 0; i < verifiedNumbers.length(); i++) {
                            if (contact.getPhoneNumberE164().equals(verifiedNumbers.getString(i))) {
                                users.add(new VoiceCallUser(contact.getPhoneNumberE164(), contact.getContactName(), contact.getBigCircularPhoto(requireActivity()), null, false));
                                // The break adds a contact at most once, even if its number
                                // appears in the array more than once.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        if (users.isEmpty()) {
            view.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
            // Returning here skips building the adapter, so the recycler view gets no data.
            return;
        }
        VoiceCallListener listener = new VoiceCallListener() {
            @Override
            public void onUserClicked(VoiceCallUser user) {
                String phoneNumber = user.getPhoneNumber();
                String uid = FirebaseAuth.getInstance().getUid();
                DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("users/" + uid);
                HashMap<String, Object> update = new HashMap<>();
                update.put("callingNumber", phoneNumber);
                // callingNumber is written right away, and the same map and reference are passed
                // to CallingNumberTask, which runs after 1000 ms on this thread's looper.
                userReference.updateChildren(update);
                new Handler().postDelayed(new CallingNumberTask(update, userReference), 1000L);
                AddContactFragment.this.dismiss();
            }

            @Override
            public void onAttachmentClicked(VoiceCallUser user) {
            }
        };
        AddVoiceCallUsersAdapter addVoiceCallUsersAdapter = new AddVoiceCallUsersAdapter(users, listener);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(addVoiceCallUsersAdapter);
    }
}
