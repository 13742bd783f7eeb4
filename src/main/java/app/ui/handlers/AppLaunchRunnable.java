/*
 * Runs when the delayed launch of the selected video app comes due. It records the open time and
 * usage count, saves the list, refreshes the adapter, schedules the opening overlay to hide a
 * second later, and starts the app or, if it cannot be launched, its store page. Clearing the
 * activity's delayHandler first marks the pending launch as used.
 */
package app.ui.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONException;

import app.contacts.adapters.MyAppsAdapter;
import sk.talberel.videocall.activities.MyVideoAppsActivity;
import sk.talberel.videocall.models.MyVideoApp;

public final class AppLaunchRunnable implements Runnable {
    public AppLaunchRunnable(MyVideoAppsActivity activity) {
        this.activity = activity;
    }

    public final MyVideoAppsActivity activity;

    @Override
    public final void run() {
        activity.delayHandler = null;
        // Every entry whose package name matches the selected app's is updated, so duplicate
        // entries each get the new time and an incremented count.
        for (MyVideoApp videoApp : activity.adapter.apps) {
            if (videoApp.getPackageName().equals(activity.selectedApp.getPackageName())) {
                videoApp.setLastTimeOpen(System.currentTimeMillis());
                videoApp.setNumberOfUsage(videoApp.getNumberOfUsage() + 1);
            }
        }
        // A JSONException while saving is swallowed, so the launch goes ahead even when the usage
        // statistics are not stored.
        try {
            activity.videoApps = activity.adapter.apps;
            MyVideoApp.saveAppsToPreferences(activity.videoApps);
        } catch (JSONException ex) {
        }
        MyAppsAdapter adapter = activity.adapter;
        // Hands the updated list back to the adapter through setApps so the screen reflects the
        // new counts.
        adapter.setApps(adapter.apps);
        new Handler().postDelayed(new HideOpeningLayoutRunnable(this.activity), 1000);
        PackageManager manager = activity.getPackageManager();
        String pkg = activity.selectedApp.getPackageName();

        // A null launch intent means the package has no launchable activity. The market: URI is
        // tried first; if no app handles it, the web store URL falls through to the startActivity
        // below.
        Intent intent = manager.getLaunchIntentForPackage(pkg);
        if (intent == null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                return;
            } catch (ActivityNotFoundException ex) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            }
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        activity.startActivity(intent);
    }
}
