// Stand-in for the Play Billing library's PurchasesUpdatedListener under its shrunk name.
package e.a.a.a;

import java.util.List;

public interface k_2 {
    void a(e_2 billingResult, List<h_2> purchases);
}
