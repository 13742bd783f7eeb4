package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.GuideActivity;

/**
 * "Not now" on the guide: leaves the way back does (after the interstitial, once).
 */
public final class GuideBackClickListener implements View.OnClickListener {
    public GuideBackClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    public final GuideActivity activity;

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
