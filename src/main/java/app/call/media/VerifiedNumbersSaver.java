package app.call.media;

import org.json.JSONArray;

/**
 * One instance per checked number. All instances share FirebaseUserStore.pendingCount, and the
 * result that brings it to requiredCount writes the whole list once.
 */
public class VerifiedNumbersSaver implements com.google.firebase.database.ValueEventListener {
    public final JSONArray verifiedNumbers;
    public final String phoneNumber;
    public final int requiredCount;
    public final FirebaseUserStore.UserStoreCallback verifiedCallback;

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        if (snapshot != null && snapshot.exists()) {
            verifiedNumbers.put(phoneNumber);
        }
        // Counted whether the number matched, did not match or failed, so the save waits for every
        // lookup.
        FirebaseUserStore.pendingCount++;
        if (FirebaseUserStore.pendingCount == requiredCount) {
            PreferenceStore store = PreferenceStore.getInstance();
            store.editor.putString("verified_phone_numbers", verifiedNumbers.toString());
            store.editor.commit();
            if (verifiedCallback != null) {
                verifiedCallback.onComplete();
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error) {
        // A failed or cancelled lookup counts as a number that is not verified.
        onDataChange(null);
    }

    public VerifiedNumbersSaver(JSONArray verifiedNumbers, String phoneNumber, int requiredCount, FirebaseUserStore.UserStoreCallback callback) {
        this.verifiedNumbers = verifiedNumbers;
        this.phoneNumber = phoneNumber;
        this.requiredCount = requiredCount;
        this.verifiedCallback = callback;
    }
}
