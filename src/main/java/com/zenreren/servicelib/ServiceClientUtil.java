/*
 * Validates arguments and builds strings for the service library. Null and blank checks throw
 * InvalidParameterException or IllegalArgumentException with a message from decodeString followed
 * by the caller's parameter or entity name. createParameterFqdn joins three parts with a decoded
 * separator, and one check reads the calling app's system flag. Every public method steps the
 * shared static counters sequenceIndex and sequenceCounter modulo 128, and the parity of each step
 * picks between branches, so a call's path depends on which calls ran before it. decodeString
 * rebuilds each message from encodedBytes and the offset fields, so changing any of them changes
 * every message.
 */
package com.zenreren.servicelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import common.text.builder.util.StringBuilderUtils;

import java.security.InvalidParameterException;
import java.util.regex.Pattern;

/**
 * Final and made only of static members, so it is used without instances.
 */
public final class ServiceClientUtil {
    // Rolling counters stepped by every method call
    public static int sequenceCounter;
    /**
     * Added to decodeString's charLength argument to give the first character of each decoded
     * string.
     */
    public static int charOffset = -1748528133;
    /**
     * Added to stringStart in decodeString to find where a string's entries sit in encodedBytes or
     * encodedShorts.
     */
    public static int indexOffset = -1990910365;
    /**
     * Read by decodeString only when encodedBytes is null.
     */
    public static short[] encodedShorts;
    /**
     * Table the messages are decoded from: each entry, plus the call's suffix and XORed with its
     * xor argument, is the step from the previous character.
     */
    public static byte[] encodedBytes = new byte[]{-16, 12, -72, 27, -25, 25, -18, 26, -7, 7, -25, 70, -86, -19, -21, 29, -3, 30, 51, 17, -94, 85,
            -91, -20, 15, -88, -21, 25, 90, -82, -79, 126, -81, 83, -83, 90, -82, 77, -77, 83, -29, 104, 90, -82,
            -79, 66, 93, -92, 87, -77, 87, 91, -83, -107, 99, -88, 81, -119, 112, -77, 92, 89, -86, 81, -19, 24, 85,
            -19, 25, 85, 93, -34, -18, 54, -104, 44, -37, 43, 98, -127, 38, 101, -128, -48, 63, -35, 42, -45, 0, 0,
            1, -10, 6, 79, -84, 11, 72, -72, -8, 4, -10, -1, 32, -34, 0, 5, 30, 32, -55, -8, 4, -10, -1, 32, -17,
            -14, 35, 49, -81, 12, -4, -11, 10, 37, 43, -88, 17, -87, -122, 125, -95, 88, -88, 83, -113, -69, 102,
            -72, -87, 78, -80, -74, 123, -87, -122, 103, -93, -32, 27, -84, -32, 18, 81, -91, 90, -25, 18, 87, -81,
            95, -95, -85, 88, -7, 16, 80, -84, 92, -88, -89, 89, -83, -91, 90, -5, 18, 80, -86, -88, 88, -2, 27, 86,
            -81, 92, -83, -94, -85, 66, -102, 72, 95, 80, -81, -128, 123, -84, -120, 64, 81, -91, -70};
    /**
     * Added to loopCount to get the length; every call here passes -36, so the sum is -1 and
     * decodeString reads the length from the table instead.
     */
    public static int decodeShift = 35;
    /**
     * Used as the log tag when the package lookup fails.
     */
    public static final String sObjectFqdn = ServiceClientUtil.class.getName();
    /**
     * Replaced by the static block before any method runs.
     */
    public static int sequenceIndex = 1;

    static {
        // With sequenceCounter at its default 0, step is 7, sequenceIndex becomes 7 and the odd
        // parity selects 72, so class loading continues.
        int step = sequenceCounter + 7;
        sequenceIndex = step % 128;
        if ((step % 2 == 0 ? 46 : 72) != 72) {
            throw null;
        }
    }

