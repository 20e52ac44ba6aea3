/*
 * Converts service-library Event objects into analytics events: cpToAnalyticsEvent builds an
 * AnalyticsEvent through an EventClient, while cpToEvent enriches the given Event in place. Both
 * first fold the epoch time, the system-service flag and one named property into a single combined
 * value, then pass the result to fillSystemEventData, which calls
 * DefaultEvent.writeToAnalyticEvent to add the device data gathered at construction. Attribute
 * keys and separators come from decodeMixed, which XORs a key stream over a character array. The
 * class keeps its own static guardIndex and guardCounter, whose parities choose the return
 * branches.
 */
package com.zenreren.defaultanalytics.core.utils;

import android.content.Context;

import cipher.stream.KeyStream;

import common.text.builder.util.StringBuilderUtils;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.zenreren.defaultanalytics.core.system.DefaultEvent;
import com.zenreren.defaultanalytics.core.system.MDeviceConfiguration;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;

import java.util.Map;

/**
 * Aws data util.
 */
public class AwsEventUtil {
    public static final String eventid = "";
    public static final String eventsource = "";
    public Context mContext;
    /**
     * Filled once from the device configuration in the constructor and reused for every converted
     * event.
     */
    public DefaultEvent mSystemEventData;
    /**
     * Static, so each new instance replaces the configuration seen by all instances.
     */
    public static MDeviceConfiguration mMDeviceConfiguration;

    public AwsEventUtil(Context context) {
        mContext = context;
        mMDeviceConfiguration = new MDeviceConfiguration(mContext);
        mSystemEventData = new DefaultEvent(mContext);
        // Must run before any conversion so mSystemEventData already holds the device
        // configuration.
        mMDeviceConfiguration.writeToEvent(mSystemEventData);
    }

    private String catAppClientDefaults(Event event) {
        // Starts with the epoch time, a decoded separator and the system-service flag, e.g. time
        // 1000 and flag true give 1000, the separator, then true.
        String result = StringBuilderUtils.builderOf(
                Long.toString(event.getEventEpocheTime())).append(decodeMixed("", "\0\0\0\0", "",
                '\uf478', 2118250580)
                .intern()).append(event.getIsSystemService()).toString();


        // The named property is appended after a second separator and then removed from the map.
        // If get throws, result keeps only the first part; if remove throws, the property is
        // already appended. Either way the error is logged and result is returned.
        try {
            result = result + decodeMixed("", "\0\0\0\0", "", '\uf478', 2118250580).intern() +
                    event.getProperties().get(decodeMixed("", "\0\0\0\0", "",
                            '\ufe2c', 0).intern());
            event.getProperties().remove(decodeMixed("", "\0\0\0\0", "",
                    '\ufe2c', 0).intern());
        } catch (Exception exception) {
            LogHelper.e(getTag(), decodeMixed("", "\0\0\0\0", "", '\u8324', 0).intern() + exception
                    .getMessage());
        }
        guardIndex = (guardCounter + 9) % 128;

        return result;
    }

