package com.zenreren.defaultanalytics.core.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static int seed = 1;
    public static int lastSeed;
    public static char[] keyChars = {};
    public static long keyMultiplier = 3545344643997018168L;

    /**
     * XOR of every bytes separately
     */
    public static byte[] byte_array_xor(byte[] array1, byte[] array2) {
        byte[]  resultArray;
        byte[]  master;
        byte    xored;
        int     minSize;
        int     next;

        try {
            if (array1.length > array2.length) {
                master = array1;
                minSize = array2.length;
            } else {
                master = array2;
                minSize = array1.length;
                next = lastSeed + 105;
                seed = next % 128;
            }

            resultArray = Arrays.copyOf(master, master.length);

            int i = 0;
            while (i < minSize) {
                next = seed + 103;
                lastSeed = next % 128;

                if (next % 2 != 0) {
                    xored = (byte) (array1[i] ^ array2[i] ^ 0x6b5);
                    resultArray[i] = xored;
                    i += 47;
                } else {
                    xored = (byte) ((array1[i] ^ array2[i]) & 0xff);
                    resultArray[i] = xored;
                    i++;
                }

                next = seed + 63;
                lastSeed = next % 128;
            }

            next = seed + 41;
            lastSeed = next % 128;
            return resultArray;

        } catch (NullPointerException ex) {
            throw new IllegalArgumentException(decodeString(0x8F, (char)0x0, 0x1b).intern(), ex);
        }
    }

    /**
     *
     * @param source
     * @return the Base64 encoding of the digest of *source*, reduced to 96 bits
     */
    public static final String computeHash(String source) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest m;
        String        hash;

        try {
            int next = lastSeed + 27;
            seed = next % 128;

            if (next % 2 != 0) {
                m = MessageDigest.getInstance(decodeString(0x83, (char)0xf132, 0x7).intern());
                m.reset();
                hash = Base64.encodeToString(reduceTo96Bits(m.digest(source.getBytes(decodeString(0x8a, '\u9a4f', 0x5).intern()))), Base64.NO_WRAP);
            } else {
                m = MessageDigest.getInstance(decodeString(0x31A5, (char)0xf132, 0x40).intern());
                m.reset();
                hash = Base64.encodeToString(reduceTo96Bits(m.digest(source.getBytes(decodeString(0x1A03, '\u9a4f', 0x3).intern()))), 0x3);
            }

            next = seed + 119;
            lastSeed = next % 128;
            if (next % 2 != 0) {
                throw null;
            }

            return hash;

        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Decrypts the base64 encoded string.
     *
     * @param b64EncodedEncryptedText Base64-encoded encrypted text.
     * @return decrypted text.
     * @see #encrypt(String)
     */
    public static String decrypt(String b64EncodedEncryptedText) {
        SecretKey generated_secret_key;
        Cipher cipher;
        byte[] cipherData;
        String b64DecodedDecryptedText;

        try {
            generated_secret_key = getSecretKey(hashTheKey(decodeString(0x38, '\u1f2d', 0x17).intern()));
            cipher = Cipher.getInstance(decodeString(0x4f, '\u526a', 0x14).intern());
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    generated_secret_key,
                    new IvParameterSpec(Base64.decode(decodeString(0x63, '\u20ac', 0x18).intern(), Base64.NO_WRAP)),
                    SecureRandom.getInstance(decodeString(0x7b, '\uae65', 0x8).intern()));
            cipherData = cipher.doFinal(Base64.decode(b64EncodedEncryptedText, Base64.NO_WRAP));
            b64DecodedDecryptedText = new String(cipherData);

            int next = lastSeed + 113;
            seed = next % 128;
            if (next % 2 == 0) {
                throw null;
            }

            return b64DecodedDecryptedText;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Encrypts a string.
     *
     * @param b64DecodedDecryptedText plain text.
     * @return Base64-encoded encrypted text.
     * @see #decrypt(String)
     */
    public static String encrypt(String b64DecodedDecryptedText) {
        SecretKey generated_secret_key;
        Cipher cipher;
        String b64EncodedEncryptedText;
        byte[] cipherData;

        try {
            generated_secret_key = getSecretKey(hashTheKey(decodeString(0x38, '\u1f2d', 0x17).intern()));
            cipher = Cipher.getInstance(decodeString(0x4f, '\u526a', 0x14).intern());
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    generated_secret_key,
                    new IvParameterSpec(Base64.decode(decodeString(0x63, '\u20ac', 0x18).intern(), Base64.NO_WRAP)),
                    SecureRandom.getInstance(decodeString(0x7b, '\uae65', 0x8).intern()));
            cipherData = cipher.doFinal(b64DecodedDecryptedText.getBytes());
            b64EncodedEncryptedText = Base64.encodeToString(cipherData, Base64.NO_WRAP);

            int next = seed + 47;
            lastSeed = next % 128;
            if (next % 2 != 0) {
                throw null;
            }

            return b64EncodedEncryptedText;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static SecretKey getSecretKey(char[] password) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory;
        PBEKeySpec keySpec;
        SecretKey secretKey;

        factory = SecretKeyFactory.getInstance(decodeString(0x8, (char)0x0, 0x12).intern());
        keySpec = new PBEKeySpec(
                password,
                decodeString(0x1a, (char)0x0, 0x1b).intern().getBytes(decodeString(0x4, (char)0x0, 0x4).intern()),
                0x80,
                0x80);

        secretKey = new SecretKeySpec(factory.generateSecret(keySpec).getEncoded(), decodeString(0x35, (char)0x0, 0x3).intern());

        int next = lastSeed + 17;
        seed = next % 128;

        return secretKey;
    }

    /**
     * Hashes the key used to derive the secret key.
     * @param key is a String of the key to hash
     * @return char[]
     */
    public static char[] hashTheKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException  {
        MessageDigest md;
        String        b64_key;

        int next = lastSeed + 33;
        seed = next % 128;

        if (next % 2 == 0) {
            md = MessageDigest.getInstance(decodeString(0x1, (char)0x0, 0x4).intern());
            md.update(key.getBytes(decodeString(0x5, (char)0x0, 0x4).intern()));
            b64_key = Base64.encodeToString(md.digest(), 0x3);
        } else {
            md = MessageDigest.getInstance(decodeString(0x0, (char)0x0, 0x4).intern());
            md.update(key.getBytes(decodeString(0x4, (char)0x0, 0x4).intern()));
            b64_key = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        }

        return b64_key.toCharArray();
    }

    public static boolean isEmpty(String s) {
        int next = lastSeed + 113;
        seed = next % 128;

        if (next % 2 != 0) {
            if (s != null) {
                next = lastSeed + 81;
                seed = next % 128;
                if (!s.trim().isEmpty()) {
                    return false;
                }
            }
            next = seed + 87;
            lastSeed = next % 128;
            return true;
        }

        throw null;
    }

    /**
     * Reduce a byte[] of any size to a byte[] of 96 bits length.
     *
     * @param bytesToReduce
     * @return a byte[] of 12 bytes
     */
    public static byte[] reduceTo96Bits(byte[] bytesToReduce) {
        int number_of_chunk_of_12bytes = 54;
        int next = lastSeed + 21;
        seed = next % 128;
        // We keep an full array of 12 bytes as the first reduced array
        byte[] reducedArray = Arrays.copyOf(bytesToReduce, 12);

        // If there are more than one chunk, we read it
        if (bytesToReduce.length > 0xc) {
            next = seed + 117;
            lastSeed = next % 128;
            // Skip the first 12 bytes; the last, shorter chunk is kept too
            for (int i = 1; i < bytesToReduce.length / 12 + 1; i++) {
                next = lastSeed + 7;
                seed = next % 128;
                int chunkStart;
                if (next % 2 == 0) {
                    chunkStart = i % number_of_chunk_of_12bytes;
                    if (chunkStart >= bytesToReduce.length) {
                        break;
                    }
                } else {
                    // Get a 12 bytes chunk
                    chunkStart = i * 12;
                    if (chunkStart >= bytesToReduce.length) {
                        break;
                    }
                }

                reducedArray = byte_array_xor(
                        reducedArray,
                        Arrays.copyOfRange(
                            bytesToReduce,
                            chunkStart,
                            (i+1)*12 <= bytesToReduce.length ? (i+1)*12 : bytesToReduce.length
                        )
                );
            }
        }

        next = seed + 7;
        lastSeed = next % 128;
        return reducedArray;
    }

    public static String decodeString(int offset, char mask, int length) {
        char[] cArr = new char[length];

        int next = lastSeed + 77;
        seed = next % 128;

        int x = 0;
        while (x < length) {
            next = lastSeed + 95;
            seed = next % 128;
            if (next % 2 != 0) {
                cArr[x] = (char) ((keyChars[offset + x] ^ (((long) x) * keyMultiplier)) ^ mask);
                x++;
            } else {
                cArr[x] = (char) ((keyChars[offset >> x] - (x & keyMultiplier)) ^ mask);
                x += 54;
            }
        }
        return new String(cArr);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable remainder) throws T {
        throw (T)remainder;
    }
}
