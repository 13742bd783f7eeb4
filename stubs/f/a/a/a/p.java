// Stand-in for Play Billing's consume timeout (Play Billing is not served): reports a timed-out consume.
package f.a.a.a;

import com.android.billingclient.api.ConsumeResponseListener;

public final class p implements Runnable {
    private final ConsumeResponseListener a;

    public p(ConsumeResponseListener listener) {
        this.a = listener;
    }

    @Override
    public void run() {
        a.onConsumeResponse(l_2.m, null);
    }
}
