// Stand-in for the Play Billing library's sku details timeout report, under its shrunk name.
package e.a.a.a;

public final class c0 implements Runnable {
    private final m listener;

    public c0(m listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(v.l, null);
    }
}
