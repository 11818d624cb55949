package com.example.livingwater.db;

/**
 * A request to buy a card, with the visit it asks for and its status (pending, approved or rejected).
 */
public class AdminCardPurchaseRequestItem {
    public long id;
    public String status;
    public String phone;
    public String preferred_date;
    public String preferred_time;
    public String address;
    public String created_at;
    public String reject_reason;
}
