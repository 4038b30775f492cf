/*
 * Holds a doctor's certificate number, date and picture address; only the number and date have
 * getters, and these return the fields unchanged, null included.
 */
package com.dj.health.bean;

/**
 * A doctor's qualification certificate.
 */
public class QualificationInfo {
    public String qualificationNo;
    public String qualificationDate;
    public String qualificationUrl;

    public String getQualificationNo() {
        return qualificationNo;
    }

    public String getQualificationDate() {
        return qualificationDate;
    }
}
