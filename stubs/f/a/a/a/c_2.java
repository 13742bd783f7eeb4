// Stand-in for Play Billing's client (Play Billing is not served, and the device has no billing service):
// it connects to the in-process PlayStoreStandIn instead of binding the store's service; queries, consumes and
// buy intents are answered from that store on the calling thread, and their listeners are called on the handler.
package f.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class c_2 extends b_2 {
    /** Client state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_4;
    /** Library version. */
    public String b;
    public Handler c;
    public Context e;
    /** Features of the connected store: subscriptions, extra params, consume / API 9, offer id tokens,
     *  API 15, multi-item purchases; s = pending purchases enabled by the app. */
    public boolean h = true;
    public boolean k = true;
    public boolean m = true;
    public boolean p = true;
    public boolean q = true;
    public boolean r = true;
    public boolean s;

    private final g_2 listener;
    private BroadcastReceiver purchasesReceiver;

    public c_2(String versionOverride, boolean enablePendingPurchases, Context context, g_2 listener) {
        this.b = versionOverride != null ? versionOverride : "4.0.0";
        this.s = enablePendingPurchases;
        this.e = context.getApplicationContext();
        this.c = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    /** isReady(). */
    public boolean b() {
        return a_4 == 2;
    }

    /** The handler that listeners are called on. */
    public Handler c() {
        return c;
    }

    /** Reports a failed purchase flow to the purchases listener. */
    public void d(f_2 result) {
        listener.d(result, null);
    }

    /** The result when a request could not be scheduled. */
    public f_2 e() {
        return a_4 == 2 ? l_2.m : l_2.l;
    }

    /** Runs a store request. The in-process store answers at once, so the request runs here and its
     *  future is done on return; a request that throws leaves that in the future. */
    public Future f(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        FutureTask task = new FutureTask(callable);
        task.run();
        return task;
    }

    /** startConnection(listener): registers for purchase updates and connects to the in-process store;
     *  the listener hears the result on the main thread, as from a service connection. */
    public void startConnection(final d_2 listener) {
        if (b()) {
            listener.a(l_2.k);
            return;
        }
        if (a_4 == 1 || a_4 == 3) {
            listener.a(a_4 == 1 ? l_2.d : l_2.l);
            return;
        }
        a_4 = 1;
        if (purchasesReceiver == null) {
            purchasesReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    ArrayList<Purchase> purchases = PlayStoreStandIn.purchasesFrom(extras);
                    c_2.this.listener.d(l_2.result(f.d.b.c.g.j.a.a(extras, "BillingClient")), purchases);
                }
            };
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            if (Build.VERSION.SDK_INT >= 33) {
                e.registerReceiver(purchasesReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                e.registerReceiver(purchasesReceiver, filter);
            }
        }
        c.post(new Runnable() {
            @Override
            public void run() {
                if (a_4 == 1) {
                    a_4 = 2;
                    listener.a(l_2.k);
                }
            }
        });
    }

    @Override
    public Purchase.a a(String skuType) {
        if (!b()) {
            return new Purchase.a(l_2.l, null);
        }
        if (TextUtils.isEmpty(skuType)) {
            return new Purchase.a(l_2.f, null);
        }
        return new Purchase.a(l_2.k, PlayStoreStandIn.purchases(skuType));
    }
}
