package app.ui;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import app.main.AppUtils;
import app.main.VideoCallApp;
import app.call.media.CryptoHelper;
import app.call.media.FirebaseUserStore;
import app.call.media.PreferenceStore;
import app.call.media.UserRegistrar;
import app.call.media.VerifiedNumbersSaver;

import sk.talberel.videocall.models.Contact;

/**
 * After the token result arrives: store keys, collect the E.164 numbers of all contacts and look
 * each one up under "users".
 */
public final class ContactsUploadListener implements OnSuccessListener {

    public final String uid;
    public final String phoneNumber;
    public final String pushToken;
    public final VerificationFragment fragment;

    public ContactsUploadListener(String uid, String phoneNumber, String pushToken, VerificationFragment fragment) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.pushToken = pushToken;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        GetTokenResult tokenResult = (GetTokenResult) result;
        String idToken = tokenResult.getToken();

        FirebaseUserStore.UserStoreCallback verificationCallback = fragment.verificationCallbacks;

        // If isNetworkAvailable() is false, only the callback's onError runs, when a callback is
        // set.
        if (!AppUtils.isNetworkAvailable()) {
            if (verificationCallback != null) {
                verificationCallback.onError();
            }
        } else {
            try {
                // NoSuchAlgorithmException is ignored and registration continues.
                CryptoHelper.generateAndStoreKeys();
            } catch (NoSuchAlgorithmException ex) {
            }

            List<Contact> contacts = AppUtils.getAllContacts(VideoCallApp.instance);
            ArrayList<String> phoneNumbers = new ArrayList<>();
            for (Contact contact : contacts) {
                phoneNumbers.add(contact.getPhoneNumberE164());
            }

            UserRegistrar registrar = new UserRegistrar(phoneNumber, pushToken, phoneNumbers, idToken, uid, verificationCallback);
            // isNetworkAvailable() is checked again. If it is now false, the registrar is built but no
            // lookups are made.
            if (AppUtils.isNetworkAvailable()) {
                JSONArray verifiedArray = new JSONArray();
                Query ref = FirebaseDatabase.getInstance().getReference("users");
                // Every saver shares verifiedArray and receives the total count, e.g. 3 contacts
                // give 3 queries each carrying cnt = 3.
                int cnt = phoneNumbers.size();
                // Each batch counts its own results from zero.
                FirebaseUserStore.pendingCount = 0;
                // With no contacts no lookup reports back, so the empty list is saved and
                // registration goes on at once.
                if (cnt == 0) {
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.editor.putString("verified_phone_numbers", verifiedArray.toString());
                    store.editor.commit();
                    registrar.onComplete();
                }

                // Look up each contact number among the registered users
                for (String number : phoneNumbers) {
                    // One query per number on the phoneNumber field; duplicate numbers produce
                    // duplicate queries, and no contacts means no queries.
                    ref.orderByChild("phoneNumber").equalTo(number).limitToFirst(1).addListenerForSingleValueEvent(new VerifiedNumbersSaver(verifiedArray, number, cnt, registrar));
                }
            }
        }
    }
}
