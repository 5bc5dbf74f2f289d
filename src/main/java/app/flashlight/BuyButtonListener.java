/*
 * Click handler that starts the purchase of one item from its e.a.a.a.l details. It checks the
 * item list, fills a d_2 with only that list set, and logs an add_to_cart event to the activity's
 * FirebaseAnalytics. It then builds a request Bundle, runs a callable through billingClientImpl.e
 * and waits up to 5000 ms for a Bundle holding BUY_INTENT. A zero code opens ProxyBillingActivity
 * with that intent; other outcomes produce a result that is passed on and logged under the
 * "billing" tag. Both activity.analytics and activity.billingClient must be set, or the Kotlin
 * uninitialized-property exception is thrown.
 */
package app.flashlight;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.InAppPurchaseActivity;

public final class BuyButtonListener implements View.OnClickListener {
    public final InAppPurchaseActivity activity;
    /**
     * Details of the single item this button buys; every click uses it for the purchase and for
     * the analytics item_id and item_name.
     */
    public final e.a.a.a.l skuDetails;

    public BuyButtonListener(InAppPurchaseActivity activity, e.a.a.a.l skuDetails) {
        this.activity = activity;
        this.skuDetails = skuDetails;
    }

    @Override
    public final void onClick(View view) {
        e.a.a.a.e_2 billingResult;
        e.a.a.a.l details = this.skuDetails;
        ArrayList<e.a.a.a.l> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(details);
        // With one element just added, these checks pass unless skuDetails is null, which raises
        // "SKU cannot be null."
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i) == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        // The type and package checks only run when more than one item is listed, so a single item
        // skips them.
        if (skuDetailsList.size() > 1) {
            e.a.a.a.l first = skuDetailsList.get(0);
            String type = first.b();
            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (!type.equals(skuDetailsList.get(i).b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            // An empty package name on the first item requires every item's c() to be empty too;
            // otherwise every c() must equal it exactly.
            String packageName = first.c();
            if (TextUtils.isEmpty(packageName)) {
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (!TextUtils.isEmpty(skuDetailsList.get(i).c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            } else {
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (!packageName.equals(skuDetailsList.get(i).c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
        }
        // Every d_2 field except g is cleared, so f is 0, h is false and a, b, c, d and e are
        // null; these values decide later which checks and extras apply.
        e.a.a.a.d_2 billingFlowParams = new e.a.a.a.d_2(null);
        billingFlowParams.a = null;
        billingFlowParams.b = null;
        billingFlowParams.e = null;
        billingFlowParams.c = null;
        billingFlowParams.d = null;
        billingFlowParams.f = 0;
        billingFlowParams.g = skuDetailsList;
        billingFlowParams.h = false;
        // Analytics must be set before any billing work: a null analytics field skips everything
        // and throws at the end of this method.
        FirebaseAnalytics firebaseAnalytics = this.activity.analytics;
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            String sku = this.skuDetails.a();
            Intrinsics.checkNotNullExpressionValue(sku, "skuDetails.sku");
            bundle.putString("item_id", sku);
            String title = this.skuDetails.b.optString("title");
            Intrinsics.checkNotNullExpressionValue(title, "skuDetails.title");
            bundle.putString("item_name", title);
            bundle.putString("item_category", "app_upgrade");
            // The add_to_cart event is logged before billingClient is checked, so it is sent even
            // when the purchase cannot start.
            firebaseAnalytics.logEvent("add_to_cart", bundle);
            e.a.a.a.a billingClient = this.activity.billingClient;
            if (billingClient != null) {
                e.a.a.a.b_2 billingClientImpl = (e.a.a.a.b_2) billingClient;
                // Leaving "done" skips the failure report made at the end of "report".
                done:
                {
                    report:
                    {
                        // When c() is false nothing is attempted and v.k goes to
                        // billingClientImpl.d at the end of report.
                        if (billingClientImpl.c()) {
                            ArrayList<e.a.a.a.l> skus = new ArrayList<>();
                            skus.addAll(billingFlowParams.g);
                            e.a.a.a.l firstSku = skus.get(0);
                            String skuType = firstSku.b();
                            // The first item's type stands for all, since the checks above force
                            // one shared type; a "subs" item also needs h set on the client.
                            if (skuType.equals("subs") && !billingClientImpl.h) {
                                e.c.b.b.e.e.b_2.g("BillingClient", "Current client doesn't support subscriptions.");
                                billingResult = e.a.a.a.v.m;
                            } else {
                                // isUpdate follows d_2.c, which is null as built above, so this
                                // check passes and either o or p is chosen later.
                                boolean isUpdate = billingFlowParams.c != null;
                                if (isUpdate && !billingClientImpl.i) {
                                    e.c.b.b.e.e.b_2.g("BillingClient",
                                            "Current client doesn't support subscriptions update.");
                                    billingResult = e.a.a.a.v.n;
                                } else {
                                    // noEmptyPackageName turns false at the first item whose c()
                                    // is empty; one item with a package name leaves it true.
                                    boolean noEmptyPackageName = true;
                                    ArrayList<e.a.a.a.l> paramSkus = billingFlowParams.g;
                                    for (int i = 0; i < paramSkus.size(); i++) {
                                        if (paramSkus.get(i).c().isEmpty()) {
                                            noEmptyPackageName = false;
                                            break;
                                        }
                                    }
                                    // Any non-default d_2 field, or items that all carry a package
                                    // name, counts as extra params and then requires j on the
                                    // client; e.g. one item with a non-empty c() makes this true
                                    // even though every other field was cleared.
                                    boolean hasExtraParams = billingFlowParams.h || billingFlowParams.b != null
                                            || billingFlowParams.a != null || billingFlowParams.e != null
                                            || billingFlowParams.f != 0 || noEmptyPackageName;
                                    if (hasExtraParams && !billingClientImpl.j) {
                                        e.c.b.b.e.e.b_2.g("BillingClient",
                                                "Current client doesn't support extra params for buy intent.");
                                        billingResult = e.a.a.a.v.g;
                                    } else {
                                        // Builds a comma-separated list from each item's
                                        // String.valueOf, e.g. two items give "X, Y", with no
                                        // separator after the last.
                                        String skuList = "";
                                        for (int i = 0; i < skus.size(); i++) {
                                            String prefix = String.valueOf(skuList);
                                            String item = String.valueOf(skus.get(i));
                                            skuList = prefix + item;
                                            if (i < skus.size() - 1) {
                                                skuList = String.valueOf(skuList).concat(", ");
                                            }
                                        }
                                        // 41 is the length of the two fixed pieces, 28 for
                                        // "Constructing buy intent for " plus 13 for ", item type:
                                        // ", so the builder starts exactly large enough.
                                        int capacity = skuList.length() + 41 + skuType.length();
                                        e.c.b.b.e.e.b_2.d("BillingClient",
                                                new StringBuilder(capacity).append("Constructing buy intent for ")
                                                .append(skuList).append(", item type: ").append(skuType).toString());
                                        Callable callable;
                                        // With j set, each optional field that is non-empty or
                                        // non-default is copied into one Bundle for the o
                                        // callable; without j, p gets only the first item and
                                        // type, or n is used for an update.
                                        if (billingClientImpl.j) {
                                            Bundle extraParams = new Bundle();
                                            extraParams.putString("playBillingLibraryVersion", billingClientImpl.b);
                                            if (billingFlowParams.f != 0) {
                                                extraParams.putInt("prorationMode", billingFlowParams.f);
                                            }
                                            if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                                extraParams.putString("accountId", billingFlowParams.b);
                                            }
                                            if (!TextUtils.isEmpty(billingFlowParams.e)) {
                                                extraParams.putString("obfuscatedProfileId", billingFlowParams.e);
                                            }
                                            if (billingFlowParams.h) {
                                                extraParams.putBoolean("vr", true);
                                            }
                                            // skusToReplace is a one-element list built from c,
                                            // added only when c is non-empty.
                                            if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                                extraParams.putStringArrayList("skusToReplace",
                                                        new ArrayList<>(Arrays.asList(new String[]{billingFlowParams.c})));
                                            }
                                            if (!TextUtils.isEmpty(billingFlowParams.d)) {
                                                extraParams.putString("oldSkuPurchaseToken", billingFlowParams.d);
                                            }
                                            if (billingClientImpl.l && billingClientImpl.p) {
                                                extraParams.putBoolean("enablePendingPurchases", true);
                                            }
                                            // skuDetailsToken and skuPackageName come from the
                                            // first item only; the other items contribute just
                                            // their a() values through additionalSkus.
                                            if (!firstSku.b.optString("skuDetailsToken").isEmpty()) {
                                                extraParams.putString("skuDetailsToken",
                                                        firstSku.b.optString("skuDetailsToken"));
                                            }
                                            if (!TextUtils.isEmpty(firstSku.c())) {
                                                extraParams.putString("skuPackageName", firstSku.c());
                                            }
                                            if (!TextUtils.isEmpty(billingClientImpl.r)) {
                                                extraParams.putString("accountName", billingClientImpl.r);
                                            }
                                            // Items after the first go into additionalSkus by a(),
                                            // in list order; with a single item this key is
                                            // absent.
                                            if (skus.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                                for (int i = 1; i < skus.size(); i++) {
                                                    additionalSkus.add(skus.get(i).a());
                                                }
                                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                            }
                                            // Version choice is 9 when l is set, else 7 when d_2.h
                                            // is set, else 6; with h cleared above, a client
                                            // without l gets 6.
                                            int apiVersion = billingClientImpl.l ? 9 : billingFlowParams.h ? 7 : 6;
                                            callable = new e.a.a.a.o(billingClientImpl, apiVersion, firstSku, skuType,
                                                    billingFlowParams, extraParams);
                                        } else {
                                            callable = isUpdate
                                                    ? new e.a.a.a.n(billingClientImpl, billingFlowParams, firstSku)
                                                    : new e.a.a.a.p(billingClientImpl, firstSku, skuType);
                                        }
                                        // e is given the same 5000 value that bounds future.get
                                        // below, and a wait longer than 5000 ms ends in
                                        // TimeoutException there.
                                        Future future = billingClientImpl.e(callable, 5000L, null);
                                        // Breaking out of failed lands on the v.k assignment after
                                        // this block, which then falls through to the d() call at
                                        // the end of report.
                                        failed:
                                        {
                                            try {
                                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                // The response code and debug message are both read
                                                // from the returned Bundle before the code is
                                                // tested.
                                                int responseCode = e.c.b.b.e.e.b_2.a(buyIntentBundle, "BillingClient");
                                                String debugMessage = e.c.b.b.e.e.b_2.f(buyIntentBundle, "BillingClient");
                                                if (responseCode != 0) {
                                                    // 52 covers the 41-character prefix plus up to 11
                                                    // characters for an int such as -2147483648.
                                                    e.c.b.b.e.e.b_2.g("BillingClient",
                                                            new StringBuilder(52)
                                                            .append("Unable to buy item, Error response code: ")
                                                            .append(responseCode).toString());
                                                    e.a.a.a.e_2.a resultBuilder = e.a.a.a.e_2.a();
                                                    resultBuilder.a = responseCode;
                                                    resultBuilder.b = debugMessage;
                                                    billingResult = resultBuilder.a();
                                                    // A non-zero code goes to a() on the d.b.a chain
                                                    // with a null second argument, and break done skips
                                                    // the d() call at the end of report.
                                                    billingClientImpl.d.b.a.a(billingResult, null);
                                                    break done;
                                                }
                                                // The BUY_INTENT PendingIntent and the client's s
                                                // value travel as extras to ProxyBillingActivity,
                                                // which this activity then starts.
                                                Intent intent = new Intent(this.activity, ProxyBillingActivity.class);
                                                intent.putExtra("result_receiver", billingClientImpl.s);
                                                intent.putExtra("BUY_INTENT",
                                                        (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                                this.activity.startActivity(intent);
                                            } catch (TimeoutException | CancellationException ex) {
                                                // A timeout or cancellation gives v.l and exits
                                                // report, so d(billingResult) still runs; 68 is 50
                                                // fixed characters before the SKU list plus 18 after
                                                // it.
                                                e.c.b.b.e.e.b_2.g("BillingClient",
                                                        new StringBuilder(skuList.length() + 68)
                                                        .append("Time out while launching billing flow: ; for sku: ")
                                                        .append(skuList).append("; try to reconnect").toString());
                                                billingResult = e.a.a.a.v.l;
                                                break report;
                                            } catch (Exception ex) {
                                                // Any other exception leaves through failed, so the
                                                // reported result is v.k rather than v.l; 69 is one
                                                // more than above because "Exception" is one
                                                // character longer than "Time out".
                                                e.c.b.b.e.e.b_2.g("BillingClient",
                                                        new StringBuilder(skuList.length() + 69)
                                                        .append("Exception while launching billing flow: ; for sku: ")
                                                        .append(skuList).append("; try to reconnect").toString());
                                                break failed;
                                            }
                                            // Only reached after startActivity returns; v.j is
                                            // kept for the log line and d() is not called.
                                            billingResult = e.a.a.a.v.j;
                                            break done;
                                        }
                                        billingResult = e.a.a.a.v.k;
                                    }
                                }
                            }
                        } else {
                            billingResult = e.a.a.a.v.k;
                        }
                    }
                    // The unsupported cases, a false c(), a timeout and any other exception all
                    // fall out of report and reach this call.
                    billingClientImpl.d(billingResult);
                }
                Intrinsics.checkNotNullExpressionValue(billingResult, "billingResult");
                // Logs b followed directly by a, with no separator, on every path that reached the
                // client.
                Log.d("billing", billingResult.b + billingResult.a);
                return;
            }
            // Reached when billingClient is null, after the analytics event has already been
            // logged.
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
        throw null;
    }
}
