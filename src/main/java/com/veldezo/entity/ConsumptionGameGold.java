/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.veldezo.entity;

/**
 * Gold the player spent in the game (reported by the host).
 */
public class ConsumptionGameGold {

    public ConsumptionGameGold() {
    }
}
