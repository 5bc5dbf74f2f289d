// Stand-in for the Play Billing library's holder of the purchases-updated receiver (a plain, readable name).
package e.a.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchasesUpdatedHolder {
    public final Receiver b;

    PurchasesUpdatedHolder(k_2 listener) {
        this.b = new Receiver(listener);
    }

    /** Unregisters the receiver; the stand-in registers none, and a buy that ends still reports. */
    public void a() {
    }

    /** Hands the code and the bundle's purchases (null when none) to the listener. */
    void deliver(int code, Bundle data) {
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
        b.a.a(result.a(), purchases);
    }

    /** Holds the purchases-updated listener. */
    public static final class Receiver {
        public final k_2 a;

        Receiver(k_2 listener) {
            this.a = listener;
        }
    }
}
