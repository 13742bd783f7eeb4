package app.ui.handlers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.BillingManager;
import app.main.VideoCallApp;

import sk.talberel.voip.calls.messages.R;

/**
 * Base of the subscription screen: its layout, the staged reveal of header, image, privacy text
 * and actions, and the close button, which leaves after the interstitial when one is loaded.
 * The subclass sets billingManager.
 */
public abstract class RewardedAdBaseActivityBase extends AppCompatActivity {
    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");
    private static final String[] UNITS = {"Year", "Month", "Week", "Day"};

    public BillingManager billingManager;

    public View headerView;
    public View actionsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        headerView = findViewById(R.id.header);
        actionsView = findViewById(R.id.actions);
        findViewById(R.id.close).setOnClickListener(new AdGateClickListener((VideoCallApp) getApplication(), this));
        new Handler(Looper.getMainLooper()).postDelayed(new RevealAnimationRunnable(this, actionsView,
                AnimationUtils.loadAnimation(this, android.R.anim.fade_in)), 300);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getActionsView() {
        return actionsView;
    }

    /**
     * An ISO 8601 billing period ("P1M", "P3M", "P1Y", "P7D") in words: with the count "1 Month",
     * "3 Months"; without it "Month" for a single unit, else "3 Months".
     */
    public String formatSubscriptionPeriod(String period, boolean withCount) {
        Matcher matcher = PERIOD.matcher(period == null ? "" : period);
        if (!matcher.matches()) {
            return period == null ? "" : period;
        }
        for (int i = 0; i < UNITS.length; i++) {
            String value = matcher.group(i + 1);
            if (value == null || Integer.parseInt(value) == 0) {
                continue;
            }
            int count = Integer.parseInt(value);
            String unit = count == 1 ? UNITS[i] : UNITS[i] + "s";
            return withCount || count != 1 ? count + " " + unit : unit;
        }
        return period;
    }
}
