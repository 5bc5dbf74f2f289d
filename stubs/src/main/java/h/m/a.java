// Stand-in for Kotlin's Closeable.closeFinally (kotlin.io.CloseableKt) under its shrunk name; hands on to kotlin-stdlib.
package h.m;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class a {
    public static void d(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
