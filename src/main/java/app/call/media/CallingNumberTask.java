package app.call.media;

import java.util.HashMap;

/**
 * Runs a moment after AddContactFragment wrote callingNumber on the user's record to invite a
 * contact into the running call. It clears the field again, as the call screen does once a callee
 * answers, so that the next invite, even of the same number, is a fresh change.
 */
public class CallingNumberTask implements Runnable {
    public final HashMap<String, Object> update;
    public final com.google.firebase.database.DatabaseReference userReference;

    public CallingNumberTask(HashMap<String, Object> update, com.google.firebase.database.DatabaseReference userReference) {
        this.update = update;
        this.userReference = userReference;
    }

    @Override
    public void run() {
        // The map of the first write is reused, so only callingNumber changes.
        update.put("callingNumber", "");
        userReference.updateChildren(update);
    }
}
