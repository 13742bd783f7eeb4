package sk.talberel.videocall.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import d.b.c.l_2;

import java.util.List;

import app.contacts.adapters.PinAttemptDetailPagerAdapter;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public class PinAttemptsDetailActivity extends l_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_attempts_detail);
        int id = getIntent().getIntExtra("id", 0);
        final List<PinAttempt> attempts = PinAttempt.getAll();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        B(toolbar);
        final d.b.c.a actionBar = x();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.r(attempts.get(id).getFileDate());
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PinAttemptDetailPagerAdapter(this, attempts));
        viewPager.setCurrentItem(id);
        viewPager.b(new ViewPager.i_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
            }

            @Override
            public void c(int position) {
                if (actionBar != null) {
                    actionBar.r(attempts.get(position).getFileDate());
                }
            }
        });
    }
}
