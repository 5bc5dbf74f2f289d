// Stand-in for the Play Billing library's fixed BillingResult constants under their shrunk names.
package e.a.a.a;

public final class v {
    public static final e_2 f = result(5, "SKU type can't be empty.");
    public static final e_2 g = result(-2, "Client does not support extra params.");
    public static final e_2 i = result(6, "An internal error occurred.");
    public static final e_2 j = result(0, "");
    public static final e_2 k = result(-1, "Service connection is disconnected.");
    public static final e_2 l = result(-3, "Timeout communicating with service.");
    public static final e_2 m = result(-2, "Client does not support subscriptions.");
    public static final e_2 n = result(-2, "Client does not support subscriptions update.");
    public static final e_2 o = result(8, "Item is not owned by the user.");

    private static e_2 result(int code, String debugMessage) {
        e_2.a builder = e_2.a();
        builder.a = code;
        builder.b = debugMessage;
        return builder.a();
    }
}
