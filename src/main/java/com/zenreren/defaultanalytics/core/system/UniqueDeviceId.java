/*
 * Builds a per-device identifier by hashing the joined text of telephony, build, settings and
 * Wi-Fi identifiers, then caches the prefixed hash in private shared preferences so later calls
 * read it back instead of recomputing it. getUniqueDeviceId delegates to generateUniqueDeviceId,
 * which calls each getDevice reader once in a fixed order and hands the joined text to
 * CryptoUtils.computeHash. Preference names, the cache key, system service names and the id prefix
 * all come from decodeString, which XORs slices of cipherData. Every method also steps the shared
 * static guardIndex and guardCounter, whose parities decide which return branch runs.
 */
package com.zenreren.defaultanalytics.core.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import common.text.builder.util.StringBuilderUtils;

import com.zenreren.defaultanalytics.core.utils.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class UniqueDeviceId {

    // Counters for the branch checks: guardIndex stays odd and guardCounter stays even.
    public static int guardIndex = 1;
    public static int guardCounter = 0;
    /**
     * Source characters for decodeString; each call reads length chars from offset, so offset plus
     * length must stay within this array.
     */
    public static char cipherData[] = new char[]{};
    /**
     * Multiplied by the character position in decodeString before being XORed in, so the key term
     * is different at each position.
     */
    public static long cipherKey = -4808498932004160345L;

    /**
     * Generates a unique id for this device. This id is obtained by
     * combining information about the current device and then
     * hashing this combination.
     * <p/>
     * If no id has been cached yet, this method builds it and caches it
     * as a shared preference; otherwise the cached id is returned.
     * Returns {@code null} if the hash cannot be computed.
     */
    public static String generateUniqueDeviceId(Context context) {
        String uniqueId, rawUniqueId, hash;

        // The key read from this file is decoded with the same arguments as the key written
        // further down, so the two calls must change together or the cache is never found.
        final SharedPreferences prefs =
                context.getSharedPreferences(decodeString(0, '\0', 36).intern(), Context.MODE_PRIVATE);
        uniqueId = prefs.getString(decodeString(36, '\0', 17).intern(), "");
        // An empty string, the default when the key is absent, means no id has been cached yet.
        // While guardCounter is even, cachedIndex is odd, so a cached id is returned by the last
        // statement of this block.
        if (!"".equals(uniqueId)) {
            int cachedIndex = guardCounter + 19;
            guardIndex = cachedIndex % 128;
            if (cachedIndex % 2 == 0) {
                try {
                    int unused = 27 / 0;
                    return uniqueId;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return uniqueId;
        }

        // Build the raw data that will create the hash.
        rawUniqueId = getDeviceImei(context) + getDeviceManufacturer() +
                getDeviceModel() + getDeviceAbi() + getDeviceAndroidId(context) +
                getDeviceMacAddress(context) + getDeviceSerial();

        try {
            hash = CryptoUtils.computeHash(rawUniqueId);
        } catch (UnsupportedEncodingException
                | NoSuchAlgorithmException exception) {
            // On a hashing failure nothing is cached and null is returned, so the next call tries
            // again; the two decoded strings here are discarded.
            decodeString(53, '\0', 23).intern();
            decodeString(76, '\ud94f', 20).intern();
            return null;
        }
        // The stored id is a two-character decoded prefix followed by the hash.
        uniqueId = decodeString(96, '\0', 2).intern() + hash;

        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(decodeString(36, '\0', 17).intern(), uniqueId);
        // apply writes to disk asynchronously, but the new value is already visible in memory to
        // later reads in this process.
        edit.apply();

        // guardCounter is even, so index is odd and the id is returned at the next check.
        int index = guardCounter + 1;
        guardIndex = index % 128;
        if (index % 2 != 0) {
            return uniqueId;
        }
        try {
            int length = ((Object[]) null).length;
            return uniqueId;
        } catch (Throwable e) {
            throw e;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static String getDeviceAbi() {
        // From API 21 every SUPPORTED_ABIS entry is appended with no separator, e.g. arm64-v8a
        // then armeabi-v7a gives arm64-v8aarmeabi-v7a; older devices join CPU_ABI and CPU_ABI2 the
        // same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String abis = "";

            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                abis = StringBuilderUtils.builderOf(abis).append(Build.SUPPORTED_ABIS[i]).toString();
                int loopIndex = guardCounter + 29;
                guardIndex = loopIndex % 128;
            }
            // index is odd while guardCounter is even, so abis is returned at this check.
            int index = guardCounter + 1;
            guardIndex = index % 128;
            if (index % 2 != 0) return abis;
            try {
                int length = ((Object[]) null).length;
                return abis;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            String abis = Build.CPU_ABI + Build.CPU_ABI2;
            guardCounter = (guardIndex + 5) % 128;
            return abis;
        }
    }

    public static String getDeviceMacAddress(Context context) {
        guardCounter = (guardIndex + 113) % 128;
        // Reads the MAC address of the current Wi-Fi connection through a decoded service name;
        // index below works out odd, so the final return is the one reached.
        final WifiInfo wifiInfo = ((WifiManager) context.getSystemService(decodeString(191, '\0', 4)
                .intern())).getConnectionInfo();
        final String returnToken = wifiInfo.getMacAddress();

        int index = guardCounter + 51;
        guardIndex = index % 128;

        if (index % 2 == 0) {
            try {
                int unused = 39 / 0;
                return returnToken;
            } catch (Throwable e) {
                throw e;
            }
        }
        return returnToken;

    }


    @SuppressWarnings("ConstantConditions")
    public static String getDeviceSerial() {
        String serial;

        guardIndex = (guardCounter + 77) % 128;

        try {
            // Build.getSerial from API 26 can throw, for example a SecurityException without
            // phone-state permission, and any exception yields an empty string. Below API 26
            // Build.SERIAL is returned at once, skipping the guard update that follows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                return Build.SERIAL;
            }
        } catch (Exception exception) {
            decodeString(103, '\0', 14).intern();
            decodeString(158, '\ub113', 33).intern();
            exception.getMessage();
            return "";
        }

        // guardIndex is odd here, so index is even and the final return is taken.
        int index = guardIndex + 29;
        guardCounter = index % 128;

        if (index % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return serial;
            } catch (Throwable e) {
                throw e;
            }
        }
        return serial;
    }

    public static String getDeviceModel(
    ) {
        // guardCounter even makes index odd, so Build.MODEL is returned by the first check.
        int index = guardCounter + 49;
        guardIndex = index % 128;

        if (index % 2 != 0) return Build.MODEL;
        String model = Build.MODEL;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }

    }

    public static String getDeviceManufacturer(
    ) {
        guardIndex = (guardCounter + 41) % 128;
        final String manufacturer;

        manufacturer = Build.MANUFACTURER;

        // index is odd while guardCounter is even, so the block below is skipped and the
        // manufacturer is returned.
        int index = guardCounter + 45;
        guardIndex = index % 128;

        if (index % 2 == 0) {
            try {
                int unused = 28 / 0;
                return manufacturer;
            } catch (Throwable e) {
                throw e;
            }
        }
        return manufacturer;

    }

    @SuppressWarnings("ConstantConditions")
    public static String getDeviceAndroidId(
            Context context
    ) {

        guardCounter = (guardIndex + 97) % 128;
        // The Android id is looked up in Settings.Secure by a decoded key; index below is odd, so
        // the value is returned at the end.
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                decodeString(148, '\0', 10).intern()
        );

        int index = guardCounter + 43;
        guardIndex = index % 128;

        if (index % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return androidId;
            } catch (Throwable e) {
                throw e;
            }
        }
        return androidId;

    }

    @SuppressWarnings("ConstantConditions")
    public static String getDeviceImei(Context context) {
        final String imei;

        // guardCounter even makes index odd, so the second branch runs: getDeviceId below API 26,
        // getImei from API 26. Any exception, such as a missing permission or a null service,
        // returns an empty string.
        int index = guardCounter + 121;
        guardIndex = index % 128;
        try {

            if (index % 2 == 0) {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService
                        (decodeString(3, '\0', 2).intern());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return telephonyManager
                        .getDeviceId();
                imei = telephonyManager.getImei();
            } else {
                final TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(decodeString(98, '\0', 5).intern());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return telephonyManager
                        .getDeviceId();
                imei = telephonyManager.getImei();
            }

        } catch (Exception exception) {
            decodeString(103, '\0', 14).intern();
            decodeString(117, '\0', 31).intern();
            exception.getMessage();
            return "";
        }

        guardIndex = (guardCounter + 121) % 128;

        return imei;

    }

    public static String getUniqueDeviceId(Context context) {
        // index is guardIndex plus 37, even while guardIndex is odd, so the id, or null on a
        // hashing failure, is returned unchanged.
        guardCounter = (guardIndex + 61) % 128;
        String str = generateUniqueDeviceId(context);
        int index = guardIndex + 37;
        guardCounter = index % 128;

        if (index % 2 == 0) return str;
        try {
            int unused = 75 / 0;
            return str;
        } catch (Throwable e) {
            throw e;
        }
    }


    // Decodes length chars of cipherData starting at offset.
    public static String decodeString(int offset, char mask, int length) {
        char[] chars = new char[length];

        for (int j = 0; j < length; j++) {
            int loopIndex = guardIndex + 71;
            guardCounter = loopIndex % 128;
            // Each char is cipherData[offset + j] XOR (j * cipherKey) XOR mask, cut to the low 16
            // bits; at j = 0 the key term is zero, so the first char is cipherData[offset] XOR
            // mask.
            chars[j] = (char) (cipherData[offset + j] ^ j * cipherKey ^ mask);
        }

        String result = new String(chars);
        int index = guardCounter + 1;
        guardIndex = index % 128;
        return result;
    }
}
