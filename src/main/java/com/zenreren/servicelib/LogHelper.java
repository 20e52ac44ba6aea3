package com.zenreren.servicelib;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LogHelper {
    public static final String logFile = "";
    public static int nextState = 1;
    public static char[] charTable = {};
    public static boolean loggerEnabled = false;
    public static int lastState;

    static {
        int value = nextState + 113;
        lastState = value % 128;
        if (value % 2 != 0) {
            int quotient = 51 / 0;
        }
    }

    public static void d(String tag, String msg) {
        int value = nextState + 15;
        lastState = value % 128;
        fileLogger(tag, msg);
        value = lastState + 83;
        nextState = value % 128;
        if (value % 2 == 0) {
            Object obj = null;
            obj.toString();
        }
    }

    public static void e(String tag, String msg) {
        int value = nextState + 35;
        lastState = value % 128;
        if (value % 2 == 0) {
            fileLogger(tag, msg);
        } else {
            fileLogger(tag, msg);
            int quotient = 19 / 0;
        }
        value = lastState + 81;
        nextState = value % 128;
        if (value % 2 == 0) {
            Object obj = null;
            obj.toString();
        }
    }

    public static void fileLogger(String tag, String msg) {
        if (loggerEnabled) {
            String logline = System.currentTimeMillis() + decodeString(true, new int[]{}, "\0\0\0\0").intern() + tag
                    + decodeString(true, new int[]{}, null).intern() + msg
                    + decodeString(false, new int[]{}, "").intern();
            synchronized (LogHelper.class) {
                try {
                    File file = new File(decodeString(true, new int[]{}, "").intern());
                    if (file.canWrite()) {
                        File logFile = new File(file, decodeString(true, new int[]{}, "").intern());
                        FileWriter logFileWriter = new FileWriter(logFile, true);
                        BufferedWriter buf = new BufferedWriter(logFileWriter);
                        buf.write(logline);
                        buf.close();
                    }
                } catch (Exception e) {
                    decodeString(false, new int[]{}, "").intern();
                }
            }
        }
    }

    public static void i(String tag, String msg) {
        int value = lastState + 91;
        nextState = value % 128;
        fileLogger(tag, msg);
        value = lastState + 123;
        nextState = value % 128;
        if (value % 2 == 0) {
            int quotient = 42 / 0;
        }
    }

    public static void v(String tag, String msg) {
        int value = lastState + 9;
        nextState = value % 128;
        if (value % 2 != 0) {
            fileLogger(tag, msg);
        } else {
            fileLogger(tag, msg);
            Object obj = null;
            obj.toString();
        }
        value = nextState + 73;
        lastState = value % 128;
    }

    public static void w(String tag, String msg) {
        int value = lastState + 95;
        nextState = value % 128;
        fileLogger(tag, msg);
        value = nextState + 11;
        lastState = value % 128;
    }

    public static void wtf(String tag, String msg) {
        int value = nextState + 21;
        lastState = value % 128;
        if (value % 2 == 0) {
            android.util.Log.wtf(tag, msg);
            fileLogger(tag, msg);
        } else {
            android.util.Log.wtf(tag, msg);
            fileLogger(tag, msg);
            Object obj = null;
            obj.toString();
        }
        value = nextState + 93;
        lastState = value % 128;
    }

    // Decodes an obfuscated string from the char table: bit expansion, rotation, optional reversal and offset.
    public static String decodeString(boolean reverse, int[] dataArr, String str) {
        try {
            int start = 1;
            byte[] bytes = str != null ? str.getBytes("") : null;
            int offset = dataArr[0];
            int length = dataArr[1];
            int delta = dataArr[2];
            int shift = dataArr[3];
            char[] table = charTable;
            char[] charsSent = new char[length];
            System.arraycopy(table, offset, charsSent, 0, length);
            char[] chars;
            if (bytes != null) {
                int value = nextState + 41;
                lastState = value % 128;
                int index;
                char c;
                if (value % 2 != 0) {
                    chars = new char[length];
                    index = 1;
                    c = '\u0001';
                } else {
                    chars = new char[length];
                    index = 0;
                    c = '\0';
                }
                for (; index < length; index++) {
                    if (bytes[index] == 1) {
                        chars[index] = (char) ((charsSent[index] << 1) + 1 - c);
                    } else {
                        chars[index] = (char) ((charsSent[index] << 1) - c);
                    }
                    c = chars[index];
                }
            } else {
                chars = charsSent;
            }
            if (shift > 0) {
                char[] duplicatedArr = new char[length];
                System.arraycopy(chars, 0, duplicatedArr, 0, length);
                int rest = length - shift;
                System.arraycopy(duplicatedArr, 0, chars, rest, shift);
                System.arraycopy(duplicatedArr, shift, chars, 0, rest);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = chars[length - index - 1];
                }
            } else {
                result = chars;
            }
            if (delta > 0) {
                int value = nextState + 39;
                lastState = value % 128;
                if (value % 2 == 0) {
                    start = 0;
                }
                for (; start < length; start++) {
                    result[start] -= dataArr[2];
                }
            }
            String decoded = new String(result);
            int value = nextState + 55;
            lastState = value % 128;
            if (value % 2 != 0) {
                int quotient = 9 / 0;
                return decoded;
            }
            return decoded;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
