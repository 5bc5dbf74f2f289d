// Stand-in for Play Core's task OnCompleteListener under its shrunk name.
package e.c.b.d.a.g;

public interface a<T> {
    void a(r<T> task);
}
