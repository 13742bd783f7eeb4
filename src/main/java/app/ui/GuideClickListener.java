/*
 * Click handler that opens the guide screen from the contacts tab, using the fragment's activity
 * as both the intent context and the launcher.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.GuideActivity;

/**
 * Open the guide page.
 */
public final class GuideClickListener implements View.OnClickListener {
    public final ContactsTabFragment fragment;

    public GuideClickListener(ContactsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // start GuideActivity
        Intent intent = new Intent(fragment.activity, GuideActivity.class);
        // Plain start with no result requested, so the contacts tab gets nothing back.
        fragment.activity.startActivity(intent);
    }
}
