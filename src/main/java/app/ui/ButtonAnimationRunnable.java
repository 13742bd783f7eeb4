/*
 * Each run builds a new pulse animation from AppUtils and starts it on the button held by this
 * runnable.
 */
package app.ui;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Starts the button animation.
 *
 */
public final class ButtonAnimationRunnable implements Runnable {
    public final AppCompatButton button;

    public ButtonAnimationRunnable(AppCompatButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // apply animation
        button.startAnimation(app.main.AppUtils.createPulseAnimation());
    }
}
