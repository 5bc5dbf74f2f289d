// Stand-in for the Play Billing library's holder of the purchases-updated receiver (a plain, readable name).
package e.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchasesUpdatedHolder {
    public final Receiver b;
    private final Context context;
    private boolean registered;

    PurchasesUpdatedHolder(Context context, k_2 listener) {
        this.context = context;
        this.b = new Receiver(listener);
        context.registerReceiver(b, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"),
                Context.RECEIVER_NOT_EXPORTED);
        this.registered = true;
    }

    /** Unregisters the receiver. */
    public void a() {
        if (registered) {
            context.unregisterReceiver(b);
            registered = false;
        }
    }

    /** Hands the code and the bundle's purchases (null when none) to the listener. */
    static void deliver(k_2 listener, int code, Bundle data) {
        e_2.a result = e_2.a();
        result.a = code;
        result.b = e.c.b.b.e.e.b_2.f(data, "BillingClient");
        ArrayList<String> purchaseJsons = data.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<h_2> purchases = null;
        if (purchaseJsons != null && !purchaseJsons.isEmpty()) {
            purchases = new ArrayList<>();
            try {
                for (String json : purchaseJsons) {
                    purchases.add(new h_2(new JSONObject(json)));
                }
            } catch (JSONException exception) {
                throw new IllegalStateException(exception);
            }
        }
        listener.a(result.a(), purchases);
    }

    public static final class Receiver extends BroadcastReceiver {
        public final k_2 a;

        Receiver(k_2 listener) {
            this.a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            deliver(a, e.c.b.b.e.e.b_2.a(extras, "BillingBroadcastManager"), extras);
        }
    }
}
