/*
 * Lays out MainActivity's subscribe and more-apps buttons and its banner from the
 * subscription_active preference. Each run first cancels the activity's timer and clears the
 * button animations, so a rerun after the subscription state changes leaves no old rotation going.
 * Without a subscription it loads the banner and wires both buttons. When moreAppsVisible is set,
 * it also starts a Timer whose ticks hop to the UI thread to swap the buttons. On a first start it
 * can open the subscription offer once.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.Timer;
import java.util.TimerTask;

import app.call.media.PreferenceStore;
import app.main.VideoCallApp;
import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.activities.MoreAppsActivity;
import sk.talberel.videocall.activities.SubscriptionActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Sets up the main screen's subscribe and more-apps buttons and the banner once the subscription
 * state is known. Without a subscription the two buttons take turns, fading every few seconds;
 * with one they and the banner stay hidden.
 */
public final class AppButtonSetupTask implements Runnable {
    public AppButtonSetupTask(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void run() {
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
        activity.subscribeButton.clearAnimation();
        activity.externalAppsButton.clearAnimation();

        // Reads the preference directly, under the same key that VideoCallApp.isSubscriptionActive
        // uses.
        if (PreferenceStore.getInstance().preferences.getBoolean("subscription_active", false)) {
            activity.subscribeButton.setVisibility(View.GONE);
            activity.externalAppsButton.setVisibility(View.GONE);
            activity.findViewById(R.id.ad_view_container).setVisibility(View.GONE);
            return;
        }

        VideoCallApp.loadBannerAd(activity.findViewById(R.id.ad_view_container), activity.getWindowManager().getDefaultDisplay());

        activity.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both ways into SubscriptionActivity use request code 9001, so the result comes
                // back to the activity under the same code either way.
                activity.startActivityForResult(new Intent(activity, SubscriptionActivity.class), 9001);
            }
        });
        activity.externalAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, MoreAppsActivity.class));
            }
        });
        // The subscribe button is shown first; when no timer is started it stays the only one
        // visible.
        activity.subscribeButton.setVisibility(View.VISIBLE);
        activity.externalAppsButton.setVisibility(View.GONE);

        // With apps to promote, the two buttons swap every 5 seconds.
        if (activity.moreAppsVisible) {
            activity.fadeInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            activity.fadeOutAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            activity.timer = new Timer();
            activity.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own thread, so the view changes are posted
                    // to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Toggles on the subscribe button's visibility. At the first tick, 5 s
                            // in, subscribe is visible, so showSubscribe is false: subscribe fades
                            // out and more-apps fades in. The next tick reverses this.
                            boolean showSubscribe = activity.subscribeButton.getVisibility() != View.VISIBLE;
                            View shown = showSubscribe ? activity.subscribeButton : activity.externalAppsButton;
                            View hidden = showSubscribe ? activity.externalAppsButton : activity.subscribeButton;
                            hidden.startAnimation(activity.fadeOutAnimation);
                            hidden.setVisibility(View.GONE);
                            shown.setVisibility(View.VISIBLE);
                            shown.startAnimation(activity.fadeInAnimation);
                        }
                    });
                }
            }, 5000, 5000);
        }

        // On the first start the subscription offer may open by itself, once.
        if (activity.firstAppStart && activity.showSubscriptionOnStart) {
            // Cleared before the activity starts, so a later run of this task does not open the
            // offer again.
            activity.showSubscriptionOnStart = false;
            activity.startActivityForResult(new Intent(activity, SubscriptionActivity.class), 9001);
        }
    }
}
