package app.ui.handlers;

import sk.talberel.videocall.activities.MoreAppsActivity;

public final class AutoSlideRunnable implements Runnable {
    public AutoSlideRunnable(MoreAppsActivity activity) {
        this.activity = activity;
    }

    public final MoreAppsActivity activity;

    @Override
    public final void run() {
        int nextPage = activity.viewPager.getCurrentItem() + 1;
        // Past the last index it wraps to 0; with getCount() at 4, item 3 goes back to item 0.
        if (nextPage > activity.pagerAdapter.getCount() - 1) {
            nextPage = 0;
        }

        activity.viewPager.setCurrentItem(nextPage);
        // A fresh runnable every 3000 ms keeps the slide cycle going.
        activity.handler.postDelayed(new AutoSlideRunnable(activity), 3000);
    }
}
