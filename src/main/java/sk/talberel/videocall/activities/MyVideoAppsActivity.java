/*
 * Lists the user's video apps. When one is picked, an interstitial ad is shown if one is loaded,
 * and then an overlay appears with the app's name, icon and an ordinal usage count before the app
 * is launched after a delay. The pending launch lives on delayHandler: back cancels it and
 * restores the list, and pausing drops it. A banner and an interstitial are requested on creation,
 * and the list is handed to the adapter again on each resume.
 */
package sk.talberel.videocall.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.main.VideoCallApp;
import app.contacts.adapters.MyAppsAdapter;
import app.ui.handlers.AppLaunchRunnable;
import app.ui.handlers.AppsReloadRunnable;
import app.call.listeners.ActivityCallback;
import app.call.listeners.AppListener;

import org.json.JSONException;

import sk.talberel.videocall.models.MyVideoApp;
import sk.talberel.voip.calls.messages.R;

public class MyVideoAppsActivity extends AppCompatActivity implements AppListener {
    public static final int DEFAULT_INDEX = 0;

    public VideoCallApp adApplication;

    public AppBarLayout appBarLayout;

    public Handler delayHandler;
    public ArrayList<MyVideoApp> videoApps;
    public MyAppsAdapter adapter;
    /**
     * The app chosen last; showOpeningApp reads its name, icon and usage count, so it must be set
     * before that call.
     */
    public MyVideoApp selectedApp;

    @Override
    public void onAppSelected(MyVideoApp app) {
        selectedApp = app;
        if (adApplication.hasInterstitialAd()) {
            ActivityCallback callback = new ActivityCallback() {
                @Override
                public void onAdShowAttempted() {
                    new Handler().postDelayed(new AppsReloadRunnable(MyVideoAppsActivity.this), 500);
                }

                @Override
                public void onAdDismissed() {
                    // Once the ad is closed, the launch is scheduled two seconds later on a fresh
                    // delayHandler, the same handler that back and pause cancel.
                    delayHandler = new Handler();
                    delayHandler.postDelayed(new AppLaunchRunnable(MyVideoAppsActivity.this), 2000);
                }
            };
            InterstitialAd interstitialAd = adApplication.interstitialAd;
            // With no ad object, no callback is attached and nothing is shown, so no launch is
            // scheduled on this path.
            if (interstitialAd != null) {
                adApplication.setInterstitialCallback(interstitialAd, callback);
                adApplication.interstitialAd.show(this);
            }
        } else {
            showOpeningApp(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-null delayHandler means a launch was scheduled. In that case back stays on this
        // screen: it hides the overlay, brings back the app bar, requests a new interstitial and
        // clears the handler, so a second back leaves.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            findViewById(R.id.opening_app_layout).setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
            adApplication.loadInterstitialAd(null);
            delayHandler = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_apps);
        adApplication = (VideoCallApp) getApplication();
        adApplication.loadBannerAd(findViewById(R.id.ad_view_container), getWindowManager().getDefaultDisplay());
        adApplication.loadInterstitialAd(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        appBarLayout = findViewById(R.id.app_bar_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackground(null);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        videoApps = new ArrayList<>();
        // If the stored list cannot be parsed, the empty list stays and the empty-state view
        // replaces the recycler.
        try {
            videoApps = MyVideoApp.getMyVideoApps();
        } catch (JSONException ignored) {
        }
        if (videoApps.size() == 0) {
            findViewById(R.id.no_video_apps).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter = new MyAppsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check guards against a resume before onCreate has built it. An empty or
        // missing list is read from storage again, and otherwise the held list is passed back
        // unchanged.
        if (adapter != null) {
            if (videoApps == null || videoApps.isEmpty()) {
                try {
                    videoApps = MyVideoApp.getMyVideoApps();
                    adapter.setApps(videoApps);
                } catch (JSONException ignored) {
                }
            } else {
                adapter.setApps(videoApps);
            }
        }
    }

    /**
     * Hides the app bar and fills the overlay from selectedApp; when immediately is false, it also
     * schedules the launch two seconds later on delayHandler.
     */
    public final void showOpeningApp(boolean immediately) {
        appBarLayout.setVisibility(View.GONE);
        ConstraintLayout layout = findViewById(R.id.opening_app_layout);
        // The overlay counts the run about to start, one past the stored usage count.
        int usage = selectedApp.getNumberOfUsage() + 1;
        String suffix;
        // English ordinal suffix: 1, 21 and 101 take "st", 2 and 22 take "nd", and 3 and 23 take
        // "rd", while 11, 12, 13 and 111 fall through to "th", as do 4 to 10. A stored count of 20
        // gives usage 21 and "21st".
        if (usage % 10 == 1 && usage % 100 != 11) {
            suffix = "st";
        } else if (usage % 10 == 2 && usage % 100 != 12) {
            suffix = "nd";
        } else if (usage % 10 == 3 && usage % 100 != 13) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        String usageString = String.valueOf(usage) + suffix;
        // The ordinal string, such as "21st", fills the format argument of the opening_app text.
        String openingText = String.format(Locale.getDefault(), getString(R.string.opening_app), usageString);
        ((TextView) layout.findViewById(R.id.opening_app_name)).setText(selectedApp.getName());
        ((TextView) layout.findViewById(R.id.opening_text)).setText(openingText);
        ((ImageView) layout.findViewById(R.id.opening_app_icon)).setImageDrawable(selectedApp.getIcon());
        layout.setVisibility(View.VISIBLE);
        if (!immediately) {
            delayHandler = new Handler();
            delayHandler.postDelayed(new AppLaunchRunnable(this), 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending launches are dropped here, but delayHandler stays set, so after returning the
        // overlay is still visible and a back press hides it.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }
}
