package com.zenreren.defaultanalytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import base.text.CharCipher;

import com.google.gson.Gson;
import com.zenreren.servicelib.Event;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Builds a batch payload from servicelib events and turns it into GZIP-compressed JSON. The
 * constructor maps each Event to a KinesisEvent, which copies the event's name and properties and
 * stamps the current time. It also adds the application version from PackageManager, the device
 * make, model and OS release from Build, and the event id and source as extra attributes.
 * getJsonCompress then serializes the whole object graph with Gson and gzips it. Several strings
 * are rebuilt at run time by static decode helpers, which also update per-class static counters.
 */
public class KinesisPayload {

    public static int stateIndex = 1;
    public static int stateCounter;
    public static char[] keyChars = {};
    public static long cipherKey = 6700916323497693112L;

    /**
     * Payload version
     */
    public String version;

    /**
     * Metadata details
     */
    public Metadata metadata;

    /**
     * List of event blocks
     */
    public List<KinesisEvent> eventList;

    /**
     * Has no fields, so Gson writes a non-null instance as an empty JSON object. A null metadata
     * is omitted, because Gson skips null fields by default.
     */
    public static class Metadata {
    }


    /**
     * Gson serializes only the instance fields, so version, metadata and eventList become the
     * top-level JSON keys; the static counters and keys stay out of the output.
     */
    public KinesisPayload(String version, Metadata metadata, List<Event> events,  Context context) {
        this.version = version;
        this.metadata = metadata;
        this.eventList = getKinesisEventList(events,context);
    }

    /**
     * Keeps the input order and returns an empty list for an empty input; a null list throws from
     * the for-each. Each KinesisEvent builds its own Application and Device, so the PackageManager
     * lookup runs once per event.
     */
    private List<KinesisEvent> getKinesisEventList(List<Event> events, Context context) {
        List<KinesisEvent> kinesisEvents= new ArrayList<>();
        for(Event event : events) {
            kinesisEvents.add(new KinesisEvent(event,context));
            int state = stateIndex + 75;
            stateCounter = state % 128;
            int parity = state % 2;
        }

        return kinesisEvents;
    }

    // Decodes an obfuscated string from the key table.
    public static String decodeChars(int length, char key, int offset) {
        int state = stateCounter + 43;
        stateIndex = state % 128;
        int parity = state % 2;
        char[] chars = new char[length];
        int position = 0;
        while ((position < length ? 0 : 1) == 0) {
            chars[position] = (char) (int) (keyChars[offset + position] ^ position * cipherKey ^ key);
            position++;
            int next = stateIndex + 103;
            stateCounter = next % 128;
            if (next % 2 != 0) {}
        }
        return new String(chars);
    }

    /**
     * Holds the version code and version name of one package. If the package lookup throws for any
     * reason, both fields fall back to the same decoded string.
     */
    public static class Application {
        /**
         * package name
         */
        public static final String packageName = "";
        public static int stateIndex = 1;
        public static int charShift = 9;
        public static int stateCounter;
        /**
         * application version code
         */
        public String version_code;

        /**
         * application version name
         */
        public String version_name;

        public Application(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(decode("", true, 5, 112, 20).intern(), 0);
                // versionCode is an int, so it is stored as its decimal string to match
                // version_name's String type.
                version_code = Integer.toString(packageInfo.versionCode);
                version_name = packageInfo.versionName;
            } catch (Exception e) {
                version_code = decode("", false, 4, 122, 4).intern();
                version_name = decode("", false, 4, 122, 4).intern();
            }
        }

        // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
        public static String decode(String encoded, boolean reverse, int rotation, int shift, int length) {
            int state = stateCounter + 71;
            stateIndex = state % 128;
            int parity = state % 2;
            char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            char[] chars = new char[length];
            int position = 0;
            while ((position < length ? 6 : 23) == 6) {
                int round = stateIndex + 25;
                stateCounter = round % 128;
                if (round % 2 != 0) {
                    chars[position] = (char) (shift << input[position]);
                    chars[position] /= charShift;
                    position += 79;
                    continue;
                }
                chars[position] = (char) (input[position] + shift);
                chars[position] -= charShift;
                position++;
            }
            // Moves the first rotation chars to the end. For example, abcde with rotation 2
            // becomes cdeab. rotation must not exceed length, or tail goes negative and arraycopy
            // throws.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int tail = length - rotation;
                System.arraycopy(copy, 0, chars, tail, rotation);
                System.arraycopy(copy, rotation, chars, 0, tail);
            }
            char[] result;
            if (reverse) {
                int next = stateCounter + 113;
                stateIndex = next % 128;
                int start;
                if ((next % 2 == 0 ? 22 : 82) != 82) {
                    result = new char[length];
                    start = 1;
                } else {
                    result = new char[length];
                    start = 0;
                }
                while (start < length) {
                    int round = stateCounter + 77;
                    stateIndex = round % 128;
                    if ((round % 2 == 0 ? 0 : 1) != 1) {
                        result[start] = chars[length << start >> 1];
                        start += 18;
                        continue;
                    }
                    // Mirrors the array, so position start takes the char at length - start - 1.
                    result[start] = chars[length - start - 1];
                    start++;
                }
                int done = stateIndex + 87;
                stateCounter = done % 128;
                int finalParity = done % 2;
            } else {
                result = chars;
            }
            return new String(result);
        }
    }

    /**
     * Captures the manufacturer, the model and the platform from Build at construction, and Gson
     * serializes all three.
     */
    public static class Device {
        public String make;
        public String model;
        public Platform platform;

        public static class Platform {
            public static int stateCounter;
            public static long cipherKey = -7467250675009370431L;
            public static int stateIndex = 1;
            public String name;
            public String version;

            public Platform() {
                this.name = decode("").intern();
                // RELEASE is the user-visible Android version string, not the API level.
                this.version = Build.VERSION.RELEASE;
            }

            // Decodes an obfuscated string.
            public static String decode(String encoded) {
                Object source = encoded;
                int state = stateCounter + 33;
                stateIndex = state % 128;
                int parity = state % 2;
                if ((encoded != null ? 83 : 91) != 91) {
                    int next = stateCounter + 81;
                    stateIndex = next % 128;
                    if ((next % 2 == 0 ? 0 : 1) == 0) {
                        encoded.toCharArray();
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    source = encoded.toCharArray();
                }
                char[] input = (char[]) source;
                char[] chars = CharCipher.transform(cipherKey, input);
                int position = 4;
                while (position < chars.length) {
                    int round = stateCounter + 51;
                    stateIndex = round % 128;
                    if (round % 2 == 0) {
                        int third = position / 3;
                        chars[position] = (char) (int) ((chars[position] | chars[position >> 3]) & third - cipherKey);
                        position += 33;
                        continue;
                    }
                    chars[position] = (char) (int) (chars[position] ^ chars[position % 4] ^ (position - 4) * cipherKey);
                    position++;
                }
                return new String(chars, 4, chars.length - 4);
            }

        }

        public Device() {
            this.make = Build.MANUFACTURER;
            this.model = Build.MODEL;
            this.platform = new Platform();
        }
    }


    public static class KinesisEvent {

        /**
         * Because these are static, Gson leaves them out of the JSON; the event id and source
         * appear only as entries in attributes.
         */
        public static final String eventid = "";
        public static final String eventsource = "";
        public static int stateCounter;
        public static long cipherKey = -5262963735903614983L;
        public static int stateIndex = 1;

        /**
         * Name of the event
         */
        public String event_type;

        /**
         * Time stamp of when this event block was created
         */
        public long event_timestamp;

        /**
         * Details of the application
         */
        public Application application;

        /**
         * Details of Device on which application works
         */
        public Device device;

        /**
         * Attributes mapped to event
         */
        public Map<String,String> attributes;

        // Decodes an obfuscated string.
        public static String decode(String encoded) {
            Object source = encoded;
            int state = stateCounter + 97;
            stateIndex = state % 128;
            if ((state % 2 == 0 ? 1 : 0) != 1) {
                if ((encoded != null ? 28 : 60) != 60) {
                    int next = stateIndex + 25;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    source = encoded.toCharArray();
                }
                char[] input = (char[]) source;
                char[] chars = CharCipher.transform(cipherKey, input);
                for (int position = 4; position < chars.length; position++) {
                    chars[position] = (char) (int) (chars[position] ^ chars[position % 4] ^ (position - 4) * cipherKey);
                }
                return new String(chars, 4, chars.length - 4);
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        private KinesisEvent(Event event , Context context) {
            this.event_type = event.getEventName();
            // The timestamp is the time this payload object is built, not the time the original
            // Event was created.
            this.event_timestamp = System.currentTimeMillis();
            this.application = new Application(context);
            this.device = new Device();
            // attributes is whatever map getProperties returns, and the two puts below add their
            // entries to that same map.
            this.attributes = event.getProperties();
            this.attributes.put(decode("").intern(), event.getEventid());
            // A null event source is stored as an empty string, so this entry always carries a
            // string value.
            this.attributes.put(decode("").intern(), event.getEventSource()!=null ? event.getEventSource() : "");
        }
    }

    public byte[] getJsonCompress() {
        byte[] compressedBytes;

        try {
            // toJsonTree followed by toString produces compact JSON with no indentation.
            String jsonString = new Gson().toJsonTree(this).toString();
            decodeChars(4, '\ude83', 0).intern();

            // The JSON length is only an initial capacity; the buffer grows as needed.
            ByteArrayOutputStream rstBao = new ByteArrayOutputStream(jsonString.length());
            GZIPOutputStream zos = new GZIPOutputStream(rstBao);

            // getBytes without a charset uses the platform default, which is UTF-8 on Android.
            zos.write(jsonString.getBytes());
            // Closing the GZIP stream writes the remaining compressed data and the trailer, so
            // toByteArray must come after close or the output is cut short.
            zos.close();

            compressedBytes = rstBao.toByteArray();
            rstBao.close();
        } catch (Exception e) {
            // On any failure the method returns the bytes of a decoded string instead of
            // compressed data, so callers get a byte array either way.
            return decodeChars(21, '\0', 4).intern().getBytes();
        }

        int state = stateIndex + 83;
        stateCounter = state % 128;
        int parity = state % 2;
        return compressedBytes;
    }
}
