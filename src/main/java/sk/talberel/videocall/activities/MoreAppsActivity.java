package sk.talberel.videocall.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import d.b.c.l_2;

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

public class MoreAppsActivity extends l_2 {
    public ViewPager viewPager;

    public TabsPagerAdapter pagerAdapter;
    public Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            v_2.a();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        if (!PreferenceStore.getInstance().prefs.getBoolean("more_apps_visited", false)) {
            PreferenceStore preferences = PreferenceStore.getInstance();
            preferences.editor.putBoolean("more_apps_visited", true);
            preferences.editor.commit();
        }
        List<ExternalApp> apps = new ArrayList<>();
        try {
            apps = ExternalApp.parseJsonArray(PreferenceStore.getInstance().getString("external_apps"));
        } catch (JSONException ignored) {
        }
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TabsPagerAdapter(s());
        for (final ExternalApp app : apps) {
            if (!isAppInstalled(app.getPackageName())) {
                pagerAdapter.pages.add(new MoreAppsFragment(app));
            }
        }

        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.m(viewPager, true, false);
        TabLayout.d_2 tabListener = new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {
            }

            @Override
            public void b(TabLayout.g_2 tab) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void c(TabLayout.g_2 tab) {
            }
        };
        if (!tabLayout.a0.contains(tabListener)) {
            tabLayout.a0.add(tabListener);
        }
        if (pagerAdapter.c() > 1) {
            handler.postDelayed(new AutoSlideRunnable(this), 3000);
        }
        findViewById(R.id.close).setOnClickListener(new MoreAppsBackClickListener(this));
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager manager = getPackageManager();
        try {
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
