package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Load the Play Store page on click.
 *
 */
public final class RateAppClickListener implements View.OnClickListener {
    public final MoreAppsFragment fragment;

    public RateAppClickListener(MoreAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Declared outside the try because the fallback branch reassigns both.
        Uri uri;
        Intent intent;
        try {
            uri = Uri.parse("market://details?id=" + fragment.app.getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // open browser
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + fragment.app.getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivity(intent);
        }
    }
}
