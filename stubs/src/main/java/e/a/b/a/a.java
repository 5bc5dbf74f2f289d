// Stand-in for the compiler's shrunk string-building helper (length sums, builders, two-string concatenation).
package e.a.b.a;

public final class a {
    public static int b(String text, int extra) {
        return text.length() + extra;
    }

    public static StringBuilder o(String text) {
        return new StringBuilder(text);
    }

    public static String z(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }
}
