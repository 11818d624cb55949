package com.example.livingwater.db;

/**
 * A support question with the administrator's response, empty until answered.
 */
public class SupportMessage {
    public String question;
    public String response;
    public String created_at;
}
