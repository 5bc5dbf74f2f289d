// Stand-in for the Play Billing library's ConsumeParams under its shrunk name: the purchase token.
package e.a.a.a;

public final class f_2 {
    public String a;

    public f_2(Object unused) {
    }
}
