package app.ui;

import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Starts the button animation.
 *
 */
public final class ButtonAnimationRunnable implements Runnable {
    // button
    public final AppCompatButton button;

    public ButtonAnimationRunnable(AppCompatButton button) {
        this.button = button;
    }

    /**
     * Each run replaces whatever animation the button is already running.
     */
    @Override
    public void run() {
        // animation
        Animation animation = app.main.AppUtils.createPulseAnimation();
        // apply animation
        button.startAnimation(animation);
    }
}
