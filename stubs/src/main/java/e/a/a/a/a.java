// Stand-in for the Play Billing library's BillingClient under its shrunk name.
package e.a.a.a;

public abstract class a {
    /** Queries the purchase history of the given item type. */
    public abstract void a(String type, j_2 listener);

    /** Starts the connection to the store. */
    public abstract void b(c_2 listener);
}
