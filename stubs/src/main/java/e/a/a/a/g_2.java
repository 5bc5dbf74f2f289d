// Stand-in for the Play Billing library's ConsumeResponseListener under its shrunk name.
package e.a.a.a;

public interface g_2 {
    void a(e_2 billingResult, String purchaseToken);
}
