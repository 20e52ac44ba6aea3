/*
 * Stand-in for base.text.CharCipher, a string decoder's missing helper. By the owner's rule the
 * hidden strings stay hidden: this decodes nothing and hands its input back as it is.
 */
package base.text;

public final class CharCipher {
    public static char[] transform(long key, char[] input) {
        return input;
    }
}
