// Stand-in for Firebase Messaging (needs Play services and Firebase's servers): the service that
// push messages and new tokens are handed to. A run delivers them with deliverMessage /
// deliverNewToken, which start the app's service declared for com.google.firebase.MESSAGING_EVENT.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands a push message to the app's messaging service. */
    public static void deliverMessage(Context context, RemoteMessage message) {
        FirebaseMessagingService service = start(context);
        try {
            service.onMessageReceived(message);
        } finally {
            service.onDestroy();
        }
    }

    /** Makes a new push token and hands it to the app's messaging service; returns the token. */
    public static String deliverNewToken(Context context) {
        String token = FirebaseMessaging.getInstance().newToken();
        FirebaseMessagingService service = start(context);
        try {
            service.onNewToken(token);
        } finally {
            service.onDestroy();
        }
        return token;
    }

    private static FirebaseMessagingService start(Context context) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("No service declared for " + ACTION);
        }
        try {
            FirebaseMessagingService service = (FirebaseMessagingService)
                    Class.forName(services.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attachBaseContext(context.getApplicationContext());
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + services.get(0).serviceInfo.name, e);
        }
    }
}
