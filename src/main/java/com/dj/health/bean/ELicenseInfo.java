package com.dj.health.bean;

/**
 * A doctor's electronic licence: its photos, QR image and holder.
 */
public class ELicenseInfo {
    public String licenseFrontUrl;
    public String licenseBackUrl;
    public String licenseQRCodeImg;
    public LicenseDataInfo licenseData;
}
