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
import com.google.firebase.database.ValueEventListener;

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
import app.call.media.FirebaseUserStore;
import app.call.media.PreferenceStore;
import app.contacts.adapters.AddVoiceCallUsersAdapter;
import sk.talberel.videocall.models.Contact;
import sk.talberel.videocall.models.VoiceCallUser;
import sk.talberel.voip.calls.messages.R;

/**
 * Lists device contacts whose E.164 number is verified and not already selected. Picking one
 * writes it as callingNumber for the current user.
 */
public class AddContactFragment extends BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG;
    /**
     * Used as a set, with each number mapped to itself. It is filled from the "phone_numbers"
     * argument.
     */
    public Map<String, String> selectedNumbers = new HashMap<>();

    static {
        DEFAULT_FLAG = 0;
    }

    @Override // f.d.b.d.h.e_2, androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            ArrayList<String> stringArrayList = bundle2.getStringArrayList("phone_numbers");
            // Without that argument no contact is excluded.
            if (stringArrayList == null) {
                return;
            }
            for (String str : stringArrayList) {
                this.selectedNumbers.put(str, str);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_add_contact, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        List<Contact> contacts = AppUtils.getAllContacts(requireContext());
        ArrayList<VoiceCallUser> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = PreferenceStore.getInstance().getJsonArray("verified_phone_numbers");
            // With no verified numbers nothing can match, and the empty text is shown.
            if (jsonArray.length() > 0) {
                Iterator<Contact> it = contacts.iterator();
                while (it.hasNext()) {
                    Contact contact = it.next();
                    // Numbers passed in as "phone_numbers" are skipped.
                    if (!this.selectedNumbers.containsKey(contact.getPhoneNumberE164())) {
                        // Linear scan for each contact, so the cost grows as contacts times
                        // verified numbers. The break stops duplicates of one contact.
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            if (contact.getPhoneNumberE164().equals(jsonArray.getString(i2))) {
                                arrayList.add(new VoiceCallUser(contact.getPhoneNumberE164(), contact.getContactName(), contact.getBigCircularPhoto(requireActivity()), null, false));
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException unused) {
        }
        // Also reached when a JSON read fails before any match, since the exception leaves the
        // list as built so far.
        if (arrayList.isEmpty()) {
            view.findViewById(R.id.text_empty).setVisibility(0);
            return;
        }
        VoiceCallListener listener = new VoiceCallListener() {
            @Override // app.call.listeners.VoiceCallListener
            public void onUserClicked(VoiceCallUser user) {
                String phoneNumber = user.getPhoneNumber();
                HashMap<DatabaseReference, ValueEventListener> hashMap = FirebaseUserStore.listeners;
                String uid = FirebaseAuth.getInstance().getUid();
                // The write goes under users/<uid> for the user of the current auth instance.
                DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("users/" + uid);
                HashMap<String, Object> update = new HashMap<>();
                update.put("callingNumber", phoneNumber);
                userReference.updateChildren(update);
                // The same update map and reference are passed to CallingNumberTask, which runs
                // one second after the first write.
                new Handler().postDelayed(new CallingNumberTask(update, userReference), 1000L);
                AddContactFragment.this.dismiss();
            }

            @Override // app.call.listeners.VoiceCallListener
            public void onAttachmentClicked(VoiceCallUser user) {
            }
        };
        AddVoiceCallUsersAdapter addVoiceCallUsersAdapter = new AddVoiceCallUsersAdapter(arrayList, listener);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(addVoiceCallUsersAdapter);
    }
}
