// Stand-in for Play Billing's ProxyBillingActivity (Play Billing is not served): it starts the buy intent it is
// given and finishes. The stand-in's buy intent is PlayStoreStandIn's answer, sent back as a purchases update.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.util.Log;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        if (buyIntent != null) {
            try {
                buyIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.w("ProxyBillingActivity", "Buy intent was cancelled", e);
            }
        }
        finish();
    }
}
