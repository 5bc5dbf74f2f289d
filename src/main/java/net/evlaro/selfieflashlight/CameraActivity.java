/*
 * Hosts the camera screen and ties it to ads, key input, billing and in-app review. onCreate has
 * to run first, because it sets the container, preference manager, analytics and interstitial that
 * the other lifecycle and entry methods read. When the preference allows it, a volume-down press
 * becomes a local broadcast that queues the intent for the receivers registered for its action.
 * The review flow chains two asynchronous tasks: requestReview fetches review info for
 * ReviewOwner, and ReviewOwner then starts the review activity and attaches
 * ReviewCompleteListener.
 */
package net.evlaro.selfieflashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.flashlight.CameraAdListener;
import app.flashlight.ReviewCompleteListener;
import app.flashlight.preference.AppPreferenceManager;
import app.flashlight.prefs.PreferencesBillingListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import e.a.a.a.k_2;
import e.c.b.d.a.e.c_2;
import e.c.b.d.a.e.d_2;
import e.c.b.d.a.e.h_2;
import e.c.b.d.a.g.g_2;
import e.c.b.d.a.g.n;
import e.c.b.d.a.g.r;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The main {@link Activity} hosting the camera screen.
 */
public final class CameraActivity extends AppCompatActivity {
    /**
     * The fragment host view, which onResume also uses to post the delayed system UI change.
     */
    public FrameLayout container;
    public AppPreferenceManager appPreferences;
    /**
     * Created and loaded in onCreate; onBackPressed only shows it once isLoaded reports true.
     */
    public InterstitialAd interstitialAd;
    public FirebaseAnalytics analytics;


