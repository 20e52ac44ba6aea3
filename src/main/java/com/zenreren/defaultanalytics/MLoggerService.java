/*
 * Tags each event with a source value, converts it through a shared analytics manager, logs the
 * result, then hands the event to the next IWarrantyService in a chain. The manager is static, so
 * all instances share it. It is created lazily from decrypted config ids on the first recordEvent
 * that finds it null, unless setMobileAnalyticsManager supplied one first. submitEvent only logs
 * and forwards.
 */
package com.zenreren.defaultanalytics;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.defaultanalytics.core.utils.AwsEventUtil;
import com.zenreren.defaultanalytics.core.utils.CryptoUtils;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;

import java.util.Map;

public class MLoggerService implements IWarrantyService {
    /**
     * Converts an Event into an AnalyticsEvent in recordEvent; setAwsEventUtil can swap it.
     */
    public AwsEventUtil mAwsEventUtil;
    /**
     * Static, so once any instance or setMobileAnalyticsManager sets it, setAnalytics skips
     * creation for every instance.
     */
    public static MobileAnalyticsManager mAnalytics;
    public Context mContext;
    /**
     * A null value ends the chain, so recordEvent and submitEvent stop here.
     */
    public IWarrantyService nextWarrantyService;
    public IndusConfig mIndusConfig;
    /**
     * Multiplied by each character's position in decodeString, so no two positions share the same
     * mask.
     */
    public static long xorKey = 1989368346881752321l;
    public static char[] keyTable = {
    };

    public MLoggerService(Context mContext, IndusConfig config) {
        this.mContext = mContext;
        this.mIndusConfig = config;
        this.mAwsEventUtil = new AwsEventUtil(this.mContext);
    }

    private String getTag()
    {
        return MLoggerService.class.getSimpleName();
    }

    private void setAnalytics()
    {
        if(mAnalytics==null)
        {
            try
            {
                // Any exception here, including one from decrypt, is caught and logged, and
                // mAnalytics stays null, so the next recordEvent tries again.
                mAnalytics = MobileAnalyticsManager
                        .getOrCreateInstance(
                                mContext,
                                CryptoUtils.decrypt(this.mIndusConfig.ama.appId), //Amazon Mobile Analytics App ID
                                CryptoUtils.decrypt(this.mIndusConfig.ama.cognitoId) //Amazon Cognito Identity Pool ID
                        );
            }
            catch (Exception e)
            {
                LogHelper.e(getTag(), decodeString('\0', 44, 27).intern() + e.getMessage());
            }
        }
    }

    /**
     * Presetting the manager bypasses config-based creation, and passing null brings lazy creation
     * back.
     */
    public static void setMobileAnalyticsManager(MobileAnalyticsManager analytics)
    {
        mAnalytics = analytics;
    }

    /**
     * Both outputs enabled returns early with its own value; otherwise only ama or only kinesis
     * picks its value, and neither enabled keeps the default read at offset 0.
     */
    private String getSource(IndusConfig indusConfig)
    {
        String source = decodeString('\0', 6, 0).intern();
        // Both sources enabled get their own combined source value
        if(indusConfig.ama.enabled && indusConfig.kinesis.enabled)
        {
            return decodeString('\0', 11, 6).intern();
        }
        if(indusConfig.ama.enabled)
        {
            source = decodeString('\ud289', 3, 17).intern();
        }
        else
            if(indusConfig.kinesis.enabled)
        {
            source = decodeString('\u41a8', 7, 20).intern();
        }
        return source;
    }

    /* Decodes a string from keyTable, starting at offset, xor-ed with key and xorKey */
    public static String decodeString(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps the low 16 bits. At i = 0 the position term is 0, so the first
            // character is just keyTable[offset] ^ key.
            chars[i] = (char) (keyTable[offset + i] ^ i * xorKey ^ key);
        }
        String s = new String(chars);
        return s;
    }

    public Context getContext()
    {
        return this.mContext;
    }

    @Override
    public void recordEvent(Event event) {
        // A null event skips source tagging and manager creation, yet still goes to the next
        // service below.
        if(event==null)
        {
            LogHelper.d(getTag(), decodeString('\u17c1', 38, 242).intern());
        }
        else {
            // Set before conversion so cpToAnalyticsEvent receives the tagged event.
            event.setEventsource(getSource(this.mIndusConfig));
            this.setAnalytics();
        }
        // A manager that could not be created records nothing; the event still goes down the chain.
        if (event != null && mAnalytics != null) {
            AnalyticsEvent moneEvent = mAwsEventUtil.cpToAnalyticsEvent(mAnalytics.getEventClient(), event);

            LogHelper.d(getTag(), decodeString('\u8d90', 68, 71).intern());
            /* Log the attributes and metrics of events for debugging*/
            String type = moneEvent.getEventType();
            LogHelper.d(getTag(), decodeString('\0', 56, 139).intern() + type);
            for (Map.Entry<String, String> att : moneEvent.getAllAttributes().entrySet()) {
                // Each attribute, and each metric below, is logged as prefix, key, a one-character
                // separator, then the value.
                LogHelper.d(getTag(), decodeString('\ua495', 46, 195).intern() + att.getKey() + decodeString('\0', 1, 241).intern() + att.getValue());
            }
            for (Map.Entry<String, Double> metric : moneEvent.getAllMetrics().entrySet()) {
                LogHelper.d(getTag(), decodeString('\ua495', 46, 195).intern() + metric.getKey() + decodeString('\0', 1, 241).intern() + Double.toString(metric.getValue().doubleValue()));
            }
        }
        LogHelper.d(getTag(), decodeString('\u8d90', 68, 71).intern());

        // Forwarding happens whether or not this service could convert the event.
        if(nextWarrantyService!=null)
        {
            nextWarrantyService.recordEvent(event);
        }
    }

    @Override
    public void setNextWarrantyService(IWarrantyService next) {
        this.nextWarrantyService = next;
    }

    @Override
    public void submitEvent() {
        // Only logs here; any submission work belongs to later services in the chain.
        LogHelper.d(getTag(), decodeString('\0', 74, 280).intern());
        if(nextWarrantyService!=null)
        {
            nextWarrantyService.submitEvent();
        }
    }

    public void setAwsEventUtil(AwsEventUtil mAwsEventUtil) {
        this.mAwsEventUtil = mAwsEventUtil;
    }
}
