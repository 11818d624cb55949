package com.example.livingwater.db;

/**
 * A user as the server answers it: the id, the app balance in rubles and the admin mark.
 */
public class RegisterUserResponse {
    public long id;
    public int appBalance;
    public boolean isAdmin;
}
