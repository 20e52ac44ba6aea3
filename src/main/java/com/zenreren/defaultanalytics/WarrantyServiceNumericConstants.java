/*
 * Holds fixed settings for the warranty service: a submission delay, a logger switch, a location
 * retry count and a default tracker timeout.
 */
package com.zenreren.defaultanalytics;

public class WarrantyServiceNumericConstants {
    /**
     * 2*60*60*1000 = 7,200,000 milliseconds.
     */
    public static final long WARRANTY_SERVICE_RESOURCES_SUBMISSION_TIME_DELAY = 2 * 60 * 60 * 1000L; // 2 hours
    public static final boolean WARRANTY_SERVICE_RESOURCES_LOGGER_SERVICE_ENABLED = false;
    public static final int WARRANTY_SERVICE_RESOURCES_GEOCODER_RETRY_COUNT_FOR_FETCHING_LOCATION_FROM_SERVER = 3;
    public static final int WARRANTY_SERVICE_RESOURCES_TRACKER_SETTING_DEFAULT_TIMEOUT = 60000;
}
