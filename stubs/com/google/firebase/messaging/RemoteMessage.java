// Stand-in for Firebase Messaging (needs Play services and Firebase's servers): a push message;
// b holds its extras, r its data map once built from them.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public Bundle b;
    public Map<String, String> r;

    public RemoteMessage(Bundle bundle) {
        this.b = bundle;
    }
}
