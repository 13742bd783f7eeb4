/*
 * Runnable that, when run, shows one elapsed time in the call activity's durationText; the minutes
 * and seconds are fixed when it is built.
 */
package app.ui.handlers;

import java.util.Locale;

import sk.talberel.videocall.activities.VoiceCallActivity;

public final class TimerTextUpdater implements Runnable {
    public TimerTextUpdater(VoiceCallActivity activity, int minutes, int seconds) {
        this.activity = activity;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public final VoiceCallActivity activity;
    public final int minutes;
    public final int seconds;

    @Override
    public final void run() {
        // For example 1 minute and 15 seconds show as "01:15".
        this.activity.durationText.setText(String.format(Locale.US, "%02d:%02d", this.minutes, this.seconds));
    }
}
