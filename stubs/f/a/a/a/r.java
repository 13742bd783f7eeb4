// Stand-in for Play Billing's plain buy-intent request (Play Billing is not served): asks PlayStoreStandIn.
package f.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class r implements Callable<Bundle> {
    private final c_2 a;
    private final SkuDetails b;
    private final String c;

    public r(c_2 client, SkuDetails skuDetails, String skuType) {
        this.a = client;
        this.b = skuDetails;
        this.c = skuType;
    }

    @Override
    public Bundle call() {
        return PlayStoreStandIn.buyIntent(a.e, b.c(), c);
    }
}
