/*
 * An immutable pair of an integer error code and its message, both fixed at construction time.
 */
package com.zenreren.language.utils;

/**
 * An API error: a numeric code and its message text.
 */
public class ApiError {
    public final int code;
    public final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
