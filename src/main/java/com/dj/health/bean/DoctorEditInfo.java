package com.dj.health.bean;

/**
 * The logged-in doctor's own information (doctor build).
 */
public class DoctorEditInfo {
    public int id;
    public String name;
    public String avatarUrl;
    public String cardNumber;
    public String sex;
    public IdCard idCard;
    public ELicenseInfo eLicense;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    /** The doctor's ID card. */
    public static class IdCard {
        public String idCardNo;
    }
}