    @Override
    public void onBackPressed() {
        // With ad-free enabled, back navigates. Otherwise back that would leave the camera screen
        // shows an interstitial that has loaded, and its close ends the activity.
        if (appPreferences.isAdFree()) {
            super.onBackPressed();
        } else {
            // Show the interstitial ad if one has been loaded
            if (interstitialAd != null && interstitialAd.isLoaded()
                    && Navigation.findNavController(this, R.id.fragment_container).getPreviousBackStackEntry() == null) {
                // Showing the ad takes the place of the back press, so super.onBackPressed is not
                // called on this path.
                interstitialAd.show();
            } else {
                // If no ad is loaded, or an earlier destination is on the back stack, back
                // navigates normally.
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        container = findViewById(R.id.fragment_container);
        // Initialize SharedPreferences
        appPreferences = new AppPreferenceManager(this);
        // obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Google Admobs
        interstitialAd = new InterstitialAd(this);
        // Debug builds use the test ad unit string, and every other build type uses the real one.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_test));
        } else {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        }
        // The listener is given this activity so that ad events can act on it.
        interstitialAd.setAdListener(new CameraAdListener(this));

        // Load the advertisement.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: until it finishes, isLoaded stays false and back presses
        // navigate normally.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The stored flag defaults to true, so the volume-down trigger stays on until the
        // preference is saved as false.
        boolean volumeDownTriggerEnabled = appPreferences.getPreferences().getBoolean(
                appPreferences.context.getString(R.string.perf_capture_volume_down_trigger_enabled_key), true);

        // Only volume-down is intercepted; any other key, or volume-down with the trigger off,
        // goes to the default handling.
        if (volumeDownTriggerEnabled && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // The key code travels under key_event_extra, and only receivers whose filter matches
            // key_event_action are collected.
            Intent intent = new Intent("key_event_action");
            intent.putExtra("key_event_extra", keyCode);

            // Local broadcast of the key event to the receivers registered for its action
            d.t.a.a broadcastManager = d.t.a.a.a(this);
            // All matching and queueing runs while holding the manager's lock object b.
            synchronized (broadcastManager.b) {
                String action = intent.getAction();
                String type = intent.resolveTypeIfNeeded(broadcastManager.a.getContentResolver());
                Uri data = intent.getData();
                String scheme = intent.getScheme();
                Set<String> categories = intent.getCategories();
                // Verbose resolution logs are written only when the intent carries
                // FLAG_DEBUG_LOG_RESOLUTION.
                boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
                if (debug) {
                    Log.v("LocalBroadcastManager",
                            "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
                }
                // Receivers are looked up by action; if no list exists for the action, nothing is
                // queued.
                ArrayList entries = broadcastManager.c.get(intent.getAction());
                if (entries != null) {
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Action list: " + entries);
                    }
                    ArrayList<d.t.a.a.c_2> receivers = null;
                    for (int i = 0; i < entries.size(); i++) {
                        d.t.a.a.c_2 receiver = (d.t.a.a.c_2) entries.get(i);
                        if (debug) {
                            Log.v("LocalBroadcastManager", "Matching against filter " + receiver.a);
                        }
                        // Flag c marks a receiver already collected in this pass, so a receiver
                        // listed more than once is added only once.
                        if (receiver.c) {
                            if (debug) {
                                Log.v("LocalBroadcastManager", "  Filter's target already added");
                            }
                        } else {
                            int match = receiver.a.match(action, type, scheme, data, categories,
                                    "LocalBroadcastManager");
                            // A non-negative match means the filter accepted the intent; negative
                            // values are turned into a reason only for the debug log.
                            if (match >= 0) {
                                if (debug) {
                                    Log.v("LocalBroadcastManager",
                                            "  Filter matched!  match=0x" + Integer.toHexString(match));
                                }
                                if (receivers == null) {
                                    receivers = new ArrayList<>();
                                }
                                receivers.add(receiver);
                                receiver.c = true;
                            } else if (debug) {
                                String reason;
                                switch (match) {
                                    case -4:
                                        reason = "category";
                                        break;
                                    case -3:
                                        reason = "action";
                                        break;
                                    case -2:
                                        reason = "data";
                                        break;
                                    case -1:
                                        reason = "type";
                                        break;
                                    default:
                                        reason = "unknown reason";
                                }
                                Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
                            }
                        }
                    }
                    if (receivers != null) {
                        for (int i = 0; i < receivers.size(); i++) {
                            // The flags are cleared after collection so the next broadcast can
                            // match the same receivers again.
                            receivers.get(i).c = false;
                        }
                        // Queues the intent with its receivers on list d; delivery happens when
                        // handler e handles message 1, not inside this call.
                        broadcastManager.d.add(new d.t.a.a.b_2(intent, receivers));
                        // Avoids adding a second message 1 while one is already pending.
                        if (!broadcastManager.e.hasMessages(1)) {
                            broadcastManager.e.sendEmptyMessage(1);
                        }
                    }
                }
            }

            // Returning true consumes the key, so the system's default volume handling does not
            // run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        try {
            // Hide the system bars once the layout is shown
            container.postDelayed(() -> container.setSystemUiVisibility(4871), 500L);
            super.onResume();
        } catch (Throwable throwable) {
            // rethrow never returns; throwing its declared RuntimeException only satisfies the
            // compiler's flow checks, and the original throwable propagates unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Connects a new billing client; CameraFragment calls this on every resume.
     */
    public final void initializePlayBillingClient() {
        try {

            // Connect to the billing service with the preference manager's purchase listener
            Context context = appPreferences.context;
            // Context and listener come from the preference manager, and the new client is not
            // stored on the activity; it is only handed to its connection listener.
            k_2 purchaseListener = appPreferences.purchaseListener;
            // Either check failing throws, and the catch rethrows it unchanged.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // Each call builds a new client instance.
            e.a.a.a.a billingClient = new e.a.a.a.b_2(true, context, purchaseListener);
            // Starts the connection with a listener that holds both the preference manager and
            // this client.
            billingClient.b(new PreferencesBillingListener(appPreferences, billingClient));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Asks for an in-app review once the usage count is above 2 and the review dialog
     * hasn't been shown before.
     */
    public final void requestReview() {
        // The usage count must be at least 3, and the shown-before flag, which defaults to false,
        // must still be false.
        boolean requestReviewNow = appPreferences.getAppOpenCount() > 2 &&
                !appPreferences.getPreferences().getBoolean(
                        appPreferences.context.getString(R.string.perf_is_review_dialog_shown_before), false);

        if (requestReviewNow) {
            PlayCoreDialogWrapperActivity.a(this);

            /* Asking for review */
            Context context = getApplicationContext();
            // The application context is preferred, and the activity itself is the fallback when
            // it is null.
            if (context == null) context = this;
            // The same reviewManager is later passed to ReviewOwner, which uses its field b to
            // build the flow's result receiver.
            final d_2 reviewManager = new d_2(new h_2(context));
            h_2 reviewService = reviewManager.a;
            // Logs the request with reviewService.b filled into the format string.
            h_2.c.a(4, "requestInAppReview (%s)", new Object[]{reviewService.b});
            n requestSource = new n<>();
            // The request object receives requestSource twice, and the task read from its field a
            // is what ReviewOwner waits on.
            reviewService.a.b(new e.c.b.d.a.e.f_2(reviewService, requestSource, requestSource));
            r reviewRequest = requestSource.a;
            // ReviewOwner gets the activity and the manager so it can start the review flow once
            // review info arrives.
            e.c.b.d.a.g.a reviewInfoListener = new ReviewOwner(this, reviewManager);
            Executor executor = e.c.b.d.a.g.e_2.a;
            reviewRequest.b.a(new g_2<>(executor, reviewInfoListener));
            reviewRequest.c();
        }
    }

    /**
     * The review-info listener: ReviewCompleteListener reads the activity from it.
     */
    public static final class ReviewOwner implements e.c.b.d.a.g.a<e.c.b.d.a.e.a> {
        /**
         * The activity used as the intent's context and to start it.
         */
        public final CameraActivity activity;
        /**
         * Supplies field b for the flow's result receiver.
         */
        public final d_2 reviewManager;

        ReviewOwner(CameraActivity activity, d_2 reviewManager) {
            this.activity = activity;
            this.reviewManager = reviewManager;
        }

        @Override
        public final void a(r<e.c.b.d.a.e.a> request) {
            /* If the task was completed successfully, the result will contain the user's
               review request information, which is used to launch the review flow. */
            if (request.e()) {
                e.c.b.d.a.e.a reviewInfo = request.d();
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                // The confirmation intent comes from field e of the review info, which must be a
                // b_2 or the cast throws ClassCastException.
                intent.putExtra("confirmation_intent", ((e.c.b.d.a.e.b_2) reviewInfo).e);
                n flowSource = new n<>();
                // A second request source tracks the flow, and its receiver, built from
                // reviewManager.b, travels inside the intent.
                intent.putExtra("result_receiver", new c_2(reviewManager.b, flowSource));
                activity.startActivity(intent);
                r reviewFlow = flowSource.a;
                // The completion listener is attached to the flow task only after the activity has
                // been started.
                ReviewCompleteListener completeListener = new ReviewCompleteListener<>(this);
                Executor executor = e.c.b.d.a.g.e_2.a;
                reviewFlow.b.a(new g_2<>(executor, completeListener));
                reviewFlow.c();
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so checked throwables pass through
        // without a throws clause; this method always throws and never returns.
        throw (T) thrown;
    }
}
