/*
 * Stand-in for codec.cipher.CharBlockCipher, a string decoder's missing block step. By the owner's
 * rule the hidden strings stay hidden: this decodes nothing and leaves its input as it is.
 */
package codec.cipher;

public final class CharBlockCipher {
    public static void process(char[] block, int[] key, boolean encrypt) {
    }
}
