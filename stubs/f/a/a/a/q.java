// Stand-in for Play Billing's consume request (Play Billing is not served): consumes the token in PlayStoreStandIn.
package f.a.a.a;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PlayStoreStandIn;

import java.util.concurrent.Callable;

public final class q implements Callable<Void> {
    private final c_2 a;
    private final a b;
    private final ConsumeResponseListener c;

    public q(c_2 client, a params, ConsumeResponseListener listener) {
        this.a = client;
        this.b = params;
        this.c = listener;
    }

    @Override
    public Void call() {
        final String token = b.a;
        // 8 = ITEM_NOT_OWNED
        final f_2 result = PlayStoreStandIn.consume(token) ? l_2.k : l_2.result(8);
        a.c().post(new Runnable() {
            @Override
            public void run() {
                c.onConsumeResponse(result, token);
            }
        });
        return null;
    }
}
