// Stand-in for Play Core's ReviewInfo under its shrunk name.
package e.c.b.d.a.e;

public abstract class a {
}
