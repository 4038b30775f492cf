package com.dj.health.bean;

/**
 * The logged-in doctor's own information (doctor build).
 */
public class DoctorEditInfo {
    public int id;
    public String name;
    public String avatarUrl;
    public String cardNumber;
}
