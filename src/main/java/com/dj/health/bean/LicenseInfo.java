/*
 * Plain holder of a doctor's practising certificate: number, date, type name, scope name and an
 * image URL. All fields are public strings, and four of them also have getters. It is not
 * Parcelable.
 */
package com.dj.health.bean;

/**
 * A doctor's practising certificate.
 */
public class LicenseInfo {
    public String licenseNo;
    public String licenseDate;
    public String licenseTypeName;
    public String licenseScopeName;
    public String licenseUrl;

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLicenseDate() {
        return licenseDate;
    }

    public String getLicenseTypeName() {
        return licenseTypeName;
    }

    public String getLicenseScopeName() {
        return licenseScopeName;
    }
}
