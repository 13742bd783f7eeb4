// Stand-in for Firebase Messaging (needs Play services and Firebase's servers): a push message,
// built from its extras; getData() is the app's payload among them.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The message's data, built from its extras on first access. */
    public Map<String, String> getData() {
        if (data == null) {
            ArrayMap<String, String> dataMap = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    // Keys reserved by the messaging transport and non-string values are left out,
                    // so the map holds only the app's payload.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, (String) value);
                    }
                }
            }
            data = dataMap;
        }
        return data;
    }
}
