package com.dj.health.bean;

/**
 * A patient (就诊人) of the logged-in user.
 */
public class PatientInfo {
    public int id;
    public String name;
    public boolean isDefault;
}