    /**
     * Returns first followed by second via StringBuilderUtils.concat, and a null in either
     * argument ends at the IllegalArgumentException below; e.g. sequenceIndex 7 gives step 30, the
     * even branch.
     */
    public static String concatenate(String first, String second) {
        int step = sequenceIndex + 23;
        sequenceCounter = step % 128;
        invalid: {
            if (step % 2 != 0) {
                int trap = 8 / 0;
                if (first == null) {
                    break invalid;
                }
            } else if ((first != null ? 27 : 46) != 27) {
                break invalid;
            }
            int nextStep = sequenceIndex + 13;
            sequenceCounter = nextStep % 128;
            if ((nextStep % 2 != 0 ? 0 : 1) != 1) {
                int length = ((Object[]) null).length;
                if (second != null) {
                    return StringBuilderUtils.concat(first, second);
                }
            } else if (second != null) {
                return StringBuilderUtils.concat(first, second);
            }
        }
        // Reached when first or second is null; the message text comes from decodeString.
        throw new IllegalArgumentException(decodeString(-36, 1748528202, 1990910454, (short) 0, (byte) 1).intern());
    }

    /**
     * Joins publisher code, project name and qualifier in that order with the same decoded
     * separator between each pair; empty parts are accepted and leave separators next to each
     * other.
     */
    public static String createParameterFqdn(String ApplicationTwoCharacterPublisherCode, String ApplicationProjectName, String ParameterAdditionalQualifier) {
        invalid: {
            if (ApplicationTwoCharacterPublisherCode != null) {
                int step = sequenceIndex + 109;
                sequenceCounter = step % 128;
                int parity = step % 2;
                if (ApplicationProjectName != null) {
                    int nextStep = sequenceCounter + 85;
                    sequenceIndex = nextStep % 128;
                    if ((nextStep % 2 == 0 ? 37 : 70) != 37) {
                        if (ParameterAdditionalQualifier == null) {
                            break invalid;
                        }
                    } else {
                        int trap = 17 / 0;
                        if (ParameterAdditionalQualifier == null) {
                            break invalid;
                        }
                    }
                    // intern() returns the pooled copy of the decoded separator, so the two
                    // appends share one instance.
                    String fqdn = StringBuilderUtils.builderOf(ApplicationTwoCharacterPublisherCode)
                            .append(decodeString(-36, 1748528179, 1990910436, (short) 0, (byte) 30).intern())
                            .append(ApplicationProjectName)
                            .append(decodeString(-36, 1748528179, 1990910436, (short) 0, (byte) 30).intern())
                            .append(ParameterAdditionalQualifier).toString();
                    int lastStep = sequenceIndex + 95;
                    sequenceCounter = lastStep % 128;
                    if ((lastStep % 2 != 0 ? 71 : 50) != 50) {
                        int trap = 56 / 0;
                        return fqdn;
                    }
                    return fqdn;
                }
            }
        }
        // Thrown when any of the three parts is null.
        throw new InvalidParameterException(decodeString(-36, 1748528244, 1990910384, (short) 0, (byte) -94).intern());
    }

