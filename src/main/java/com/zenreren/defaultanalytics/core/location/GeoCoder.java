/*
 * Looks up a street address for a device Location when the object is built, then copies that
 * address's fields into an analytics Event under key names produced by decodeString. The
 * constructor sets mLocation, builds all sixteen key strings through initGPSProperties, and only
 * when the location is non-null calls getAddressFromLocation, which keeps the first Geocoder
 * result in mAddress. writeToEvent later writes each non-empty field plus the location accuracy,
 * and adds nothing when no address was found. The static counters sCursor and sSlot are shared by
 * every instance and are changed by almost every method.
 */
package com.zenreren.defaultanalytics.core.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.zenreren.defaultanalytics.WarrantyServiceNumericConstants;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    /**
     * Static and mutable, so every GeoCoder instance and every decodeString call reads and updates
     * the same counters.
     */
    public static int sCursor;
    public static int sSlot = 1;
    public static char[] sEncodedChars = {};
    public static long sKeyMultiplier = 3493806338514027174L;
    /**
     * May be null. writeToEvent reads its accuracy only when mAddress is set, and mAddress is set
     * only when this was non-null.
     */
    public Location mLocation;
    public Address mAddress;
    public String mLatitude;
    public String mLongitude;
    public String mCountryCode;
    public String mCountryName;
    public String mAdminArea;
    public String mSubAdminArea;
    public String mLocality;
    public String mSubLocality;
    public String mPhone;
    public String mPostalCode;
    public String mFeatureName;
    public String mPremises;
    public String mAddressLine;
    public String mThoroughFare;
    public String mSubThroughFare;
    public String mAccuracy;
    /**
     * Keys must exist before any lookup. The lookup runs on the calling thread, which waits while
     * the platform Geocoder works.
     */
    public GeoCoder(Context context, Location location) {
        mLocation = location;
        initGPSProperties();
        if (mLocation != null) {
            getAddressFromLocation(context);
        }
    }
    /**
     * Returns the same Event it was given, with the address fields added.
     */
    public Event writeToEvent(Event event) {
        int step = sCursor + 67;
        sSlot = step % 128;
        // With no address, no key is written, and that includes accuracy.
        if (mAddress != null) {
            step = sSlot + 125;
            sCursor = step % 128;
            // Latitude and longitude use the double overload, which has no empty check and always
            // writes the value.
            addToEventIfNotNull(event, mLatitude, mAddress.getLatitude());
            addToEventIfNotNull(event, mLongitude, mAddress.getLongitude());
            addToEventIfNotNull(event, mCountryCode, mAddress.getCountryCode());
            addToEventIfNotNull(event, mCountryName, mAddress.getCountryName());
            addToEventIfNotNull(event, mAdminArea, mAddress.getAdminArea());
            addToEventIfNotNull(event, mSubAdminArea, mAddress.getSubAdminArea());
            addToEventIfNotNull(event, mLocality, mAddress.getLocality());
            addToEventIfNotNull(event, mSubLocality, mAddress.getSubLocality());
            addToEventIfNotNull(event, mPhone, mAddress.getPhone());
            addToEventIfNotNull(event, mPostalCode, mAddress.getPostalCode());
            addToEventIfNotNull(event, mFeatureName, mAddress.getFeatureName());
            addToEventIfNotNull(event, mPremises, mAddress.getPremises());
            // Only the first address line, index 0, is sent.
            addToEventIfNotNull(event, mAddressLine, mAddress.getAddressLine(0));
            addToEventIfNotNull(event, mThoroughFare, mAddress.getThoroughfare());
            addToEventIfNotNull(event, mSubThroughFare, mAddress.getSubThoroughfare());
            // Float.toString never gives an empty string (for example 12.5f gives "12.5"), so
            // accuracy is written whenever an address exists.
            addToEventIfNotNull(event, mAccuracy, Float.toString(mLocation.getAccuracy()));
        }
        step = sSlot + 97;
        sCursor = step % 128;
        if (step % 2 == 0) {
            return event;
        }
        // Odd counter value fails deliberately
        int result = 41 / 0;
        return event;
    }
    /**
     * Values the utility reports as null or empty are skipped, so the event gets no blank entries.
     */
    private void addToEventIfNotNull(Event event, String key, String value) {
        if (!ServiceClientUtil.isStringNullOrEmpty(value)) {
            event.put(key, value);
            int step = sCursor + 47;
            sSlot = step % 128;
        }
        int step = sCursor + 99;
        sSlot = step % 128;
    }
    private void addToEventIfNotNull(Event event, String key, double value) {
        int step = sSlot + 31;
        sCursor = step % 128;
        if (step % 2 == 0) {
            event.put(key, value);
            return;
        }
        event.put(key, value);
        throw null;
    }
    /**
     * On success mAddress holds the first result; after all attempts fail it stays null.
     */
    private void getAddressFromLocation(Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> list = null;
        boolean hasAddress = false;
        int attempt = 1;
        // Up to three lookups, stopping once an address was found
        while (!hasAddress && attempt <= WarrantyServiceNumericConstants.WARRANTY_SERVICE_RESOURCES_GEOCODER_RETRY_COUNT_FOR_FETCHING_LOCATION_FROM_SERVER) {
            boolean failed = false;
            try {
                try {
                    // Asks for at most one result. A null or empty list counts as a miss and leads
                    // to another attempt.
                    list = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                } catch (Exception e) {
                    // The log line joins decoded text fragments with the attempt number and the
                    // exception message, and then the loop goes on.
                    LogHelper.d(getTag(), decodeString(207, '\0', 6).intern() + Integer.toString(attempt)
                            + decodeString(213, '\0', 23).intern() + e.getMessage());
                    failed = true;
                }
            } catch (Throwable e) {
                // Only Errors, which are not Exceptions, reach this handler; they are rethrown,
                // ending the retries.
                if (list != null && list.size() > 0) {
                    int step = sCursor + 41;
                    sSlot = step % 128;
                    mAddress = list.get(0);
                }
                throw e;
            }
            if (list != null && list.size() > 0) {
                if (failed) {
                    int step = sCursor + 123;
                    sSlot = step % 128;
                    mAddress = list.get(0);
                    step = sCursor + 35;
                    sSlot = step % 128;
                } else {
                    mAddress = list.get(0);
                }
                hasAddress = true;
            }
            attempt++;
        }
    }
    
    /**
     * Each key is read from its own slice of sEncodedChars. The slices are contiguous: each offset
     * is the previous offset plus its length, so 0+11=11, 11+12=23, 23+14=37, and so on up to 196.
     * intern() lets equal keys share one String.
     */
    private void initGPSProperties() {
        int step = sCursor + 47;
        sSlot = step % 128;
        mLatitude = decodeString(0, '\0', 11).intern();
        mLongitude = decodeString(11, '\u1464', 12).intern();
        mCountryCode = decodeString(23, '\uf841', 14).intern();
        mCountryName = decodeString(37, '\0', 14).intern();
        mAdminArea = decodeString(51, '\0', 12).intern();
        mSubAdminArea = decodeString(63, '\uf84d', 15).intern();
        mLocality = decodeString(78, '\0', 11).intern();
        mSubLocality = decodeString(89, '\ua6fa', 14).intern();
        mPhone = decodeString(103, '\u44fb', 8).intern();
        mPostalCode = decodeString(111, '\0', 13).intern();
        mFeatureName = decodeString(124, '\0', 14).intern();
        mPremises = decodeString(138, '\ub62a', 11).intern();
        mAddressLine = decodeString(149, '\0', 14).intern();
        mThoroughFare = decodeString(163, '\0', 15).intern();
        mSubThroughFare = decodeString(178, '\u82f4', 18).intern();
        mAccuracy = decodeString(196, '\0', 11).intern();
        step = sSlot + 119;
        sCursor = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }
    
    /**
     * The log tag is the simple class name, "GeoCoder".
     */
    private String getTag() {
        int step = sCursor + 105;
        sSlot = step % 128;
        String simpleName = GeoCoder.class.getSimpleName();
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        step = sCursor + 105;
        sSlot = step % 128;
        return simpleName;
    }
    
    // Decodes a run of sEncodedChars starting at offset, keyed by key and position
    public static String decodeString(int offset, char key, int length) {
        int step = sCursor + 55;
        sSlot = step % 128;
        char[] chars = new char[length];
        // The start index depends on the counter's parity. When it starts at 1, chars[0] keeps its
        // default '\0'.
        int index = step % 2 != 0 ? 0 : 1;
        while (index < length) {
            step = sCursor + 125;
            sSlot = step % 128;
            // The XOR is done in long arithmetic, and the cast keeps only the low 16 bits as the
            // char.
            chars[index] = (char) (int) (sEncodedChars[offset + index] ^ index * sKeyMultiplier ^ key);
            index++;
        }
        String str = new String(chars);
        step = sCursor + 85;
        sSlot = step % 128;
        if (step % 2 == 0) {
            int nullLength = ((Object[]) null).length;
        }
        return str;
    }
}
