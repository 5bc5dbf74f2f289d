// Stand-in for the Play Billing library's BillingFlowParams under its shrunk name: the fields the buy flow reads.
package e.a.a.a;

import java.util.ArrayList;

public final class d_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<l> g;
    public boolean h;

    public d_2(Object unused) {
    }
}
