package app.ui.handlers;

import android.widget.CompoundButton;

import sk.talberel.videocall.activities.MainActivity;

/**
 * The night mode switch of the drawer: each change flips and saves the mode.
 */
public final class DrawerToggleListener implements CompoundButton.OnCheckedChangeListener {
    public DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.activity.toggleNightMode();
    }
}
