package com.zenreren.defaultanalytics.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("unused")
public class Utils {

    public static int seed = 1;
    public static final String TAG = Utils.class.getSimpleName();
    public static int lastSeed;
    public static char[] keyChars = new char[]{};

    static {
        int next = lastSeed + 9;
        seed = next % 128;
    }

    /*---------------------+
    | Get network info
    +---------------------*/
    public static NetworkInfo getNetworkInfo(Context context){
        int next = lastSeed + 105;
        seed = next % 128;

        try {
            ConnectivityManager conn = (next % 2) == 0 ? (ConnectivityManager)context.getSystemService(decodeString(false, new int[]{}, "").intern()) : (ConnectivityManager)context.getSystemService(decodeString(false, new int[]{}, "").intern());
            return conn.getActiveNetworkInfo();
        } catch (SecurityException sec)
        {
            decodeString(true, new int[]{}, null).intern();
            return null;
        }
    }

    /*---------------------+
     | Check if is connected
     +---------------------*/
    public static boolean isConnected(Context context) {
        NetworkInfo netInfo;
        int next = seed + 75;
        lastSeed = next % 128;
        if ((next % 2) != 0)
        {
            netInfo = Utils.getNetworkInfo(context);
            throw null;
        }
        else
        {
            netInfo = Utils.getNetworkInfo(context);
            if (netInfo == null) {
                return false;
            }
        }
        if (netInfo.isConnected()) {
            next = lastSeed + 63;
            seed = next % 128;
            next = lastSeed + 31;
            seed = next % 128;
            if ((next % 2) != 0) {
                return true;
            }
            throw null;
        }
        return false;
    }

    public static String decodeString(boolean eLens, int[] lengths, String eContent) {
        try {
            byte[] content = (eContent == null) ? null : eContent.getBytes("");
            int offset = lengths[0];
            int size = lengths[1];
            int steps = lengths[2];
            int rotation = lengths[3];
            char[] chars = keyChars;
            char[] copy = new char[size];
            System.arraycopy(chars, offset, copy, 0, size);
            char[] tmp;
            int next;
            if (null != content) {
                tmp = new char[size];
                char lastChar = '\0';
                for (int i = 0; i < size; i++) {
                    if (content[i] == 1) {
                        next = lastSeed + 97;
                        seed = next % 128;
                        tmp[i] = (char) ((1 + (copy[i] << 1)) - lastChar);
                    } else {
                        tmp[i] = (char) ((copy[i] << 1) - lastChar);
                    }
                    lastChar = tmp[i];
                }
            } else
                tmp = copy;
            if (rotation > 0) {
                next = seed + 43;
                lastSeed = next % 128;
                char[] tmp2 = new char[size];
                System.arraycopy(tmp, 0, tmp2, 0, size);
                System.arraycopy(tmp2, 0, tmp, size-rotation, rotation);
                System.arraycopy(tmp2, rotation, tmp, 0, size - rotation);
            }
            char[] reverse;
            if (eLens) {
                reverse = new char[size];
                for (int i=0; i < size; i++) {
                    next = seed + 25;
                    lastSeed = next % 128;
                    reverse[i] = tmp[size - i - 1];
                }
            } else {
                reverse = tmp;
            }
            if (steps > 0) {
                next = seed + 11;
                lastSeed = next % 128;
                for (int i=0; i < size; i++) {
                    next = seed + 67;
                    lastSeed = next % 128;
                    reverse[i] -= lengths[2];
                }
            }
            return new String(reverse);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable remainder) throws T {
        throw (T)remainder;
    }
}
