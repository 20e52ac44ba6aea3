package com.zenreren.defaultanalytics;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zenreren.defaultanalytics";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG;
    public static int stateIndex = 1;
    public static int stateCounter;
    public static int shiftKey;
    public static int keyMask;
    public static byte[] dataBytes;
    public static short[] dataShorts;
    public static int keyOffset;

    static {
        dataBytes = new byte[]{};
        shiftKey = 62;
        keyMask = -913116347;
        keyOffset = -396948366;
        DEBUG = Boolean.parseBoolean(decodeString(-58, 913116463, (short) 99, 396948366, (byte) 0).intern());

        int state = stateCounter + 43;
        stateIndex = state % 128;
        int parity = state % 2;
    }

    // Decodes an obfuscated string from the key tables.
    public static String decodeString(int length, int firstChar, short step, int index, byte xorKey) {
        StringBuilder builder = new StringBuilder();
        int count = length + shiftKey;
        int extra = 0;
        int position = 1;
        int fromArray;
        if ((count == -1 ? 0 : 1) != 1) {
            fromArray = 1;
        } else {
            fromArray = 0;
        }
        if (fromArray != 0) {
            int state = stateCounter + 91;
            stateIndex = state % 128;
            if (state % 2 == 0) {
                byte[] bytes = dataBytes;
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            if ((dataBytes != null ? 0 : 1) != 1) {
                count = (byte) (dataBytes[keyOffset + index] + shiftKey);
                int next = stateIndex + 27;
                stateCounter = next % 128;
                int parity = next % 2;
            } else {
                count = (short) (dataShorts[keyOffset + index] + shiftKey);
            }
        }

        if ((count > 0 ? 0 : 1) != 1) {
            int state = stateIndex + 103;
            stateCounter = state % 128;
            int start;
            startAdjusted: {
                if (state % 2 != 0) {
                    start = (index - count >>> 2) - keyOffset;
                    if ((fromArray != 0 ? 63 : 66) == 66) {
                        break startAdjusted;
                    }
                } else {
                    start = index + count - 2 + keyOffset;
                    if ((fromArray != 0 ? 4 : 52) == 52) {
                        break startAdjusted;
                    }
                }
                int next = stateIndex + 73;
                stateCounter = next % 128;
                int parity = next % 2;
                extra = 1;
            }
            int cursor = start + extra;
            char c = (char) (firstChar + keyMask);
            builder.append(c);

            for (; position < count; position++) {
                byte[] bytes = dataBytes;
                int nextCursor;
                short delta;
                if (bytes != null) {
                    nextCursor = cursor - 1;
                    delta = (byte) (bytes[cursor] + step);
                } else {
                    short[] shorts = dataShorts;
                    nextCursor = cursor - 1;
                    delta = (short) (shorts[cursor] + step);
                }
                c += delta ^ xorKey;
                cursor = nextCursor;
                builder.append(c);
            }
        }

        return builder.toString();
    }
}
