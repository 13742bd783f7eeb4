// Stand-in for Play Billing's SKU details timeout (Play Billing is not served): reports a timed-out query.
package f.a.a.a;

import com.android.billingclient.api.SkuDetailsResponseListener;

public final class u implements Runnable {
    private final SkuDetailsResponseListener a;

    public u(SkuDetailsResponseListener listener) {
        this.a = listener;
    }

    @Override
    public void run() {
        a.onSkuDetailsResponse(l_2.m, null);
    }
}
