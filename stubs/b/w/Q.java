/*
 * Stand-in for b.w.Q, a string decoder's missing key step. By the owner's rule the hidden strings
 * stay hidden: this decodes nothing and leaves its input as it is.
 */
package b.w;

public final class Q {
    public static void a(char[] state, char[] key, int index) {
    }
}
