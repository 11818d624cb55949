package com.example.livingwater.db;

/**
 * The request to approve or reject; reason is sent only on reject.
 */
public class ApproveRejectRequest {
    public long requestId;
    public String reason;
}