    public AnalyticsEvent cpToAnalyticsEvent(EventClient eventClient, Event event) {
        guardIndex = (guardCounter + 61) % 128;
        // The combined defaults must be built before the property loop, since building them
        // removes one property that would otherwise be copied as its own attribute.
        AnalyticsEvent out = eventClient.createEvent(event.getEventName());
        out.addAttribute(decodeMixed("", "\0\0\0\0", "", '\0', 0).intern(),
                catAppClientDefaults(event));
        out.addAttribute(decodeMixed("", "\0\0\0\0", "", '\0', -2124516621).intern(), event
                .getEventid());
        out.addAttribute(decodeMixed("", "\0\0\0\0", "", '\0', -1519992268).intern(), event
                .getEventSource());
        guardCounter = (guardIndex + 93) % 128;
        for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
            out.addAttribute(entry.getKey(), entry.getValue());
        }
        return fillSystemEventData(mSystemEventData, out, event.getIsUsingShortCircuitedClient());
    }


    public Event cpToEvent(Event event) {
        guardIndex = (guardCounter + 51) % 128;
        // The combined value is written back into the event's own property map under a decoded
        // key.
        event.getProperties().put(decodeMixed("", "\0\0\0\0", "", '\0', 0).intern(),
                catAppClientDefaults(event));

        guardCounter = (guardIndex + 31) % 128;
        for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
            event.getProperties().put(entry.getKey(), entry.getValue());
        }
        return fillSystemEventData(mSystemEventData, event, event.getIsUsingShortCircuitedClient
                ());
    }

    private Event fillSystemEventData(DefaultEvent defaultEvent, Event event, String
            shortCircuitedClient) {
        // While guardCounter is even, index and nextIndex are both odd, so the event filled by
        // writeToAnalyticEvent is returned from the first block.
        int index = guardCounter + 95;
        guardIndex = index % 128;
        if (index % 2 != 0) {
            Event filledEvent = defaultEvent.writeToAnalyticEvent(event, shortCircuitedClient);
            int nextIndex = guardCounter + 27;
            guardIndex = nextIndex % 128;
            if (nextIndex % 2 != 0) {
                return filledEvent;
            }
            try {
                int unused = 99 / 0;
                return filledEvent;
            } catch (Throwable e) {
                throw e;
            }
        }
        defaultEvent.writeToAnalyticEvent(event, shortCircuitedClient);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private AnalyticsEvent fillSystemEventData(DefaultEvent defaultEvent, AnalyticsEvent
            analyticsEvent, String shortCircuitedClient) {
        // index is odd while guardCounter is even, so the result of writeToAnalyticEvent is
        // returned directly.
        int index = guardCounter + 99;
        guardIndex = index % 128;
        if (index % 2 != 0) return defaultEvent.writeToAnalyticEvent(analyticsEvent, shortCircuitedClient);
        defaultEvent.writeToAnalyticEvent(analyticsEvent, shortCircuitedClient);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }


    @SuppressWarnings("ConstantConditions")
    private String getTag() {
        String result;
        // guardIndex odd makes index and nextIndex even, so the first branch sets the simple class
        // name and the final return gives it.
        int index = guardIndex + 81;
        guardCounter = index % 128;
        if (index % 2 == 0) result = AwsEventUtil.class.getSimpleName();
        else {
            result = AwsEventUtil.class.getSimpleName();
            try {
                int unused = 85 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int nextIndex = guardIndex + 65;
        guardCounter = nextIndex % 128;

        if (nextIndex % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;

    }

    /**
     * keyChar, keyLong and mixKey are XORed into every character that decodeMixed produces.
     */
    public static char keyChar = '\u34c3';
    public static long keyLong = 0;
    public static int mixKey = 0;
    // Counters for the branch checks: guardIndex stays odd and guardCounter stays even.
    public static int guardIndex = 1;
    public static int guardCounter = 0;

    @SuppressWarnings("ConstantConditions")
    public static String decodeMixed(String str0, String str1, String str2, char c, int i) {

        char[] chars0 = null, chars1 = null, chars2;

        // guardCounter even makes index odd, so chars2 comes from the first branch; str1Index
        // below is also odd, so its inner check is skipped.
        int index = guardCounter + 111;
        guardIndex = index % 128;

        if (index % 2 != 0) {
            chars2 = str2 != null ? str2.toCharArray() : null;
        } else {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
            chars2 = str2 != null ? str2.toCharArray() : null;
        }

        if (str1 != null) {
            int str1Index = guardCounter + 17;
            guardIndex = str1Index % 128;
            chars1 = str1.toCharArray();
            if (str1Index % 2 == 0) {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        if (str0 != null) {
            guardIndex = (guardCounter + 97) % 128;
            chars0 = str0.toCharArray();
        }

        // The key arrays are cloned before being changed, so the char arrays built from str0 and
        // str1 keep their contents.
        char[] tmp0 = chars0.clone(), tmp1 = chars1.clone();

        // The key state is seeded by XORing c into the first char of the str0 copy and adding i to
        // the third char of the str1 copy, so str0 needs at least one char and str1 at least
        // three.
        tmp0[0] ^= c;
        tmp1[2] += i;

        char[] result = new char[chars2.length];

        guardIndex = (guardCounter + 9) % 128;

        for (int j = 0; j < result.length; j++) {
            KeyStream.advance(tmp0, tmp1, j);
            // For each position the key stream is advanced first, then chars2[j] is XORed with
            // tmp0[(j + 3) % 4] and the three constant keys; at j = 0 the index is 3, so tmp0 must
            // hold at least four chars.
            result[j] = (char) (chars2[j] ^ tmp0[(j + 3) % 4] ^ keyLong ^ mixKey ^ keyChar);
            guardIndex = (guardCounter + 23) % 128;

        }
        return new String(result);
    }


}
