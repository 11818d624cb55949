package com.example.livingwater.db;

/**
 * A water card of the user. balance_line is the card's page 10 as eight hex digits, which the
 * server gives after a top-up for the app to write onto the card.
 */
public class Card {
    public long id;
    public String uid;
    public String balance_line;

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }
}
