/*
 * Full-screen incoming-call screen that can appear over the lock screen and turn the display on.
 * onCreate reads the room name, caller number and keyguard flag from the intent, starts a looping
 * ringtone, starts pulsing rings around both buttons, and schedules a 37.5 s timeout. A horizontal
 * swipe of more than 175 px, a "voice_call_decline" broadcast received while resumed, or Back ends
 * the ringing. acceptCall hands the room, number and keyguard flag to VoiceCallActivity, while
 * declineCall resets the user's status, and a flag makes it run only once. The ringtone is paused
 * in onPause, restarted in onResume and released in onDestroy.
 */
package sk.talberel.videocall.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.main.AppUtils;
import app.ui.handlers.IncomingCallAnswerClickListener;
import app.ui.handlers.IncomingCallFadeClickListener;
import app.ui.handlers.IncomingCallHideRunnable;
import app.ui.handlers.IncomingCallTimeoutRunnable;
import app.call.media.FirebaseUserStore;
import app.call.media.NotificationHelper;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class IncomingCallActivity extends AppCompatActivity {
    public final static int DEFAULT_CODE = 0;

    public String roomName;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the activity.
     */
    public Handler timeoutHandler = new Handler();
    public MediaPlayer ringtonePlayer;
    /**
     * Set by the first declineCall, so Back, the timeout, the broadcast and a swipe together still
     * decline only once.
     */
    public boolean callEnded;
    public boolean keyguardLocked;

    public View acceptOverlay;
    public View denyOverlay;

    public ImageButton acceptButton;
    public ImageButton denyButton;

    /**
     * Swipe state: the x position at touch-down, the signed distance moved, that distance as a
     * fraction of 175 px, and which side passed the threshold.
     */
    public float touchStartX;
    public float swipeOffset;
    public float swipeProgress;
    public Handler swipeHandler;
    public boolean swipedToAccept;

    /**
     * Index i holds the views named accept_i and deny_i, which createRingAnimation rebuilds in
     * pairs.
     */
    public ArrayList<ImageView> acceptRings = new ArrayList<>();
    public ArrayList<ImageView> denyRings = new ArrayList<>();

    public Contact contact;
    /**
     * Built in onCreate and used in onResume, which always runs after it.
     */
    public IntentFilter declineFilter;

    @Override
    public void onBackPressed() {
        declineCall();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the screen show above the lock screen, wake the display and keep it on while
        // ringing.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_incoming_call);

        Intent intent = getIntent();

        // Not used here; it is passed on unchanged to VoiceCallActivity on accept.
        keyguardLocked = intent.getBooleanExtra("keyguard_locked", false);
        this.roomName = intent.getStringExtra("roomName");
        // The contact is used right away for the caller label (its name, or the E.164 number when
        // the name is empty) and again in acceptCall.
        this.contact = AppUtils.getContactByPhoneNumber(this, intent.getStringExtra("phoneNumber"));
        // Loops until stopped by accept or decline; onPause pauses it and onResume starts it again.
        ringtonePlayer = MediaPlayer.create(this, R.raw.call);
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();

        ((TextView) findViewById(R.id.caller)).setText(TextUtils.isEmpty(this.contact.getContactName()) ? this.contact.getPhoneNumberE164() : this.contact.getContactName());

        swipeHandler = new Handler();

        acceptOverlay = findViewById(R.id.accept_call_overlay);
        denyOverlay = findViewById(R.id.deny_call_overlay);

        acceptButton = findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new IncomingCallFadeClickListener(this));

        denyButton = findViewById(R.id.deny_button);
        denyButton.setOnClickListener(new IncomingCallAnswerClickListener(this));

        // The ring ids are looked up by name at runtime. Ring i on both sides shares one animation
        // object, so the accept and deny rings pulse in step.
        for (int i = 0; i < 3; i++) {
            Animation animation = createRingAnimation(i);
            ImageView acceptImage = findViewById(getResources().getIdentifier("accept_" + i, "id", getPackageName()));
            acceptImage.setAnimation(animation);
            acceptRings.add(acceptImage);
            ImageView denyImage = findViewById(getResources().getIdentifier("deny_" + i, "id", getPackageName()));
            denyImage.setAnimation(animation);
            denyRings.add(denyImage);
        }

        // 30 * 1250 = 37,500 ms before the timeout runnable fires, unless accept or decline
        // cancels it first.
        timeoutHandler.postDelayed(new IncomingCallTimeoutRunnable(this), 30 * 1250);

        declineFilter = new IntentFilter("voice_call_decline");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.pause();
        }
        // Unregistering a receiver that is not registered throws, and the catch ignores that.
        try {
            unregisterReceiver(declineReceiver);
        } catch (Exception ignore) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ringtonePlayer != null) {
            // Restarts the ringtone that onPause paused, and also covers the first onResume, where
            // it is already playing.
            if (!ringtonePlayer.isPlaying())
                ringtonePlayer.start();
        }
        // From Android 13 the receiver is registered as not exported, so broadcasts sent by other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(declineReceiver, declineFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(declineReceiver, declineFilter);
        }
    }

    /**
     * Builds one pulse for ring index (0..2). Fade-in starts at index * 250 ms (0, 250,
     * 500) and lasts 500 ms. Fade-out offsets are measured from the set start, so every ring dims
     * from 1250 to 1500 ms.
     */
    public final Animation createRingAnimation(int index) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setStartOffset(index * 250);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.5f);
        fadeOut.setStartOffset(1250);
        fadeOut.setDuration(250);

        // false lets each fade keep its own interpolator.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(fadeIn);
        animSet.addAnimation(fadeOut);
        // Only the last ring gets the listener, because its set ends last, at 1500 ms (fade-out
        // 1250 + 250). On that end, all six rings get fresh animations, so the pulse repeats
        // indefinitely.
        if (index == 2) {
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    for (int i = 0; i < acceptRings.size(); i++) {
                        acceptRings.get(i).setAnimation(createRingAnimation(i));
                        denyRings.get(i).setAnimation(createRingAnimation(i));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        return animSet;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                acceptButton.setAlpha(1f);
                denyButton.setAlpha(1f);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Any move cancels the pending hide task posted on the last release.
                swipeHandler.removeCallbacksAndMessages(null);
                swipeOffset = event.getX() - touchStartX;
                // Example: moving +87.5 px gives progress 0.5, so the deny overlay reaches alpha
                // 0.5 and the deny button drops to 0.5.
                swipeProgress = Math.abs(swipeOffset / 175f);
                // A swipe to the right fades the deny side and, past 175 px, marks the gesture as
                // accept. A swipe to the left does the same for the accept side and marks decline.
                if (swipeOffset > 0) {
                    denyOverlay.setAlpha(swipeProgress);
                    denyButton.setAlpha(1 - swipeProgress);
                    if (Math.abs(swipeOffset) > 175) {
                        swipedToAccept = true;
                    }
                } else {
                    acceptOverlay.setAlpha(swipeProgress);
                    acceptButton.setAlpha(1 - swipeProgress);
                    if (Math.abs(swipeOffset) > 175) {
                        swipedToAccept = false;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Two seconds after release, the hide task runs unless a new move cancels it
                // first.
                swipeHandler.postDelayed(new IncomingCallHideRunnable(this), 2000);
                // A release at 175 px or less only schedules the hide task and leaves the call
                // ringing.
                if (Math.abs(swipeOffset) > 175) {
                    if (swipedToAccept) {
                        acceptCall();
                    } else {
                        declineCall();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void acceptCall() {
        // Stops the pending timeout so it cannot fire after the call has been answered.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (ringtonePlayer != null && ringtonePlayer.isPlaying())
            ringtonePlayer.stop();
        NotificationHelper.cancelNotification(this);
        // The extras use keys different from the ones read in onCreate, so the names must match
        // what VoiceCallActivity reads.
        Intent intent = new Intent(this, VoiceCallActivity.class);
        intent.putExtra("room_name", roomName);
        intent.putExtra("calling_number", contact.getPhoneNumberE164());
        intent.putExtra("keyguard_locked", keyguardLocked);
        startActivity(intent);
        finish();
    }

    public final void declineCall() {
        // Later triggers return here, so the status reset and finish happen only once.
        if (callEnded) return;
        callEnded = true;
        timeoutHandler.removeCallbacksAndMessages(null);
        // The user's status is reset only when declining; acceptCall leaves it unchanged.
        FirebaseUserStore.resetUserStatus();
        if (ringtonePlayer != null && ringtonePlayer.isPlaying())
            ringtonePlayer.stop();
        NotificationHelper.cancelNotification(this);
        finish();
    }

    /**
     * Created with the activity, so the instance registered in onResume is the same one
     * unregistered in onPause.
     */
    public BroadcastReceiver declineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            declineCall();
        }
    };
}
