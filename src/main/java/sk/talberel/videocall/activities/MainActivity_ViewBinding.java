/*
 * Wires MainActivity's layout to it: the navigation drawer view is looked up and stored on the
 * activity, and the three tab views are found and their clicks are routed to the activity's
 * clickFavorites, clickRecent and clickContacts methods. The tab views are held in fields so
 * unbind can drop them.
 */
package sk.talberel.videocall.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import sk.talberel.voip.calls.messages.R;

public class MainActivity_ViewBinding implements Unbinder {

    public View tabFavorites;
    public View tabRecent;
    public View tabContacts;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        View view;
        // findRequiredView fails when the ID is absent from source, and the quoted text names the
        // field in that error.
        view = Utils.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
        try {
            target.navigationView = NavigationView.class.cast(view);
        } catch (ClassCastException e) {
            String resourceName = view.getContext().getResources().getResourceEntryName(R.id.nav_view);
            throw new IllegalStateException("View '" + resourceName + "' with ID " +
                    R.id.nav_view + " for " + "field 'navigationView'" + " was of the wrong type. See cause for more info.", e);
        }

        view = Utils.findRequiredView(source, R.id.tab_favorites, "method 'clickFavorites'");
        tabFavorites = view;
        // The debouncing listener drops further clicks that arrive while one is still being
        // handled, so a fast double tap calls the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickFavorites();
            }
        });

        view = Utils.findRequiredView(source, R.id.tab_recent, "method 'clickRecent'");
        tabRecent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickRecent();
            }
        });

        view = Utils.findRequiredView(source, R.id.tab_contacts, "method 'clickContacts'");
        tabContacts = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickContacts();
            }
        });
    }

    @Override
    public void unbind() {
        tabFavorites = null;
        tabRecent = null;
        tabContacts = null;
    }
}
