// Stand-in for the Play Billing library's PurchaseHistoryResponseListener under its shrunk name.
package e.a.a.a;

import java.util.List;

public interface j_2 {
    void a(e_2 billingResult, List<i_2> records);
}
