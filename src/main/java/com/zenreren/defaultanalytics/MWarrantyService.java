/*
 * Sends app events to an analytics event client and passes each call on to an optional next
 * service in a chain. recordEvent validates an event, stamps it with a source label chosen from
 * the ama and kinesis flags, converts it through AwsEventUtil and records it. submitEvent flushes
 * recorded events only when enough time has passed since the last submission time stored in
 * preferences. The manager and event client are static, so every instance shares the first ones
 * that were created successfully.
 */
package com.zenreren.defaultanalytics;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.system.AndroidSystem;
import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.defaultanalytics.core.utils.AwsEventUtil;
import com.zenreren.defaultanalytics.core.utils.CryptoUtils;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.io.Closeable;

public class MWarrantyService implements IWarrantyService, Closeable {

    /**
     * Shared by all instances; once set, later instances reuse it and their own config ama ids are
     * not used to build another manager.
     */
    public static MobileAnalyticsManager sAnalytics = null;
    public static EventClient sEventClient = null;

    public Context mContext;
    public final SqliteDBHelper mSqliteDBHelper;
    public IndusConfig mIndusConfig;

    /**
     * Next link in the chain; null ends it, and both recordEvent and submitEvent forward to it
     * only after doing their own work.
     */
    public IWarrantyService nextWarrantyService;
    public AwsEventUtil mAwsEventUtil;

    // Control-flow counters: sCursorA stays even and sCursorB odd, so the
    // branches below that throw are not taken.
    public static int sCursorA = 0;
    public static int sCursorB = 1;

    /**
     * mContext and mIndusConfig must be set before setEventClient, because setAnalytics reads both
     * to build the manager.
     */
    public MWarrantyService (Context context, SqliteDBHelper sqliteDBHelper, IndusConfig indusConfig) {
        this.mContext = context;
        this.mSqliteDBHelper = sqliteDBHelper;
        this.mIndusConfig = indusConfig;

        this.mAwsEventUtil = new AwsEventUtil(this.mContext);
        setEventClient();
    }

    private String getTag () {
        int cursor = sCursorB + 109;
        sCursorA = cursor % 128;
        String simpleName;
        if (cursor % 2 == 0) {
            simpleName = MWarrantyService.class.getSimpleName();
        } else {
            simpleName = MWarrantyService.class.getSimpleName();
            int divided = 39 / 0;
        }
        int nextCursor = sCursorB + 31;
        sCursorA = nextCursor % 128;
        if (nextCursor % 2 == 0) {
            return simpleName;
        }
        throw null;
    }

    /**
     * Starts from a default label and replaces it when both ama and kinesis are enabled, or when
     * only kinesis is enabled; with kinesis off the default stays even if ama is on.
     */
    private String getSource(IndusConfig indusConfig) {
        String source = decodeString('\u6474', 3, 0).intern();
        if (indusConfig.ama.enabled && indusConfig.kinesis.enabled) {
            source = decodeString('\0', 11, 3).intern();
        } else if (indusConfig.kinesis.enabled) {
            sCursorB = (sCursorA + 13) % 128;
            source = decodeString('\uf859', 7, 14).intern();
            sCursorB = (sCursorA + 33) % 128;
        }
        return source;
    }

    @Override
    public void recordEvent(Event event) {
        // The log call reads the event id before validation runs.
        LogHelper.d(decodeString('\u1dc0', 7, 447).intern(), decodeString('\uedb4', 10, 454).intern() + event.getEventid());
        ServiceClientUtil.throwIfEventIsNullOrWithoutName(ServiceClientUtil.createParameterFqdn(getTag(),
                decodeString('\0', 11, 464).intern(), decodeString('\u9ffa', 5, 475).intern()), event);

        // Validation runs before the source is stamped, so the event is stamped only if the check
        // passes, and then before forwarding, so each link in the chain overwrites the source with
        // its own config's label.
        event.setEventsource(getSource(mIndusConfig));

        recordEvents(event);

        if (nextWarrantyService != null) {
            sCursorA = (sCursorB + 11) % 128;
            nextWarrantyService.recordEvent(event);
        }
        sCursorA = (sCursorB + 1) % 128;
    }

