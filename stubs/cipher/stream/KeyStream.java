/*
 * Stand-in for cipher.stream.KeyStream, a string decoder's missing key step. By the owner's rule
 * the hidden strings stay hidden: this decodes nothing and leaves its input as it is.
 */
package cipher.stream;

public final class KeyStream {
    public static void advance(char[] state, char[] key, int index) {
    }
}
