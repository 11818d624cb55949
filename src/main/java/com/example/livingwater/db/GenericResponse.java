package com.example.livingwater.db;

/**
 * The server's answer to a call that returns no data.
 */
public class GenericResponse {
    public boolean ok;
}