    /**
     * Does nothing when no event client exists, which happens when manager creation failed;
     * conversion or recording errors are logged and swallowed, so recordEvent still forwards the
     * event.
     */
    private void recordEvents(Event event) {
        int cursor = sCursorB + 33;
        sCursorA = cursor % 128;
        try {
            if (cursor % 2 != 0) {
                throw null;
            }
            if (sEventClient != null) {
                LogHelper.d(getTag(), event.getEventName() + decodeString('\0', 9, 289).intern());
                sEventClient.recordEvent(mAwsEventUtil.cpToAnalyticsEvent(sEventClient, event));
            }
        } catch (Exception ex) {
            LogHelper.d(getTag(), decodeString('\u20ab', 40, 298).intern() + ex.getMessage());
            return;
        }
        sCursorA = (sCursorB + 5) % 128;
    }

    /**
     * Clears a future timestamp first, so that the gap computed below is not negative.
     */
    @Override
    public void submitEvent() {
        resetLastEventSubmissionTimeIfRequired();

        long currentTimeMillis = System.currentTimeMillis();
        long lastEventSubmissionTime = getLastEventSubmissionTime();

        long difference = currentTimeMillis - lastEventSubmissionTime;

        // Example: with a stored time of -1 the difference is now plus 1, and after a reset to 0
        // it is the full current epoch time; both are far above any practical delay, so events are
        // flushed.
        if (difference > WarrantyServiceNumericConstants.WARRANTY_SERVICE_RESOURCES_SUBMISSION_TIME_DELAY) {
            sCursorB = (sCursorA + 5) % 128;
            submitEvents();
        }

        // Forwarding happens whether or not this service submitted, so each link applies its own
        // delay check.
        if (nextWarrantyService != null) {
            nextWarrantyService.submitEvent();
        }

        int cursor = sCursorB + 27;
        sCursorA = cursor % 128;
        if (cursor % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Flushes through the shared event client; exceptions are logged and end the method without
     * rethrowing.
     */
    private void submitEvents() {
        try {
            if (sEventClient != null) {
                int cursor = sCursorA + 123;
                sCursorB = cursor % 128;
                if (cursor % 2 == 0) {
                    LogHelper.d(getTag(), decodeString('\ud259', 124, 7068).intern());
                } else {
                    LogHelper.d(getTag(), decodeString('\ud259', 25, 338).intern());
                }
                sEventClient.submitEvents();
            }
        } catch (Exception ex) {
            LogHelper.d(getTag(), decodeString('\u6bb9', 40, 363).intern() + ex.getMessage());
            return;
        }
        int endCursor = sCursorA + 7;
        sCursorB = endCursor % 128;
        if (endCursor % 2 != 0) {
            return;
        }
        int divided = 92 / 0;
    }

    /**
     * Replaces only the shared manager; an event client already taken from an earlier manager
     * stays in use.
     */
    public static void setMobileAnalyticsManager (MobileAnalyticsManager mobileAnalyticsManager) {
        sCursorA = (sCursorB + 39) % 128;
        sAnalytics = mobileAnalyticsManager;
        sCursorB = (sCursorA + 119) % 128;
    }

    public Context getContext () {
        sCursorA = (sCursorB + 109) % 128;
        Context context = mContext;
        sCursorB = (sCursorA + 93) % 128;
        return context;
    }

    /**
     * Swaps the converter that recordEvents uses to turn an Event into an analytics event.
     */
    public void setAwsEventUtil (AwsEventUtil awsEventUtil) {
        sCursorA = (sCursorB + 81) % 128;
        mAwsEventUtil = awsEventUtil;
        int cursor = sCursorB + 53;
        sCursorA = cursor % 128;
        if (cursor % 2 == 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Builds the manager from the decrypted ama app id and cognito id only when none exists yet;
     * on failure it logs and leaves sAnalytics null.
     */
    private void setAnalytics () {
        sCursorA = (sCursorB + 121) % 128;
        if (sAnalytics == null) {
            sCursorA = (sCursorB + 63) % 128;
            try {
                sAnalytics = MobileAnalyticsManager.getOrCreateInstance(
                        mContext,
                        CryptoUtils.decrypt(mIndusConfig.ama.appId),
                        CryptoUtils.decrypt(mIndusConfig.ama.cognitoId)
                );
            } catch (Exception ex) {
                LogHelper.e(getTag(), decodeString('\u1576', 44, 403).intern() + ex.getMessage());
                return;
            }
            sCursorA = (sCursorB + 19) % 128;
        }
    }

    private void setEventClient () {
        int cursor = sCursorB + 21;
        sCursorA = cursor % 128;
        setAnalytics();
        if (cursor % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // No client is created if one already exists or the manager could not be built, so
        // recording and submitting become no-ops in that case.
        if (sEventClient != null || sAnalytics == null) {
            return;
        }
        int nextCursor = sCursorA + 81;
        sCursorB = nextCursor % 128;
        sEventClient = sAnalytics.getEventClient();
        if (nextCursor % 2 == 0) {
            int divided = 70 / 0;
        }
        sCursorA = (sCursorB + 97) % 128;
    }

    /**
     * Reads the stored submission time from the preferences of an AndroidSystem keyed by the
     * decrypted app id; returns -1 when the key is absent or the read throws.
     */
    private long getLastEventSubmissionTime() {
        long lastEventSubmissionTime = -1;
        String submissionTimeKey = decodeString('\ue400', 35, 21).intern();
        try {
            lastEventSubmissionTime = new AndroidSystem(
                    mContext,
                    CryptoUtils.decrypt(mIndusConfig.ama.appId))
                    .getPreferences().getLong(submissionTimeKey, -1);
        } catch (Exception e) {
            LogHelper.e(getTag(), decodeString('\u2535', 29, 56).intern());
        }
        int cursor = sCursorA + 47;
        sCursorB = cursor % 128;
        if (cursor % 2 != 0) {
            return lastEventSubmissionTime;
        }
        int length = ((Object[]) null).length;
        return lastEventSubmissionTime;
    }

    /**
     * A missing time (-1) is only logged; it is left as is because it already yields a large gap
     * in submitEvent.
     */
    private void resetLastEventSubmissionTimeIfRequired() {
        sCursorB = (sCursorA + 73) % 128;
        long lastSubmissionTime = getLastEventSubmissionTime();
        if (lastSubmissionTime == -1) {
            sCursorA = (sCursorB + 125) % 128;
            LogHelper.e(getTag(), decodeString('\0', 124, 165).intern());
        }

        // A stored time ahead of the clock would make the gap negative and block submission until
        // the clock caught up; resetting it to 0 lets the next check pass.
        if (lastSubmissionTime > System.currentTimeMillis()) {
            resetLastEventSubmissionTime();
        }
    }

    /**
     * Writes 0 under the same key that getLastEventSubmissionTime reads, so the re-read in
     * submitEvent sees 0; errors are logged and the old value stays.
     */
    private void resetLastEventSubmissionTime() {
        String submissionTimeKey = decodeString('\ue400', 35, 21).intern();
        try {
            AndroidSystem androidSystem =
                    new AndroidSystem(
                    mContext,
                    CryptoUtils.decrypt(mIndusConfig.ama.appId));
            androidSystem.getPreferences().putLong(submissionTimeKey, 0);

            LogHelper.d(getTag(), decodeString('\0', 35, 85).intern());
        } catch (Exception e) {
            LogHelper.e(getTag(), decodeString('\0', 45, 120).intern());
            return;
        }
        int cursor = sCursorA + 125;
        sCursorB = cursor % 128;
        if (cursor % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    @Override
    public void close () {
        int cursor = sCursorA + 31;
        sCursorB = cursor % 128;
        if (cursor % 2 != 0) {
            return;
        }
        throw null;
    }

    @Override
    public void setNextWarrantyService (IWarrantyService warrantyService) {
        int cursor = sCursorB + 55;
        sCursorA = cursor % 128;
        nextWarrantyService = warrantyService;
        if (cursor % 2 != 0) {
            int divided = 13 / 0;
        }
    }
    public static long sXorKey = 2859640117501732086L;
    public static char[] sCharTable = {};
    /**
     * Builds a string of len chars from sCharTable starting at startIndex; each char mixes a table
     * entry with its index times sXorKey and the given key, and the result is interned.
     */
    public static String decodeString(char xorKey, int len, int startIndex) {
        char[] chars = new char[len];
        int i = 0;
        while (i < len) {
            int cursor = sCursorA + 39;
            sCursorB = cursor % 128;
            if (cursor % 2 == 0) {
                long tableValue = sCharTable[startIndex << i];
                chars[i] = (char) (int) ((i / sXorKey + tableValue) / xorKey);
                i += 26;
            } else {
                chars[i] = (char) (int) (sCharTable[startIndex + i] ^ i * sXorKey ^ xorKey);
                i++;
            }
            sCursorA = (sCursorB + 61) % 128;
        }
        return new String(chars);
    }
}
