// Stand-in for the Play Billing library's consume timeout report, under its shrunk name.
package e.a.a.a;

public final class e0 implements Runnable {
    private final g_2 listener;
    private final f_2 params;

    public e0(g_2 listener, f_2 params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(v.l, params.a);
    }
}
