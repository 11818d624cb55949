package com.example.livingwater.db;

/**
 * A card as the admin list shows it.
 */
public class AdminCardItem {
    public long id;
    public String uid;
    public long user_id;
    public int balance_rub;
    public String balance_line;
    public String service_bytes;
}
