/*
 * Holds the logged-in user's ids, name, avatar address and card number as plain public fields.
 */
package com.dj.health.bean;

/**
 * The logged-in user.
 */
public class UserInfo {
    public String id;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String cardNumber;
}
