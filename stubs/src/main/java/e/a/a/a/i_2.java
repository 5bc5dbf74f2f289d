// Stand-in for the Play Billing library's PurchaseHistoryRecord under its shrunk name: the purchase json.
package e.a.a.a;

import org.json.JSONObject;

public final class i_2 {
    public final JSONObject c;

    public i_2(JSONObject json) {
        this.c = json;
    }
}
