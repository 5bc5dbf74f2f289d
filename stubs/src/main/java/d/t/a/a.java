// Stand-in for androidx LocalBroadcastManager under its shrunk name: in-process broadcasts delivered on the main looper.
package d.t.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class a {
    private static a instance;

    public final Context a;
    /** Each receiver's entries; also the lock for all the state below. */
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    /** The entries registered for each action. */
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();
    /** Broadcasts queued for the next message 1. */
    public final ArrayList<b_2> d = new ArrayList<>();
    public final Handler e = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                deliverPending();
            } else {
                super.handleMessage(message);
            }
        }
    };

    private a(Context context) {
        this.a = context;
    }

    public static synchronized a a(Context context) {
        // One per application, as a process has; a test run starts a new one for each test.
        if (instance == null || instance.a != context.getApplicationContext()) {
            instance = new a(context.getApplicationContext());
        }
        return instance;
    }

    public static a getInstance(Context context) {
        return a(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (b) {
            c_2 entry = new c_2(filter, receiver);
            ArrayList<c_2> entries = b.get(receiver);
            if (entries == null) {
                entries = new ArrayList<>();
                b.put(receiver, entries);
            }
            entries.add(entry);
            for (int i = 0; i < filter.countActions(); i++) {
                ArrayList<c_2> actionEntries = c.get(filter.getAction(i));
                if (actionEntries == null) {
                    actionEntries = new ArrayList<>();
                    c.put(filter.getAction(i), actionEntries);
                }
                actionEntries.add(entry);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (b) {
            ArrayList<c_2> entries = b.remove(receiver);
            if (entries == null) {
                return;
            }
            for (c_2 entry : entries) {
                for (int i = 0; i < entry.a.countActions(); i++) {
                    String action = entry.a.getAction(i);
                    ArrayList<c_2> actionEntries = c.get(action);
                    if (actionEntries != null) {
                        actionEntries.remove(entry);
                        if (actionEntries.isEmpty()) {
                            c.remove(action);
                        }
                    }
                }
            }
        }
    }

    // Hands each queued broadcast to its receivers that are still registered, outside the lock.
    private void deliverPending() {
        while (true) {
            b_2[] pending;
            synchronized (b) {
                if (d.isEmpty()) {
                    return;
                }
                pending = d.toArray(new b_2[0]);
                d.clear();
            }
            for (b_2 broadcast : pending) {
                for (c_2 entry : broadcast.b) {
                    boolean registered;
                    synchronized (b) {
                        ArrayList<c_2> live = b.get(entry.b);
                        registered = live != null && live.contains(entry);
                    }
                    if (registered) {
                        entry.b.onReceive(a, broadcast.a);
                    }
                }
            }
        }
    }

    /** A queued broadcast and the entries it matched. */
    public static final class b_2 {
        public final Intent a;
        public final ArrayList<c_2> b;

        public b_2(Intent intent, ArrayList<c_2> receivers) {
            this.a = intent;
            this.b = receivers;
        }
    }

    /** One registration: its filter, its receiver, and c, set while a broadcast is being matched. */
    public static final class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean c;

        public c_2(IntentFilter filter, BroadcastReceiver receiver) {
            this.a = filter;
            this.b = receiver;
        }
    }
}
