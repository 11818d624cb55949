package com.example.livingwater.db;

/**
 * A user's request to top up the app balance. The amounts are boxed and may be null.
 */
public class UserTopupRequestItem {
    public long id;
    public String status;
    public String phone;
    public Integer pay_amount;
    public Integer credit_amount;
    public String created_at;
    public String reject_reason;
}
