package com.veldezo.zendanix.sdk.base.callback;

/**
 * Result of a backend request, always called on the main thread.
 *
 * @param <T> the parsed result type
 */
public interface RequestCallback<T> {

    /**
     * The request got an answer. Business errors (a code other than "0" in the body) arrive here.
     *
     * @param token the token set on the command (BaseCommand.setToken), or null
     */
    void onSuccess(T result, String token);

    /**
     * The request failed.
     *
     * @param code  the HTTP status, or -1 when no answer came
     * @param token the token set on the command, or null
     */
    void onFailure(int code, String message, String token);
}
