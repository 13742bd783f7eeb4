/*
 * Shows the privacy policy text and the accept button on the setup screen. The link in the text
 * whose URL is "cookies_settings" is swapped for a span that opens a cookie dialog with two items.
 * That dialog is created once, seeded from stored preferences, and reused, and its list is shared
 * with CookieChoiceListener. Saving it sets cookiesConfigured, which AcceptPrivacyClickListener
 * checks before accepting. onAttach sets setupActivity and prefs, both of which the dialog and the
 * listeners use.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.SetupAppActivity;
import sk.talberel.voip.calls.messages.R;

public class PrivacyPolicyFragment extends Fragment {
    /**
     * Created lazily on the first link tap, then shown again on later taps, so checkbox state
     * survives between openings.
     */
    public AlertDialog cookieDialog;
    /**
     * Lets CookieChoiceListener read and click rows to keep the two choices consistent.
     */
    public ListView cookieListView;
    /**
     * False until Save is pressed in the cookie dialog.
     */
    public boolean cookiesConfigured;
    public PreferenceStore prefs;
    public SetupAppActivity setupActivity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatTextView) view.findViewById(R.id.desc)).setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = getResources().getText(R.string.privacy_policy_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Links are read from the resource text's URLSpans, so the link target is set in the
        // string resource.
        int length = text.length();
        // Replace the "cookies_settings" link with one that opens the cookie settings dialog
        for (URLSpan span : builder.getSpans(0, length, URLSpan.class)) {
            // Only this URL is replaced; any other link in the text keeps its normal URLSpan
            // behavior.
            if (span.getURL().equals("cookies_settings")) {
                int spanStart = builder.getSpanStart(span);
                int spanEnd = builder.getSpanEnd(span);
                int spanFlags = builder.getSpanFlags(span);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyPolicyFragment fragment = PrivacyPolicyFragment.this;
                        if (fragment.cookieDialog == null) {
                            // Order must match the string array: index 0 is analytics and index 1
                            // is marketing. Both default to unticked when nothing is stored.
                            boolean[] checkedItems = {fragment.prefs.preferences.getBoolean("analytical_cookies_enabled", false),
                                    fragment.prefs.preferences.getBoolean("marketing_cookies_enabled", false)};
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.setupActivity);
                            String title = fragment.getString(R.string.cookies_settings);
                            dialogBuilder.setTitle(title);
                            String[] items = fragment.getResources().getStringArray(R.array.cookies_settings);
                            CookieChoiceListener choiceListener = new CookieChoiceListener(fragment);
                            dialogBuilder.setMultiChoiceItems(items, checkedItems, choiceListener);
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setPositiveButton(R.string.save, new CookiesSaveClickListener(fragment));
                            // The list view comes from the created dialog, so cookieListView is
                            // set at the same time as cookieDialog.
                            fragment.cookieListView = (fragment.cookieDialog = dialogBuilder.create()).getListView();
                        }
                        PrivacyPolicyFragment.this.cookieDialog.show();
                    }
                }, spanStart, spanEnd, spanFlags);
                // Removing the URLSpan stops the tap from also trying to open "cookies_settings"
                // as a URL.
                builder.removeSpan(span);
            }
        }
        TextView descView = view.findViewById(R.id.desc2);
        descView.setText(builder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.button_primary).setOnClickListener(new AcceptPrivacyClickListener(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host is rejected, because the click handlers call setupActivity and the dialog
        // needs prefs.
        if (context instanceof SetupAppActivity) {
            this.setupActivity = (SetupAppActivity) context;
            this.prefs = PreferenceStore.getInstance();
            return;
        }
        throw new ClassCastException(context.toString() + " must be instance of SetupAppActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accept_privacy, container, false);
    }
}
