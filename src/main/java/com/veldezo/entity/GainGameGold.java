/*
 * Declares no fields; an instance carries nothing beyond its type.
 */
package com.veldezo.entity;

/**
 * Gold the player gained in the game (reported by the host).
 */
public class GainGameGold {

    public GainGameGold() {
    }
}
