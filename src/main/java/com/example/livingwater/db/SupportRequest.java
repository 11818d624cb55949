package com.example.livingwater.db;

/**
 * A support question of a user.
 */
public class SupportRequest {
    public long userId;
    public String phone;
    public String question;
}
