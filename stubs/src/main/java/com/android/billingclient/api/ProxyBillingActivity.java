// Stand-in for the Play Billing library's ProxyBillingActivity: ends the buy at the in-process BillingStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import e.a.a.a.BillingStore;

public class ProxyBillingActivity extends Activity {
    /** Sends the store's outcome of the buy to the client's result receiver, then finishes. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        Bundle result = BillingStore.get(this).finishBuy();
        receiver.send(result.getInt("RESPONSE_CODE"), result);
        finish();
    }
}
