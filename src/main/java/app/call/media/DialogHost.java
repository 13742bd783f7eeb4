/*
 * Shows a one-button alert over the given activity with the subscription thank-you title and text;
 * OK is handled by the shared DismissDialogListener instance.
 */
package app.call.media;

import android.app.Activity;
import android.app.AlertDialog;

import app.ui.handlers.DismissDialogListener;
import sk.talberel.voip.calls.messages.R;

/**
 * Thanks the user once a subscription has been bought.
 */
public class DialogHost {
    public final Activity activity;

    public DialogHost(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds and shows a new dialog; nothing keeps or checks an earlier one.
     */
    public void show() {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.subscription_thanks_title)
                .setMessage(R.string.subscription_thanks_text)
                .setPositiveButton(android.R.string.ok, DismissDialogListener.instance)
                .show();
    }
}
