package com.dj.health.bean;

/**
 * The user's IM account and token.
 */
public class TokenInfo {
    public String imId;
    public String imToken;
}
