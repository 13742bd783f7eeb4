// Stand-in for Play Billing's SKU details request (Play Billing is not served): looks the SKUs up in PlayStoreStandIn.
package f.a.a.a;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class s implements Callable<Void> {
    private final c_2 a;
    private final String b;
    private final List<m_2> c;
    private final SkuDetailsResponseListener d;

    public s(c_2 client, String skuType, List<m_2> skus, SkuDetailsResponseListener listener) {
        this.a = client;
        this.b = skuType;
        this.c = skus;
        this.d = listener;
    }

    @Override
    public Void call() {
        ArrayList<String> skus = new ArrayList<String>();
        for (m_2 item : c) {
            skus.add(item.a);
        }
        final List<SkuDetails> details = PlayStoreStandIn.skuDetails(b, skus);
        a.c().post(new Runnable() {
            @Override
            public void run() {
                // The response is always OK here, where the real client reports the code in the
                // store's answer.
                d.onSkuDetailsResponse(l_2.k, details);
            }
        });
        return null;
    }
}
