// Stand-in for the Play Billing library's buy-intent task with extra params, under its shrunk name.
package e.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class o implements Callable<Bundle> {
    private final b_2 client;
    private final l sku;

    public o(b_2 client, int apiVersion, l sku, String type, d_2 params, Bundle extraParams) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return client.f.buyIntent(sku);
    }
}
