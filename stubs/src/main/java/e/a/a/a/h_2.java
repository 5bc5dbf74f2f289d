// Stand-in for the Play Billing library's Purchase under its shrunk name: the purchase json.
package e.a.a.a;

import org.json.JSONObject;

public final class h_2 {
    public final JSONObject c;

    public h_2(JSONObject json) {
        this.c = json;
    }
}
