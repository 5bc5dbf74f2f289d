/*
 * Shows one in-app product and handles its purchase through a billing client built in onCreate.
 * The client is created with purchaseListener, which consumes purchases on success, shows a toast
 * on a cancel or error, and rebuilds the client on two specific response codes. When the
 * connection starts, BillingConnectionListener is given the activity. bindProduct fills the
 * product views and buy button from product details, and consumePurchase reports its outcome to a
 * PurchaseUpdateListener. onDestroy tears the client down field by field.
 */
package net.evlaro.selfieflashlight;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.flashlight.BillingConnectionListener;
import app.flashlight.BuyButtonListener;
import app.flashlight.PurchaseUpdateListener;
import app.flashlight.preference.AppPreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import e.a.a.a.e0;
import e.a.a.a.e_2;
import e.a.a.a.f0;
import e.a.a.a.h_2;
import e.a.a.a.k_2;
import e.a.a.a.l;
import e.a.a.a.v;

import java.util.List;

import org.json.JSONObject;

/**
 * Displays the in-app product with the option to buy it.
 */
public final class InAppPurchaseActivity extends AppCompatActivity {
    public AppPreferenceManager appPreferenceManager;
    /**
     * Used by bindProduct to log view_cart.
     */
    public FirebaseAnalytics analytics;
    /**
     * Replaced each time startBillingConnection runs; consumePurchase and onDestroy cast it to
     * b_2.
     */
    public e.a.a.a.a billingClient;

