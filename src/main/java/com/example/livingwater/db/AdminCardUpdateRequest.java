package com.example.livingwater.db;

/**
 * The full set of a card's editable fields, sent back in one update.
 */
public class AdminCardUpdateRequest {
    public long cardId;
    public long userId;
    public int balanceRub;
    public String balanceLine;
    public String serviceBytes;
}
