/*
 * Chooses between a POST and a GET client for an analytics request and returns the client without
 * starting it. getHttpClient logs which branch was taken, using text built by decryptString,
 * before constructing the client. decryptString builds its text from the static tables and key
 * fields, which every call shares.
 */
package com.zenreren.defaultanalytics.core.http;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.zenreren.defaultanalytics.core.system.MConnectivity;
import com.zenreren.servicelib.LogHelper;

public final class HttpFactory {
    /**
     * The shouldPost flag alone picks the type. Both clients receive the same context, url,
     * parameters and connectivity object, and nothing is run here.
     */
    public static HttpAbstract getHttpClient(final Context context, final String url, final ArrayMap<String, String> parameters, final boolean shouldPost, final MConnectivity connection) {
        if (shouldPost) {
            LogHelper.d(getTag(), decryptString(-1985375030, (short) 0, (byte) -116, -16, 764605755).intern());
            return new HttpPoster(context, url, parameters, connection);
        }
        LogHelper.d(getTag(), decryptString(-1985375009, (short) 0, (byte) 120, -16, 764605755).intern());
        return new HttpGetter(context, url, parameters, connection);
    }

    public static String getTag() {
        return HttpFactory.class.getSimpleName();
    }

    /** Decodes an obfuscated string from the lookup tables. */
    public static String decryptString(int offset, short addend, byte xorKey, int lengthDelta, int firstCharSeed) {

        final StringBuilder sb = new StringBuilder();

        // With the lengthDelta of -16 used by getHttpClient and keyShift 15, len is -1, so the
        // length is read from the table.
        int len = lengthDelta + keyShift;
        // A length of -1 means the real length is stored in the tables
        final boolean lengthFromTable = len == -1;

        if (lengthFromTable) {
            len = (byteTable != null) ? (byte) (byteTable[keyOffset + offset] + keyShift) : (short) (shortTable[keyOffset + offset] + keyShift);
        }

        if (len > 0) {
            // Characters are read backwards from the end of the stored run, and one extra slot is
            // skipped when the first slot holds the length.
            int idx = offset + (len - 2) + keyOffset + (lengthFromTable ? 1 : 0);
            char temp = (char) (firstCharSeed + keySeed);
            sb.append(temp);

            for (int i = 1; i < len; i++) {
                final short value = (byteTable != null) ? (byte) (byteTable[idx--] + addend) : (short) (shortTable[idx--] + addend);
                // Each character is the previous one plus the decoded table value, so the output
                // is a running sum and one wrong value shifts every later character.
                temp += value ^ xorKey;
                sb.append(temp);
            }
        }
        return sb.toString();
    }

    public static int opIndex = 1;
    public static int opCounter = 0;

    /**
     * keyShift, keySeed and keyOffset are mutable statics shared by every decryptString call, so
     * changing one alters all text it produces.
     */
    public static int keyShift = 15;

    public static short[] shortTable;

    public static byte[] byteTable = {};

    public static int keySeed = -764605683;

    public static int keyOffset = 1985375030;
}