    /**
     * Looks up the caller's own package with flags 0 and returns true when
     * ApplicationInfo.FLAG_SYSTEM is set; a NameNotFoundException is logged at debug level and
     * gives false.
     */
    public static boolean isAppHasSystemPriveleges(Context context) {
        boolean isSystemApp = false;
        done: {
            try {
                // The ternary maps a set flag to 0, so equality with 0 means the flag is present.
                if (((context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 0
                        : 1) == 0) {
                    isSystemApp = true;
                    break done;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogHelper.d(sObjectFqdn, decodeString(-36, 1748528211, 1990910489, (short) 0, (byte) -87).intern());
                break done;
            }
            int step = sequenceCounter + 55;
            sequenceIndex = step % 128;
            if (step % 2 == 0) {
            }
        }
        // Runs on both the true and false paths, so the counters advance either way.
        int step = sequenceCounter + 85;
        sequenceIndex = step % 128;
        int parity = step % 2;
        return isSystemApp;
    }

    /**
     * Returns true for null or a string that is empty after trim, such as "" or "  ", and false
     * for "a"; the null test comes first and || short-circuits, so trim is not called on null.
     */
    public static boolean isStringNullOrEmpty(String string) {
        int step = sequenceCounter + 123;
        sequenceIndex = step % 128;
        if (step % 2 != 0) {
            if ((string != null ? 1 : 0) != 1 || (string.trim().isEmpty() ? 0 : 1) != 1) {
                return true;
            }
            int nextStep = sequenceIndex + 27;
            sequenceCounter = nextStep % 128;
            int parity = nextStep % 2;
            return false;
        }
        throw null;
    }

    /**
     * Throws InvalidParameterException whose message is a decoded prefix followed by
     * parameterName; any non-null context passes with no other check.
     */
    public static void throwIfContextIsNull(Context context, String parameterName) {
        int step = sequenceIndex + 63;
        sequenceCounter = step % 128;
        int parity = step % 2;
        if (context == null) {
            throw new InvalidParameterException(decodeString(-36, 1748528200, 1990910437, (short) 0, (byte) 44).intern() + parameterName);
        }
        int nextStep = sequenceIndex + 71;
        sequenceCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Passes a non-null event whose getEventName() is neither null nor blank per
     * isStringNullOrEmpty; otherwise throws IllegalArgumentException with a decoded prefix
     * followed by entityName.
     */
    public static void throwIfEventIsNullOrWithoutName(String entityName, Event event) {
        int step = sequenceIndex + 3;
        sequenceCounter = step % 128;
        int parity = step % 2;
        if ((event != null ? 64 : 57) == 64) {
            int nextStep = sequenceIndex + 1;
            sequenceCounter = nextStep % 128;
            int lastStep;
            if ((nextStep % 2 != 0 ? 1 : 0) != 1) {
                // isStringNullOrEmpty also steps the shared counters, so lastStep below starts
                // from a sequenceIndex that call changed.
                if (!isStringNullOrEmpty(event.getEventName())) {
                    lastStep = sequenceIndex + 23;
                    sequenceCounter = lastStep % 128;
                    int lastParity = lastStep % 2;
                    return;
                }
            } else {
                boolean stringNullOrEmpty = isStringNullOrEmpty(event.getEventName());
                int trap = 71 / 0;
                if (!stringNullOrEmpty) {
                    lastStep = sequenceIndex + 23;
                    sequenceCounter = lastStep % 128;
                    int lastParity = lastStep % 2;
                    return;
                }
            }
        }
        // Same decodeString arguments as in throwIfNull and throwIfStringIsNullOrEmpty, so all
        // three share one message prefix, though the exception type here differs.
        throw new IllegalArgumentException(decodeString(-36, 1748528206, 1990910365, (short) 0, (byte) 22).intern() + entityName);
    }

    /**
     * Throws InvalidParameterException naming parameterName when valueToEvaluate is null; any
     * non-null object passes.
     */
    public static void throwIfNull(String parameterName, Object valueToEvaluate) {
        int step = sequenceCounter + 19;
        sequenceIndex = step % 128;
        invalid: {
            if ((step % 2 == 0 ? 98 : 7) != 7) {
                int trap = 36 / 0;
                if (valueToEvaluate == null) {
                    break invalid;
                }
            } else if (valueToEvaluate == null) {
                break invalid;
            }
            int nextStep = sequenceCounter + 35;
            sequenceIndex = nextStep % 128;
            if ((nextStep % 2 == 0 ? 94 : 39) != 39) {
                int trap = 6 / 0;
                return;
            }
            return;
        }
        throw new InvalidParameterException(decodeString(-36, 1748528206, 1990910365, (short) 0, (byte) 22).intern() + parameterName);
    }

    /**
     * Checks a regular expression by compiling it and discarding the Pattern, so bad syntax
     * surfaces as the PatternSyntaxException from Pattern.compile.
     */
    public static void throwIfStringIsNotProperRegularExp(String regularExpression) {
        int step = sequenceIndex + 3;
        sequenceCounter = step % 128;
        int parity = step % 2;
        Pattern.compile(regularExpression);
        int nextStep = sequenceIndex + 41;
        sequenceCounter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Throws InvalidParameterException naming parameterName when valueToEvaluate is null or
     * whitespace-only, as judged by isStringNullOrEmpty.
     */
    public static void throwIfStringIsNullOrEmpty(String parameterName, String valueToEvaluate) {
        int step = sequenceCounter + 73;
        sequenceIndex = step % 128;
        int nextStep;
        if ((step % 2 == 0 ? 39 : 72) != 72) {
            boolean stringNullOrEmpty = isStringNullOrEmpty(valueToEvaluate);
            int length = ((Object[]) null).length;
            if (!stringNullOrEmpty) {
                nextStep = sequenceCounter + 123;
                sequenceIndex = nextStep % 128;
                int parity = nextStep % 2;
                return;
            }
        } else if (!isStringNullOrEmpty(valueToEvaluate)) {
            nextStep = sequenceCounter + 123;
            sequenceIndex = nextStep % 128;
            int parity = nextStep % 2;
            return;
        }
        throw new InvalidParameterException(decodeString(-36, 1748528206, 1990910365, (short) 0, (byte) 22).intern() + parameterName);
    }

    // Decodes a string from the encoded table, walking it backwards from the computed position
    public static String decodeString(int loopCount, int charLength, int stringStart, short suffix, byte xor) {
        // Built one char at a time: the first is charLength + charOffset and each later one adds
        // the next table step to the previous char, so one wrong entry shifts every char after it.
        StringBuilder stringBuilder = new StringBuilder();
        // Length seed, where -1 means the length is stored in the table and any other value is the
        // length itself.
        int nextAsByte = loopCount + decodeShift;
        int readLength;
        if ((nextAsByte == -1 ? 45 : 55) != 45) {
            int step = sequenceIndex + 77;
            sequenceCounter = step % 128;
            int parity = step % 2;
            readLength = 0;
        } else {
            int step = sequenceIndex + 17;
            sequenceCounter = step % 128;
            int parity = step % 2;
            readLength = 1;
        }
        // The length is stored in the table when the seed gives -1
        if ((readLength != 0 ? 5 : 40) == 5) {
            if ((encodedBytes != null ? 61 : 93) != 93) {
                // The entry at indexOffset + stringStart, shifted by decodeShift and cast to byte,
                // becomes the length, wrapping into -128..127.
                nextAsByte = (byte) (encodedBytes[indexOffset + stringStart] + decodeShift);
            } else {
                nextAsByte = (short) (encodedShorts[indexOffset + stringStart] + decodeShift);
            }
        }
        // A length of zero or less yields the empty string.
        if (nextAsByte > 0) {
            // With base = indexOffset + stringStart and the length read from the table, count
            // starts at base + length - 1 and steps down, giving length - 1 entries; e.g. length 4
            // reads base+3, base+2, base+1.
            int count = stringStart + nextAsByte - 2 + indexOffset + (readLength != 0 ? 1 : 0);
            char nextChar = (char) (charLength + charOffset);
            stringBuilder.append(nextChar);
            for (int i = 1; i < nextAsByte; i++) {
                int step = sequenceIndex + 5;
                sequenceCounter = step % 128;
                int nextCount;
                short nextAsShort;
                if (step % 2 != 0) {
                    byte[] bytes = encodedBytes;
                    int trap = 63 / 0;
                    if (bytes == null) {
                        nextCount = count - 1;
                        nextAsShort = (short) (encodedShorts[count] + suffix);
                    } else {
                        nextCount = count - 1;
                        nextAsShort = (byte) (encodedBytes[count] + suffix);
                    }
                } else if (encodedBytes == null) {
                    nextCount = count - 1;
                    nextAsShort = (short) (encodedShorts[count] + suffix);
                } else {
                    nextCount = count - 1;
                    // Adding suffix and casting to byte wraps the entry before it is XORed.
                    nextAsShort = (byte) (encodedBytes[count] + suffix);
                }
                // The compound assignment casts the sum back to char, so it wraps modulo 65536.
                nextChar += nextAsShort ^ xor;
                count = nextCount;
                stringBuilder.append(nextChar);
            }
        }
        return stringBuilder.toString();
    }
}
