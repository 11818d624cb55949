package com.example.livingwater.db;

/**
 * The admin's phone and PIN.
 */
public class AdminLoginRequest {
    public String phone;
    public String pin;
}
