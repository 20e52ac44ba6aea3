/*
 * Holds shared string and length constants for the service library.
 */
package com.zenreren.servicelib;

public class ServiceLibStringConstants {
    public static final String SERVICE_LIB_STRING_TRUE = "y";
    public static final String SERVICE_LIB_STRING_FALSE = "n";
    public static final String SERVICE_RESOURCES_PACKAGE_NAME_OF_APPLICATION = "eventSourcePackage";
    /**
     * Ends with a colon so a parameter name can be appended directly.
     */
    public static final String SERVICE_LIB_INVALID_PARAMETER_EXCEPTION_MESSAGE = "Invalid parameter :";

    public static final int SERVICE_LIB_MAX_TAG_LENGTH_ALLOWED = 21;
}
