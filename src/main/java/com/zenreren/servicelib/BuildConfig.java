package com.zenreren.servicelib;

import codec.cipher.CharBlockCipher;

public final class BuildConfig {
  public static int[] decodeKeys = {};
  public static final boolean DEBUG = Boolean.parseBoolean(unpackString(new int[]{-80152617, -1168547519}, 4).intern());
  public static final String APPLICATION_ID = "com.zenreren.servicelib";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  // Each pair of ints carries four chars that are deciphered together as one block.
  public static String unpackString(int[] source, int size) {
        char[] temporary = new char[4];
        char[] results = new char[source.length << 1];
        int[] transform = decodeKeys.clone();
                for (int index = 0; index < source.length; index += 2) {
                    temporary[0] = (char) (source[index] >> 16);
                    temporary[1] = (char) source[index];
                    temporary[2] = (char) (source[index + 1] >> 16);
                    temporary[3] = (char) source[index + 1];
                    CharBlockCipher.process(temporary, transform, false);
                    results[index << 1] = temporary[0];
                    results[(index << 1) + 1] = temporary[1];
                    results[(index << 1) + 2] = temporary[2];
                    results[(index << 1) + 3] = temporary[3];
        }
    return new String(results, 0, size);
    }
}
