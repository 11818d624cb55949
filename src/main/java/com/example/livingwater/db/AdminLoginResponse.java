package com.example.livingwater.db;

/**
 * ok with the token that every admin call then sends as "Bearer <token>".
 */
public class AdminLoginResponse {
    public boolean ok;
    public String adminToken;
}