    /**
     * When the Activity is first created, set the content to activity_in_app_purchase layout
     * and do setup for the firebase analytics, preferences and the billing connection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);

        // Enable up action on the ActionBar at the top
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Initialize SharedPreferences
        appPreferenceManager = new AppPreferenceManager(this);

        // Needs purchaseListener, a field set during construction, so it is already non-null when
        // onCreate runs.
        startBillingConnection();
    }

    public final void startBillingConnection() {
        try {
            k_2 listener = purchaseListener;
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // Each call assigns a new client to billingClient, replacing the previous reference.
            billingClient = new e.a.a.a.b_2(true, this, listener);

            // The connection listener is given the activity.
            billingClient.b(new BillingConnectionListener(this));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Assigned in a field initializer, so it exists before onCreate runs, and every client built
     * by startBillingConnection uses it.
     */
    public final k_2 purchaseListener = new k_2() {
        @Override
        public final void a(e_2 billingResult, List<h_2> purchases) {
            // Logs field b followed by field a, with no separator between them.
            Log.d("purchaseUpdateListener", billingResult.b + billingResult.a);

            int responseCode = billingResult.a;
            // -1 is only a placeholder; every branch that shows a toast first sets a real string
            // id.
            int errorMessageId = -1;
            boolean retryConnection = false;

            // Purchase successful
            if (responseCode == 0) {
                // A success with a null list does nothing; otherwise each purchase is consumed
                // separately.
                if (purchases != null) {
                    for (h_2 purchase : purchases) {
                        consumePurchase(InAppPurchaseActivity.this, purchase);
                    }
                }

            } else {

                // Example: a response of 3 falls to default and shows the generic purchase error
                // toast.
                switch (responseCode) {
                    // Purchase cancelled by the user
                    case 1:
                        errorMessageId = R.string.app_upgrade_cancelled;
                        break;

                    // Connect to the billing service again
                    case -1:
                    case 5:
                        retryConnection = true;
                        break;

                    default:
                        errorMessageId = R.string.app_upgrade_purchase_error;
                }

                if (retryConnection) {
                    // Reconnecting rebuilds the client through startBillingConnection, and no
                    // toast is shown in this case.
                    retryBillingConnection(InAppPurchaseActivity.this);
                } else {
                    String errorString = getString(errorMessageId);
                    Toast.makeText(InAppPurchaseActivity.this, errorString, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    };

    /**
     * Consumes the given purchase.
     */
    public static final void consumePurchase(InAppPurchaseActivity activity, h_2 purchase) {
        // The token is read from key token, falling back to purchaseToken.
        JSONObject purchaseJson = purchase.c;
        String token = purchaseJson.optString("token",
                purchaseJson.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        // The params are built with a null argument and then given the token in field a.
        e.a.a.a.f_2 consumeParams = new e.a.a.a.f_2(null);
        consumeParams.a = token;

        // Every path below either passes this listener a result or returns after a non-null e()
        // call.
        PurchaseUpdateListener consumeListener = new PurchaseUpdateListener(activity, purchase);
        e.a.a.a.b_2 client = (e.a.a.a.b_2) activity.billingClient;
        e_2 result;
        // If c() is false, e() is never called and v.k is reported to the listener at once.
        if (!client.c()) {
            result = v.k;
        } else {
            if (client.e(new f0(client, consumeParams, consumeListener), 30000L,
                    new e0(consumeListener, consumeParams)) != null) {
                // A non-null return from e() ends this method without calling the listener here.
                return;
            }
            result = client.g();
        }
        // Reached on either fallback path; the listener receives the result together with the
        // token.
        consumeListener.a(result, consumeParams.a);
    }

    /**
     * Sets the product title, description and price and sets an onClickListener for
     * the buy button, then logs the view_cart event.
     */
    public static final void bindProduct(InAppPurchaseActivity activity, l productDetails) {
        TextView productTitleView = activity.findViewById(R.id.in_app_purchase_title_label);
        // Title, description and price are read with optString, so a missing key shows an empty
        // string.
        productTitleView.setText(productDetails.b.optString("title"));

        TextView productDescriptionView = activity.findViewById(R.id.in_app_purchase_description_label);
        productDescriptionView.setText(productDetails.b.optString("description"));

        TextView priceView = activity.findViewById(R.id.in_app_purchase_price_label);
        priceView.setText(productDetails.b.optString("price"));

        Button buyButton = activity.findViewById(R.id.in_app_upgrade_button);
        // Each call installs a new click listener that holds these product details.
        buyButton.setOnClickListener(new BuyButtonListener(activity, productDetails));

        // view_cart is logged with an empty bundle once the views are filled.
        activity.analytics.logEvent("view_cart", new Bundle());
    }

    /**
     * Rebuilds the client from scratch rather than reconnecting the existing one.
     */
    public static final void retryBillingConnection(InAppPurchaseActivity activity) {
        activity.startBillingConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // End the billing connection
        e.a.a.a.b_2 client = (e.a.a.a.b_2) billingClient;
        try {
            // Assumes billingClient was set in onCreate; the cast and the field reads depend on
            // it.
            client.d.a();
            if (client.g != null) {
                e.a.a.a.b_2.a connection = client.g;
                // The two writes happen under the connection's own lock object a.
                synchronized (connection.a) {
                    connection.c = null;
                    connection.b = true;
                }
            }
            // Unbinding happens only when client.g and client.f are both set. client.g is then
            // cleared, so a second end skips it.
            if (client.g != null && client.f != null) {
                e.c.b.b.e.e.b_2.d("BillingClient", "Unbinding from service.");
                client.e_4.unbindService(client.g);
                client.g = null;
            }
            // f is cleared whether or not unbinding happened.
            client.f = null;
            if (client.q != null) {
                client.q.shutdownNow();
                // The executor in q, if one exists, is shut down and the reference is dropped.
                client.q = null;
            }
        } catch (Exception exception) {
            // A failure while ending is logged, not thrown, so onDestroy always completes.
            e.c.b.b.e.e.b_2.g("BillingClient",
                    "There was an exception while ending connection: " + exception);
        } finally {
            // Runs even after a logged failure, so field a is set to 3 on every path.
            client.a = 3;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through back handling, and returning true marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Lets checked throwables pass through unchanged; the method never returns normally.
        throw (T) thrown;
    }
}
