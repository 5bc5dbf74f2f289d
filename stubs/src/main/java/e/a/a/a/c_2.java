// Stand-in for the Play Billing library's BillingClientStateListener under its shrunk name.
package e.a.a.a;

public interface c_2 {
    /** The connection setup finished with the given result. */
    void a(e_2 billingResult);

    /** The connection to the store was lost. */
    void b();
}
