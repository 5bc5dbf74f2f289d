// Stand-in for the Play Store's billing service: the in-process store the billing client stand-in talks to.
package e.a.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the products on offer, the purchase history and the purchases not yet consumed. It starts
 * empty, and a buy ends cancelled by the user unless letNextBuyThrough was called.
 */
public final class BillingStore {
    private static BillingStore store;
    private final Context app;
    private final Map<String, l> products = new LinkedHashMap<>();
    private final Map<i_2, String> history = new LinkedHashMap<>();
    private final Set<String> owned = new HashSet<>();
    private boolean nextBuyPaid;
    private l buying;

    private BillingStore(Context app) {
        this.app = app;
    }

    /** The store of the running application; a new application gets a new, empty store. */
    public static synchronized BillingStore get(Context context) {
        Context app = context.getApplicationContext();
        if (store == null || store.app != app) {
            store = new BillingStore(app);
        }
        return store;
    }

    /** Offers a product, given as sku details json (productId, type, title, description, price). */
    public synchronized void addProduct(String skuJson) throws JSONException {
        l product = new l(skuJson);
        products.put(product.a(), product);
    }

    /** Lets the next buy through: it ends paid instead of cancelled by the user. */
    public synchronized void letNextBuyThrough() {
        nextBuyPaid = true;
    }

    synchronized List<l> products(String type, List<String> skus) {
        List<l> found = new ArrayList<>();
        for (l product : products.values()) {
            if (product.b().equals(type) && skus.contains(product.a())) {
                found.add(product);
            }
        }
        return found;
    }

    synchronized List<i_2> history(String type) {
        List<i_2> found = new ArrayList<>();
        for (Map.Entry<i_2, String> record : history.entrySet()) {
            if (record.getValue().equals(type)) {
                found.add(record.getKey());
            }
        }
        return found;
    }

    /** Starts a buy of the product: answers the intent that ends it in ProxyBillingActivity. */
    synchronized Bundle buyIntent(l product) {
        buying = product;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
                new Intent(app, ProxyBillingActivity.class), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** Ends the buy started last: paid (0, with the new purchase) when let through, else cancelled (1). */
    public synchronized Bundle finishBuy() {
        Bundle result = new Bundle();
        boolean paid = nextBuyPaid && buying != null;
        result.putInt("RESPONSE_CODE", paid ? 0 : 1);
        if (paid) {
            String token = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject(Map.of("productId", buying.a(), "purchaseToken", token,
                    "purchaseTime", System.currentTimeMillis()));
            history.put(new i_2(purchase), buying.b());
            owned.add(token);
            ArrayList<String> purchases = new ArrayList<>();
            purchases.add(purchase.toString());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        }
        nextBuyPaid = false;
        buying = null;
        return result;
    }

    /** Consumes the purchase with the token; false when no such purchase is owned. */
    synchronized boolean consume(String token) {
        return owned.remove(token);
    }
}
