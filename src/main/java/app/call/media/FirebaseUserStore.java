package app.call.media;

import com.google.firebase.auth.FirebaseAuth;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;

public class FirebaseUserStore {
    public static HashMap<f.d.d.r.g_2, f.d.d.r.o_2> listeners = new HashMap<>();

    /**
     * Incremented by every VerifiedNumbersSaver result. A save fires only when it equals that
     * saver's requiredCount, so the count must start from zero for each batch.
     */
    public static int pendingCount = 0;

    public interface UserStoreCallback {
        void onSuccess();
        void onComplete();
        void onError();
    }

    public static void resetUserStatus() {
        String authUid = FirebaseAuth.getInstance().a();
        if (authUid != null) {
            // Clear the call state of the signed-in user
            f.d.d.r.g_2 myUserRef = f.d.d.r.i_2.b().c("users/" + authUid);
            // The fields are overwritten with empty strings rather than removed, so the keys stay
            // present under the user node.
            HashMap<String, Object> values = new HashMap<>();
            values.put("callingNumber", "");
            values.put("state", "");
            values.put("roomName", "");
            myUserRef.o(values);
            StorageReference chatRef = FirebaseStorage.getInstance().getReference(authUid);
            chatRef.listAll().addOnSuccessListener(TaskExecutors.MAIN_THREAD, StorageListListener.INSTANCE);
        }
    }

    public static void savePushToken(String token) {
        String authUid = FirebaseAuth.getInstance().a();
        f.d.d.r.g_2 myUserRef = f.d.d.r.i_2.b().c("users/" + authUid);
        if (authUid != null) {
            myUserRef.l("pushToken").n(token);
        }
    }

    public static void publishPublicKey() {
        String authUid = FirebaseAuth.getInstance().a();
        if (authUid == null) {
            return;
        }
        f.d.d.r.g_2 remoteRef = f.d.d.r.i_2.b().c("users/" + authUid).l("publicKey");
        // An empty string is published when no key is stored locally.
        String publicKey = PreferenceStore.getInstance().preferences.getString("publicKey", "");
        remoteRef.n(publicKey);
    }

    /**
     * Only the state child of voiceMessages/<userUid> is overwritten.
     */
    public static void setVoiceMessageState(String userUid, boolean accepted) {
        f.d.d.r.g_2 remoteRef = f.d.d.r.i_2.b().c("voiceMessages/" + userUid).l("state");
        remoteRef.n(accepted ? "accepted" : "rejected");
    }
}
