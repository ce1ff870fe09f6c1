package com.veldezo.listener;

/**
 * Told by the anti-addiction module about the player's state.
 */
public interface OnPreventAddictionListener {

    /**
     * @param isRealName      1 when the player is real-name verified
     * @param isAdult         1 when the player is an adult
     * @param surplusDuration play time left, in seconds
     */
    void onPreventAddiction(int isRealName, int isAdult, long surplusDuration);
}
