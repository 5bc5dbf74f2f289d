/*
 * Implements c_2 for InAppPurchaseActivity. When a() gets a result whose a field is 0, it passes
 * "inapp" and a PurchasesQueryListener to the activity's billingClient, then asks for details of
 * one SKU and sends them to a SkuDetailsListener. b() passes billingClient.b a new listener of
 * this class for the same activity. Both methods read the activity's billingClient field and throw
 * the Kotlin uninitialized-property exception when it is null.
 */
package app.flashlight;

import android.text.TextUtils;

import e.a.a.a.a0;
import e.a.a.a.c0;

import java.util.ArrayList;
import java.util.concurrent.Future;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.InAppPurchaseActivity;
import net.evlaro.selfieflashlight.R;

public final class BillingConnectionListener implements e.a.a.a.c_2 {
    public final InAppPurchaseActivity activity;

    public BillingConnectionListener(InAppPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.a.a.a.e_2 billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Only an a field of 0 starts the queries; any other value returns without doing anything.
        if (billingResult.a == 0) {
            InAppPurchaseActivity inAppPurchaseActivity = this.activity;
            if (inAppPurchaseActivity != null) {
                ArrayList skuIds = new ArrayList();
                // The list holds exactly one SKU, read from the app_upgrade_sku string resource,
                // so the details request covers that single item.
                skuIds.add(inAppPurchaseActivity.getString(R.string.app_upgrade_sku));
                ArrayList skuList = new ArrayList(skuIds);
                e.a.a.a.a billingClient = inAppPurchaseActivity.billingClient;
                if (billingClient != null) {
                    // The "inapp" query goes out before the details request. The activity field is
                    // read again and checked a second time before the details request is sent.
                    billingClient.a("inapp", new PurchasesQueryListener(inAppPurchaseActivity));
                    e.a.a.a.a billingClient2 = inAppPurchaseActivity.billingClient;
                    if (billingClient2 != null) {
                        SkuDetailsListener skuDetailsListener = new SkuDetailsListener(inAppPurchaseActivity);
                        e.a.a.a.b_2 billingClientImpl = (e.a.a.a.b_2) billingClient2;
                        // When c() is false nothing is submitted and the listener gets v.k with a
                        // null list here, so SkuDetailsListener is still called back through a().
                        if (!billingClientImpl.c()) {
                            skuDetailsListener.a(e.a.a.a.v.k, null);
                            return;
                        } else if (TextUtils.isEmpty("inapp")) {
                            e.c.b.b.e.e.b_2.g("BillingClient", "Please fix the input params. SKU type can't be empty.");
                            skuDetailsListener.a(e.a.a.a.v.f, null);
                            return;
                        } else {
                            Future future = billingClientImpl.e(new a0(billingClientImpl, "inapp", skuList, null, skuDetailsListener), 30000L, new c0(skuDetailsListener));
                            // A null future from e makes the listener receive g() with a null list
                            // here; otherwise nothing more is done in this method, since a0 and c0
                            // were each given the listener.
                            if (future == null) {
                                skuDetailsListener.a(billingClientImpl.g(), null);
                                return;
                            }
                            return;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                    throw null;
                }
            } else {
                throw null;
            }
        }
    }

    @Override
    public void b() {
        InAppPurchaseActivity inAppPurchaseActivity = this.activity;
        e.a.a.a.a billingClient = inAppPurchaseActivity.billingClient;
        if (billingClient != null) {
            // A new BillingConnectionListener bound to the same activity is passed, so a later
            // callback through it runs the same a() logic as this one.
            billingClient.b(new BillingConnectionListener(inAppPurchaseActivity));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
    }
}
