package com.dj.health.bean;

/**
 * The holder of an electronic licence.
 */
public class LicenseDataInfo {
    public String name;
    public String sex;
    public String idno;
}
