// Stand-in for the Play Billing library's SkuDetails under its shrunk name: the product json.
package e.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class l {
    private final String json;
    public final JSONObject b;

    public l(String json) throws JSONException {
        this.json = json;
        this.b = new JSONObject(json);
    }

    /** The sku (product id). */
    public String a() {
        return b.optString("productId");
    }

    /** The item type ("inapp" or "subs"). */
    public String b() {
        return b.optString("type");
    }

    /** The package name, empty when the json has none. */
    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
