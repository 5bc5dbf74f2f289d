// Stand-in for the Play Billing library's SkuDetailsResponseListener under its shrunk name.
package e.a.a.a;

import java.util.List;

public interface m {
    void a(e_2 billingResult, List<l> skuDetails);
}
