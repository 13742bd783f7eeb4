/*
 * Shows a swipeable page, with tab indicators, for each app listed in stored JSON that is not
 * installed on the device. The first slide is started automatically on a timer, and a close button
 * is provided. The screen is marked as visited in preferences on first open. Back moves one page
 * left until the first page, where it leaves the screen.
 */
package sk.talberel.videocall.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.contacts.adapters.TabsPagerAdapter;
import app.ui.MoreAppsFragment;
import app.ui.handlers.AutoSlideRunnable;
import app.ui.handlers.MoreAppsBackClickListener;
import app.call.media.PreferenceStore;

import org.json.JSONException;

import sk.talberel.videocall.models.ExternalApp;
import sk.talberel.voip.calls.messages.R;

public class MoreAppsActivity extends AppCompatActivity {
    public ViewPager viewPager;

    public TabsPagerAdapter pagerAdapter;
    public Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // On page 0 the normal back handling finishes the activity; from page 2, back goes to page
        // 1.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below: the fragment manager restores none, since MoreAppsFragment
        // has no no-argument constructor to re-create them with.
        super.onCreate(null);
        setContentView(R.layout.activity_more_apps);
        // The flag is written only once; later opens read true and skip the commit.
        if (!PreferenceStore.getInstance().preferences.getBoolean("more_apps_visited", false)) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            preferenceStore.editor.putBoolean("more_apps_visited", true);
            preferenceStore.editor.commit();
        }
        List<ExternalApp> apps = new ArrayList<>();
        // A parse failure leaves the list empty, so the pager gets no pages instead of the screen
        // crashing.
        try {
            apps = ExternalApp.parseJsonArray(PreferenceStore.getInstance().getJsonArray("external_apps"));
        } catch (JSONException ignored) {
        }
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Only apps that the package manager cannot find get a page, so if every listed app is
        // installed the pager stays empty.
        for (final ExternalApp app : apps) {
            if (!isAppInstalled(app.getPackageName())) {
                pagerAdapter.pages.add(new MoreAppsFragment(app));
            }
        }

        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab selection cancels everything queued on the handler, including the auto
                // slide posted below, so it does not fire after the user has picked a tab.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);
        // With one page or none there is nothing to slide to, so the timer is started only for two
        // or more pages.
        if (pagerAdapter.getCount() > 1) {
            handler.postDelayed(new AutoSlideRunnable(this), 3000);
        }
        findViewById(R.id.close).setOnClickListener(new MoreAppsBackClickListener(this));
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager manager = getPackageManager();
        // getPackageInfo throws NameNotFoundException when no package of that name is known, and
        // that case is returned as false.
        try {
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
