/*
 * Unchecked, so methods may throw it without declaring it; it carries only a message.
 */
package com.veldezo.zendanix.sdk.base;

/**
 * Thrown when the SDK is used with invalid parameters.
 */
public class SmException extends RuntimeException {

    public SmException(String message) {
        super(message);
    }
}
