// Stand-in for the Play Billing library's buy-intent task for a subscription update, under its shrunk name.
package e.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class n implements Callable<Bundle> {
    private final b_2 client;
    private final l sku;

    public n(b_2 client, d_2 params, l sku) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return client.f.buyIntent(sku);
    }
}
