/*
 * Pages through every stored bad-PIN attempt, starting at the position given by the id extra, and
 * titles the bar with the date of the attempt on screen.
 */
package sk.talberel.videocall.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.contacts.adapters.PinAttemptDetailPagerAdapter;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public class PinAttemptsDetailActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_attempts_detail);
        // The id extra is used as a list position; without it the first attempt opens, and a
        // position past the end of the list makes get throw.
        int id = getIntent().getIntExtra("id", 0);
        // The same list backs both the pager and the titles, so page positions and title lookups
        // agree.
        final List<PinAttempt> attempts = PinAttempt.getAll();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(attempts.get(id).getFileDate());
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PinAttemptDetailPagerAdapter(this, attempts));
        viewPager.setCurrentItem(id);
        // The listener is added after setCurrentItem, so the first title comes from the bar setup
        // above, and this listener handles only later page changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (actionBar != null) {
                    actionBar.setTitle(attempts.get(position).getFileDate());
                }
            }
        });
    }
}
