// Stand-in for the Play Billing library's BillingResult and its Builder under their shrunk names.
package e.a.a.a;

public final class e_2 {
    public int a;
    public String b = "";

    public static a a() {
        return new a();
    }

    public static final class a {
        public int a;
        public String b = "";

        public e_2 a() {
            e_2 result = new e_2();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
