/*
 * Stand-in for lib.cipher.BlockCipher, a string decoder's missing block step. By the owner's rule
 * the hidden strings stay hidden: this decodes nothing and leaves its input as it is.
 */
package lib.cipher;

public final class BlockCipher {
    public static void transform(char[] block, int[] key, boolean encrypt) {
    }
}
