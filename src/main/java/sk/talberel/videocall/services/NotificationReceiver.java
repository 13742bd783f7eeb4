/*
 * Handles the notification broadcasts: dismissing a voice-message notification sets that message's
 * state to false, and declining a call resets the user's status and cancels the call notification.
 */
package sk.talberel.videocall.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.call.media.FirebaseUserStore;
import app.call.media.NotificationHelper;

public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent yields a null action and matches neither branch.
        String action = intent == null ? null : intent.getAction();

        if ("voice_message_declined".equals(action)) {
            String voiceId = intent.getStringExtra("voiceId");

            if (voiceId == null) return;

            FirebaseUserStore.setVoiceMessageState(voiceId, false);
        } else if ("voice_call_decline".equals(action)) {
            FirebaseUserStore.resetUserStatus();
            NotificationHelper.cancelNotification(context);
        }

    }
}
