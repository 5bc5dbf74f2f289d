// Stand-in for Kotlin's List.getOrNull (kotlin.collections.CollectionsKt) under its shrunk name; hands on to kotlin-stdlib.
package h.l;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class a {
    public static <T> T a(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }
}
