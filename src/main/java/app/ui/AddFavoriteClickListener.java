/*
 * Click handler that opens the add-favorite-contact screen, using the favorites tab fragment's
 * activity both as the intent context and as the launcher.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.AddFavoriteContactActivity;

/**
 * Add a favorite contact.
 *
 */
public final class AddFavoriteClickListener implements View.OnClickListener {
    public final FavoritesTabFragment fragment;

    public AddFavoriteClickListener(FavoritesTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // start AddFavoriteContactActivity
        Intent intent = new Intent(fragment.activity, AddFavoriteContactActivity.class);
        // Started without asking for a result, so nothing comes back to the tab when that screen
        // closes.
        fragment.activity.startActivity(intent);
    }
}
