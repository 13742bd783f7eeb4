package app.ui;

import android.view.View;
import android.widget.EditText;

import sk.talberel.voip.calls.messages.R;

/**
 * Validate the phone number before verification.
 */
public final class PhoneNumberClickListener implements View.OnClickListener {
    public final EnterPhoneNumberFragment fragment;
    // phone number entry
    public final EditText phoneField;

    public PhoneNumberClickListener(EnterPhoneNumberFragment fragment, EditText phoneField) {
        this.fragment = fragment;
        this.phoneField = phoneField;
    }

    /**
     * The field text is written into phoneNumber before validation, so it changes even when the
     * number is rejected.
     */
    @Override
    public void onClick(View view) {
        // text content of the phone field
        String phone = phoneField.getText().toString();

        // update the phone number
        fragment.phoneNumber.setNumber(phone);

        // holds the error string resource id
        int errorStringResId = -1;
        // phone number is not empty
        if (!fragment.phoneNumber.getNumber().isEmpty()) {
            // Only a non-empty, valid number moves on; every other path ends with an error on the
            // field.
            if (fragment.phoneNumber.isValid()) {
                app.main.AppUtils.hideKeyboard(fragment.activity);
                // show the next fragment
                fragment.activity.showFragment("fragment_verify_phone_number");
                // all checks passed
                return;
            } else {
                // phone number is invalid
                errorStringResId = R.string.phone_number_format;
            }
        } else {
            // phone number is empty
            errorStringResId = R.string.phone_number_empty;
        }
        // set the error
        String error = fragment.getString(errorStringResId);
        // The success path returns early, so errorStringResId is always a real resource here and
        // -1 never reaches getString.
        phoneField.setError(error);
    }
}
