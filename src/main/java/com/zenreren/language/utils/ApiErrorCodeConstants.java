/*
 * Holds two shared ApiError instances, each built from a code and a message.
 */
package com.zenreren.language.utils;

public class ApiErrorCodeConstants {
    public static final ApiError E200 = new ApiError(200, "");
    public static final ApiError E100 = new ApiError(100, "Null");
}
