/*
 * Robolectric tests for the in-app purchase screen. They drive InAppPurchaseActivity against a
 * BillingStore that the test seeds with one product and can tell to let the next buy through.
 * openShop builds the activity through a controller kept in a field, so buy and the lifecycle test
 * can pause, resume and destroy that same instance. settle is called after each step that hands
 * work to the billing client. Assertions go through views, toasts, preferences and analytics log
 * lines, plus fields of the client cast from shop.billingClient.
 */
package net.evlaro.selfieflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.flashlight.BuyButtonListener;

import com.android.billingclient.api.ProxyBillingActivity;

import e.a.a.a.BillingStore;
import e.a.a.a.b_2;
import e.a.a.a.e_2;
import e.a.a.a.h_2;
import e.a.a.a.l;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openShop. buy and leavingTheShopEndsItsConnection drive the shop's lifecycle through
     * it, so openShop must run first.
     */
    private ActivityController<InAppPurchaseActivity> controller;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the client's queued background work and its answers run. */
    private static void settle(InAppPurchaseActivity shop) throws Exception {
        idle();
        ((b_2) shop.billingClient).e(() -> null, 1000, null).get();
        idle();
    }

    private InAppPurchaseActivity openShop(Intent intent) throws Exception {
        // The product is added before the activity is built, so the shop shows it once setup is
        // settled. Its title, description and price are what cartOpensTheShopWithTheProduct reads
        // back.
        BillingStore.get(app).addProduct("{\"productId\":\"app_upgrade\",\"type\":\"inapp\","
                + "\"title\":\"Upgrade\",\"description\":\"No ads\",\"price\":\"$1.99\"}");
        controller = Robolectric.buildActivity(InAppPurchaseActivity.class, intent).setup();
        InAppPurchaseActivity shop = controller.get();
        settle(shop);
        return shop;
    }

    /** Taps buy; as Android does, the shop is paused while ProxyBillingActivity is in front of it. */
    private void buy(InAppPurchaseActivity shop) throws Exception {
        shop.findViewById(R.id.in_app_upgrade_button).performClick();
        controller.pause();
        // ProxyBillingActivity is built from the intent the buy click started. The shop resumes
        // only after it is set up, and settle then lets the result come back.
        Robolectric.buildActivity(ProxyBillingActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
        controller.resume();
        settle(shop);
    }

    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event));
    }

    private static String text(InAppPurchaseActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    /**
     * Builds the e_2 passed as the first argument to purchaseListener.a, with only the code set.
     */
    private static e_2 result(int code) {
        e_2.a builder = e_2.a();
        builder.a = code;
        return builder.a();
    }

    @Test
    public void cartOpensTheShopWithTheProduct() throws Exception {
        StartApp.prepareHost(app, 0, 1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        // The cart button on the camera screen must start InAppPurchaseActivity, whose intent is
        // then used to open the shop.
        camera.findViewById(R.id.cart_button).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(InAppPurchaseActivity.class.getName(), intent.getComponent().getClassName());

        InAppPurchaseActivity shop = openShop(intent);
        assertEquals("Upgrade", text(shop, R.id.in_app_purchase_title_label));
        assertEquals("No ads", text(shop, R.id.in_app_purchase_description_label));
        assertEquals("$1.99", text(shop, R.id.in_app_purchase_price_label));
        // Opening the shop logs view_cart, and navigating up finishes it.
        assertTrue(logged("event view_cart"));
        shop.onSupportNavigateUp();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void buyIsCancelledByDefaultAndUpgradesWhenLetThrough() throws Exception {
        InAppPurchaseActivity shop = openShop(null);
        buy(shop);
        // The click logs add_to_cart with the item's category, id and name, in that order.
        assertTrue(logged("event add_to_cart item_category=app_upgrade item_id=app_upgrade item_name=Upgrade"));
        // With nothing let through, the buy ends with the cancel toast and no upgrade.
        assertEquals(shop.getString(R.string.app_upgrade_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(shop.appPreferenceManager.isAdFree());

        // letNextBuyThrough makes the second buy succeed: ad-free is set, the success toast shows
        // and purchase is logged.
        BillingStore.get(app).letNextBuyThrough();
        buy(shop);
        assertTrue(shop.appPreferenceManager.isAdFree());
        assertEquals(shop.getString(R.string.app_upgrade_success), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("event purchase item_category=app_upgrade item_id=app_upgrade"));
    }

    @Test
    public void cameraResumeRestoresTheUpgradeFromHistory() throws Exception {
        InAppPurchaseActivity shop = openShop(null);
        BillingStore.get(app).letNextBuyThrough();
        buy(shop);
        // Clearing the preferences drops the local ad-free flag. A true value on the new camera
        // screen can then only come from the purchase the store kept.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        StartApp.prepareHost(app, 0, 1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        assertTrue(camera.appPreferences.isAdFree());
        // The ad-free camera screen hides the cart button.
        assertEquals(View.GONE, camera.findViewById(R.id.cart_button).getVisibility());
    }

    @Test
    public void leavingTheShopEndsItsConnection() throws Exception {
        InAppPurchaseActivity shop = openShop(null);
        b_2 client = (b_2) shop.billingClient;
        controller.pause();
        // Pausing alone leaves c() true. Only navigating up and destroying change a to 3 and c()
        // to false.
        assertTrue(client.c());
        shop.onSupportNavigateUp();
        controller.stop().destroy();
        assertEquals(3, client.a);
        assertFalse(client.c());
    }

    @Test
    public void buyButtonChecksTheItemAndTheClient() throws Exception {
        InAppPurchaseActivity shop = openShop(null);
        ShadowLog.clear();
        // The log is cleared first, so the absent add_to_cart shows the null item threw before
        // anything was logged.
        assertThrows(IllegalArgumentException.class, () -> new BuyButtonListener(shop, null).onClick(null));
        assertFalse(logged("event add_to_cart"));

        // A subscription on a client without subscriptions fails without a buy.
        ((b_2) shop.billingClient).h = false;
        new BuyButtonListener(shop, new l("{\"productId\":\"app_upgrade\",\"type\":\"subs\"}")).onClick(null);
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertEquals(shop.getString(R.string.app_upgrade_purchase_error), ShadowToast.getTextOfLatestToast());

        // With the service disconnected a buy fails with -1 and reconnects on a new client.
        b_2 ended = (b_2) shop.billingClient;
        ended.g.onServiceDisconnected(null);
        shop.findViewById(R.id.in_app_upgrade_button).performClick();
        assertNull(shadowOf(shop).getNextStartedActivity());
        // The failed buy replaced the client, and settle lets the new client reach the point where
        // c() is true.
        assertNotSame(ended, shop.billingClient);
        settle(shop);
        assertTrue(((b_2) shop.billingClient).c());
    }

    @Test
    public void purchaseResultCodes() throws Exception {
        InAppPurchaseActivity shop = openShop(null);
        // Codes −1 and 5 each make the shop replace its client, and neither shows a toast.
        for (int code : new int[] {-1, 5}) {
            e.a.a.a.a before = shop.billingClient;
            shop.purchaseListener.a(result(code), null);
            assertNotSame(before, shop.billingClient);
        }
        assertNull(ShadowToast.getLatestToast());
        // Code 0 with a null purchase list shows no toast, while code 7 shows the purchase error.
        shop.purchaseListener.a(result(0), null);
        assertNull(ShadowToast.getLatestToast());
        shop.purchaseListener.a(result(7), null);
        assertEquals(shop.getString(R.string.app_upgrade_purchase_error), ShadowToast.getTextOfLatestToast());

        // A purchase the store doesn't hold fails to consume and upgrades nothing.
        ShadowToast.reset();
        // Resetting toasts and settling first means the unknown-token check starts with nothing
        // pending and nothing shown.
        settle(shop);
        shop.purchaseListener.a(result(0), List.of(new h_2(
                new JSONObject("{\"productId\":\"app_upgrade\",\"purchaseToken\":\"unknown\"}"))));
        settle(shop);
        assertFalse(shop.appPreferenceManager.isAdFree());
        assertNull(ShadowToast.getLatestToast());
    }
}
