/*
 * Static helpers that write the signed-in user's call data to Firebase Realtime Database under
 * users/<uid>, and voice-message states under voiceMessages/<uid>. pendingCount is shared with
 * VerifiedNumbersSaver, which raises it once per number lookup and saves the verified list when it
 * reaches the required count. UserStoreCallback is the interface through which that save reports
 * completion.
 */
package app.call.media;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;

public class FirebaseUserStore {
    public static HashMap<DatabaseReference, ValueEventListener> listeners = new HashMap<>();

    public static int pendingCount = 0;

    public interface UserStoreCallback {
        void onRejected();
        void onComplete();
        void onError();
    }

    /**
     * updateChildren writes only the three named children and leaves the user node's other fields
     * as they are. The storage folder named after the uid is then listed, and the listing goes to
     * StorageListListener on the main thread. With no user signed in, nothing happens.
     */
    public static void resetUserStatus() {
        String authUid = FirebaseAuth.getInstance().getUid();
        if (authUid != null) {
            // Clear the call state of the signed-in user
            DatabaseReference myUserRef = FirebaseDatabase.getInstance().getReference("users/" + authUid);
            HashMap<String, Object> values = new HashMap<>();
            values.put("callingNumber", "");
            values.put("state", "");
            values.put("roomName", "");
            myUserRef.updateChildren(values);
            StorageReference userFolderRef = FirebaseStorage.getInstance().getReference(authUid);
            userFolderRef.listAll().addOnSuccessListener(TaskExecutors.MAIN_THREAD, StorageListListener.INSTANCE);
        }
    }

    public static void savePushToken(String token) {
        String authUid = FirebaseAuth.getInstance().getUid();
        DatabaseReference myUserRef = FirebaseDatabase.getInstance().getReference("users/" + authUid);
        if (authUid != null) {
            myUserRef.child("pushToken").setValue(token);
        }
    }

    public static void publishPublicKey() {
        String authUid = FirebaseAuth.getInstance().getUid();
        if (authUid == null) {
            return;
        }
        DatabaseReference remoteRef = FirebaseDatabase.getInstance().getReference("users/" + authUid).child("publicKey");
        String publicKey = PreferenceStore.getInstance().preferences.getString("publicKey", "");
        remoteRef.setValue(publicKey);
    }

    /**
     * Writes accepted or rejected as the state child of the given user's voiceMessages node.
     */
    public static void setVoiceMessageState(String userUid, boolean accepted) {
        DatabaseReference remoteRef = FirebaseDatabase.getInstance().getReference("voiceMessages/" + userUid).child("state");
        remoteRef.setValue(accepted ? "accepted" : "rejected");
    }
}
