package app.call.media;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import f.d.d.f0.d0;
import f.d.d.f0.e0;
import f.d.d.f0.h0;
import f.d.d.f0.y;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class FirebaseUserStore {
    public static HashMap<DatabaseReference, ValueEventListener> listeners = new HashMap<>();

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
        String authUid = FirebaseAuth.getInstance().getUid();
        if (authUid != null) {
            // Clear the call state of the signed-in user
            DatabaseReference myUserRef = FirebaseDatabase.getInstance().getReference("users/" + authUid);
            // The fields are overwritten with empty strings rather than removed, so the keys stay
            // present under the user node.
            HashMap<String, Object> values = new HashMap<>();
            values.put("callingNumber", "");
            values.put("state", "");
            values.put("roomName", "");
            myUserRef.updateChildren(values);
            e0 chatRef = f.d.d.f0.u.c().f(authUid);
            TaskCompletionSource dataRef = new TaskCompletionSource<>();
            ArrayList items = new ArrayList<>();
            ArrayList prefixes = new ArrayList<>();
            ThreadPoolExecutor executor = h0.c;
            TaskCompletionSource firstPage = new TaskCompletionSource<>();
            // The first listing page is fetched on h0.c. The continuation registered on firstPage
            // runs on the same executor and completes dataRef, whose task is then handed to
            // StorageListListener.
            executor.execute(new y(chatRef, null, null, firstPage));
            firstPage.getTask().continueWithTask(executor, new d0(
                chatRef,
                items,
                prefixes,
                executor,
                dataRef
            ));
            Task resultTask = dataRef.getTask();
            resultTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, StorageListListener.INSTANCE);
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
        // An empty string is published when no key is stored locally.
        String publicKey = PreferenceStore.getInstance().preferences.getString("publicKey", "");
        remoteRef.setValue(publicKey);
    }

    /**
     * Only the state child of voiceMessages/<userUid> is overwritten.
     */
    public static void setVoiceMessageState(String userUid, boolean accepted) {
        DatabaseReference remoteRef = FirebaseDatabase.getInstance().getReference("voiceMessages/" + userUid).child("state");
        remoteRef.setValue(accepted ? "accepted" : "rejected");
    }
}
