// Stand-in for Play Core's TaskCompletionSource under its shrunk name.
package e.c.b.d.a.g;

public final class n<T> {
    public final r<T> a = new r<>();

    public void b(T result) {
        a.complete(result);
    }
}
