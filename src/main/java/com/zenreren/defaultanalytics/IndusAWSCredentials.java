package com.zenreren.defaultanalytics;

import com.amazonaws.auth.AWSCredentials;

/**
 * Supplies the AWS SDK with an access key and a secret key that are rebuilt from the class's
 * static tables on each call. Both getters call decodeString with fixed arguments and intern the
 * result. The getters and decodeString also update the shared static counters stateIndex and
 * stateCounter, and the parity of those counters picks between branches.
 */
public class IndusAWSCredentials implements AWSCredentials {
    public static int stateCounter;
    public static short[] dataShorts;
    public static int keyOffset = 1019873212;
    public static int keyDelta = -1093334984;
    public static int stateIndex = 1;
    public static byte[] dataBytes = {};
    public static int shiftKey = 24;

    // Decodes an obfuscated string from the key tables.
    public static String decodeString(int length, int firstChar, short step, int index, byte xorKey) {
        StringBuilder builder = new StringBuilder();
        // The output length is length plus shiftKey. For example, length -20 with shiftKey 24
        // gives 4 chars. A sum of -1 means the real length must be read from the table.
        int count = length + shiftKey;
        int fromArray;
        if (count == -1) {
            int state = stateIndex + 13;
            stateCounter = state % 128;
            int parity = state % 2;
            fromArray = 1;
        } else {
            fromArray = 0;
        }
        // In the -1 case the length comes from dataBytes if it exists, otherwise from dataShorts,
        // at keyDelta + index plus shiftKey. The cast narrows that sum to a byte or a short.
        if ((fromArray != 0 ? 1 : 0) == 1) {
            byte[] bytes = dataBytes;
            if (bytes != null) {
                count = (byte) (bytes[keyDelta + index] + shiftKey);
            } else {
                count = (short) (dataShorts[keyDelta + index] + shiftKey);
            }
        }

        // A count of zero or less skips the body, so the result is an empty string.
        if (count > 0) {
            int state = stateIndex + 13;
            stateCounter = state % 128;
            int parity = state % 2;
            // start points at the table entry for the last char. The loop then walks the table
            // backward, one entry per char after the first.
            int start = index + count - 2 + keyDelta;
            int extra;
            if (fromArray != 0) {
                int next = stateIndex + 119;
                stateCounter = next % 128;
                if (next % 2 == 0) {
                    extra = 1;
                } else {
                    extra = 0;
                }
            } else {
                extra = 0;
            }
            int cursor = start + extra;
            // The char cast keeps only the low 16 bits of firstChar + keyOffset.
            char c = (char) (firstChar + keyOffset);
            builder.append(c);

            // Each pass adds ((entry + step) XOR xorKey) to the previous char, wrapping at 16
            // bits. For example, previous char 'A' (65), entry 3, step 0 and xorKey 0 give 'D'
            // (68).
            for (int position = 1; (position < count ? 1 : 0) == 1; position++) {
                int round = stateCounter + 107;
                stateIndex = round % 128;
                byte[] bytes;
                int nextCursor;
                short delta;
                short[] shorts;
                if (round % 2 == 0) {
                    byte[] tableBytes = dataBytes;
                    int marker;
                    try {
                        int unused = 73 / 0;
                        marker = tableBytes != null ? 13 : 94;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker != 13) {
                        shorts = dataShorts;
                        nextCursor = cursor - 1;
                        delta = (short) (shorts[cursor] + step);
                    } else {
                        bytes = dataBytes;
                        nextCursor = cursor - 1;
                        delta = (byte) (bytes[cursor] + step);
                    }
                } else if (dataBytes == null) {
                    shorts = dataShorts;
                    nextCursor = cursor - 1;
                    delta = (short) (shorts[cursor] + step);
                } else {
                    bytes = dataBytes;
                    nextCursor = cursor - 1;
                    delta = (byte) (bytes[cursor] + step);
                }
                c += delta ^ xorKey;
                cursor = nextCursor;
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * The parity of stateCounter + 33 chooses which of the two fixed argument sets is decoded.
     */
    @Override
    public String getAWSAccessKeyId() {
        int state = stateCounter + 33;
        stateIndex = state % 128;
        return ((state % 2 == 0 ? 15 : 91) != 15 ? decodeString(-4, -1019873147, (short) 0, 1093334984, (byte) 0)
                : decodeString(64, -1019873147, (short) 0, 1093334984, (byte) 1)).intern();
    }

    @Override
    public String getAWSSecretKey() {
        int state = stateCounter + 1;
        stateIndex = state % 128;
        int parity = state % 2;
        // The secret key is decoded before the counters are updated, and the same interned string
        // is returned.
        String output = decodeString(16, -1019873092, (short) 0, 1093335003, (byte) 0).intern();
        int next = stateCounter + 65;
        stateIndex = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return output;
        }

        try {
            int unused = 80 / 0;
            return output;
        } catch (Throwable e) {
            throw e;
        }
    }
}
