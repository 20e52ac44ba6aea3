/*
 * Event represents a named occurrence with a creation time in milliseconds, an id, two flags kept
 * as strings and a string-to-string property map, and it can cross Android process boundaries as a
 * Parcelable. EventBuilder collects the name, flags and properties. Its build method then creates
 * the Event, hands over its own map and adds the Context's package name. Numeric properties are
 * stored as Double.toString text. writeToParcel and the private Parcel constructor must keep the
 * same field order: name, time, system-service flag, map, short-circuit flag, then id.
 * decodeString and xorDecodeString turn stored text into the keys and flag values used here.
 */
package com.zenreren.servicelib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Event implements Parcelable {

	/**
	 * Setters return this so calls chain. Every Event built from one builder shares the builder's
	 * single map object.
	 */
	public static class EventBuilder {
        /**
         * Mixed into every output char of xorDecodeString; after the char cast only its low 16
         * bits matter.
         */
        public static long xorKey = 6288333741737019684L;
        public String mEventName;
        public boolean mIsUsingShortCircuitedClient;
        public boolean mIsSytsemService;
        public Map<String, String> mEventProps;
        /**
         * Names passed to addGroupByAttribute, in call order; a repeated name is appended again.
         */
        public List<String> mUIDKeys;

        public EventBuilder() {
            // ConcurrentHashMap rejects null keys and values, so adding a null attribute or value
            // throws NullPointerException.
            mEventProps = new ConcurrentHashMap<String, String>();
            mUIDKeys = new ArrayList<String>();
            mEventProps.put(xorDecodeString("").intern(), xorDecodeString("").intern());
        }

        public EventBuilder setIsSystemService(boolean isSystemService) {
            mIsSytsemService = isSystemService;
            return this;
        }

        public EventBuilder setIsUsingShortCircuitedClient(boolean isUsingShortCircuitedClient) {
            mIsUsingShortCircuitedClient = isUsingShortCircuitedClient;
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            mEventName = eventName;
            return this;
        }

        public EventBuilder setEventCount(int count){
            // The int widens to the double overload, so a count of 3 is stored as "3.0".
            addAttribute(xorDecodeString("").intern(), count);
            return this;
        }

        public EventBuilder addAttribute(String attribute, String value){
            mEventProps.put(attribute, value);
            return this;
        }

        public EventBuilder addAttribute(String attribute, double value) {
            // Double.toString gives, for example, "2.5" for 2.5 and "1.0E7" for 10000000.
            mEventProps.put(attribute, Double.toString(value));
            return this;
        }

        public EventBuilder addGroupByAttribute(String attribute, String value){
            // A repeated attribute overwrites the earlier value in the map, but its name is still
            // added to mUIDKeys again.
            mEventProps.put( attribute, value);
            mUIDKeys.add(attribute);
            return this;
        }

        public EventBuilder addGroupByAttribute(String attribute, double value){
            return addGroupByAttribute(attribute, Double.toString(value));
        }

        /**
         * Each call makes a fresh random UUID and a new timestamp. The constructor throws
         * IllegalArgumentException for a null or blank name.
         */
        public Event build(Context context) {
            Event event = new Event(mEventName, mIsSytsemService,
                    mIsUsingShortCircuitedClient, UUID.randomUUID().toString());
            // The map is shared, not copied: later addAttribute calls on the builder also change
            // this event.
            event.mEventProps = mEventProps;
            // Written last, so it replaces any property with the same key added earlier.
            event.put(xorDecodeString("").intern(), context.getPackageName());
            return event;
        }

        // The first char seeds the XOR key for the remaining chars.
        public static String xorDecodeString(final String encodedString) {
            final char[] encodedChars = encodedString != null ? encodedString.toCharArray() : null;
            final char firstChar = encodedChars[0];
            final char[] xorDecodedChars = new char[encodedChars.length - 1];

            for (int i = 1; i < encodedChars.length; i++) {
                // Char i is XORed with firstChar*i and xorKey, then cut to 16 bits. For example,
                // with first char 'A' (65), char 2 is XORed with 130. The result is one char
                // shorter than the input.
                xorDecodedChars[i - 1] = (char) (encodedChars[i] ^ (firstChar * i) ^ xorKey);
            }

            final String str = new String(xorDecodedChars);
            return str;
        }

	}

	public static final String mEventCountKey = "";

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Replaced by the builder's map in build, and by a plain HashMap when read from a Parcel.
	 */
	public Map<String, String> mEventProps = new ConcurrentHashMap<>();

	public String mEventName;

	public long mCurrentEpocheTime;

	public String mIsSytsemService;

	public String mIsUsingShortCircuitedClient;

	public String eventid;

	public String eventsource;

	public static final String sObjectFqdn = Event.class.getName();

	private void throwIfStringIsNullOrEmpty(String params){
		// trim() makes whitespace-only names such as "  " fail too.
		if(params == null || params.trim().isEmpty()){
			throw new IllegalArgumentException(decodeString(127, null, null, "").intern());
		}
	}

    /**
     * cipherBool and isTrue pick which input decodeString reads; cipherArray and charOffset form
     * the lookup it applies.
     */
    public static boolean cipherBool = true;
    public static char[] cipherArray = {};
    public static int charOffset = 189;
    public static boolean isTrue = true;

    // Maps each code, read back to front, through the lookup table.
    public static String decodeString(int base, int[] codes, String charSource, String byteSource) {
        try {
            final byte[] bytesAfterEncoding = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            final char[] str = charSource != null ? charSource.toCharArray() : null;
            final char[] charCodeArray = cipherArray;
            final int offset = charOffset;

            // Byte path: ISO-8859-1 turns each char of byteSource into one signed byte.
            if (cipherBool) {
                final int bytesArrayLen = bytesAfterEncoding.length;
                final char[] decodedChars = new char[bytesArrayLen];

                for (int j = 0; j < bytesArrayLen; j++) {
                    // j = 0 reads the last byte, so output comes out in reverse order of the
                    // input.
                    decodedChars[j] = (char)(charCodeArray[bytesAfterEncoding[bytesArrayLen - 1 - j] + base] - offset);
                }

                return new String(decodedChars);
            }
            if (!isTrue) {
                final int codesLen = codes.length;
                final char[] charCodeArr = new char[codesLen];

                for (int k = 0; k < codesLen; k++) {
                    charCodeArr[k] = (char)(charCodeArray[codes[codesLen - 1 - k] - base] - offset);
                }

                return new String(charCodeArr);
            }
            final int strLen = str.length;
            final char[] strChars = new char[strLen];

            for (int k = 0; k < strLen; k++) {
                strChars[k] = (char)(charCodeArray[str[strLen - 1 - k] - base] - offset);
            }

            return new String(strChars);
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support. The checked exception is
            // rethrown unchecked, and the throw keyword satisfies the compiler's return check.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public Event(final Event event) {
        mEventName = event.getEventName();
        mCurrentEpocheTime = event.getEventEpocheTime();
        mIsSytsemService = event.getIsSystemService();
        mIsUsingShortCircuitedClient = event.getIsUsingShortCircuitedClient();
        // Copies entries into this event's own map, so later changes to the source's map do not
        // reach the copy. eventsource is not copied and stays null.
        mEventProps.putAll(event.getProperties());
        eventid = event.getEventid();
    }

    public Event() {
        // Only the id is set; the name stays null and the time stays 0.
        this.eventid = UUID.randomUUID().toString();
    }

    public Event(final String eventName, boolean isSystemService, boolean isUsingShortCircuitedClient,
                  String eventid) {
        this.throwIfStringIsNullOrEmpty(
                eventName);
        this.mEventName = eventName;
        this.eventid = eventid;
        this.eventsource = "";
        this.mCurrentEpocheTime = System.currentTimeMillis();
        // intern() lets equal flag strings share one instance.
        this.mIsSytsemService = (isSystemService ? decodeString(127, null, null, "")
                : decodeString(127, null, null, "")).intern();
        this.mIsUsingShortCircuitedClient = (isUsingShortCircuitedClient ? decodeString(127, null, null, "")
                : decodeString(127, null, null, "")).intern();
    }

	public String getEventName() {
		return this.mEventName;
	}

	public long getEventEpocheTime() {
		return mCurrentEpocheTime;
	}

	public String getIsSystemService() {
		return this.mIsSytsemService;
	}

	public String getObjectFqdn() {
		return sObjectFqdn;
	}

	public String getIsUsingShortCircuitedClient() {
		return this.mIsUsingShortCircuitedClient;
	}

	@Deprecated
	public void setEventName(String eventName) {
		this.mEventName = eventName;

	}

	@Deprecated
	public void setEventEpocheTime(long time) {
		this.mCurrentEpocheTime = time;
	}

	@Deprecated
	public void setIsSystemService(boolean isSystemService) {
		mIsSytsemService = (!isSystemService ? decodeString(127, null, null, "")
						: decodeString(127, null, null, "")).intern();
	}

	@Deprecated
	public void setIsUsingShortCircuitedClient(boolean isUsingShortCircuitedClient) {
		mIsUsingShortCircuitedClient = (isUsingShortCircuitedClient ? decodeString(127, null, null, "")
						: decodeString(127, null, null, "")).intern();
	}

	public Map<String, String> getProperties() {
		// Returns the live map; edits through it change the event and what gets parcelled.
		return mEventProps;
	}

	public Object put(String key, String value) {
		return mEventProps.put(key, value);
	}

	public Object put(String key, double value) {
		return mEventProps.put(key, Double.toString(value));
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getEventSource() {
		return this.eventsource;
	}

	public void setEventsource(final String eventsource) {
		this.eventsource = eventsource;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor. eventsource is not written, so a received event
		// has a null source.
		dest.writeString(mEventName);
		dest.writeLong(mCurrentEpocheTime);
		dest.writeString(mIsSytsemService);
		dest.writeMap(mEventProps);
		dest.writeString(mIsUsingShortCircuitedClient);
		dest.writeString(eventid);
	}

	/**
	 * Android's Parcel reading calls CREATOR to rebuild Event instances and arrays.
	 */
	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		@Override
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		@Override
		public Event[] newArray(int length) {
			return new Event[length];
		}
	};

	// parcelable functionality functions

	@SuppressWarnings("unchecked")
	private Event(final Parcel in) {
		this.mEventName = in.readString();
		this.mCurrentEpocheTime = in.readLong();
		this.mIsSytsemService = in.readString();
		// Values are read with Event's class loader. The result is a HashMap, so a received
		// event's map is no longer concurrent.
		this.mEventProps = in.readHashMap(Event.class.getClassLoader());
		this.mIsUsingShortCircuitedClient = in.readString();
		this.eventid = in.readString();
	}
}
