package com.dj.health.bean;

/**
 * A patient of the user (the user and the family members the user books for).
 */
public class PatientInfo {
    public int id;
    public String name;
    public BaseKeyVauleInfo idType;
    public String idNo;
    public String cardNo;
    public String description;
    public PersonalHistoryInfo mrDetail;
    public String avatar;
    public String sexUrl;
    public boolean isDefault;

    public String getDescription() {
        return description == null ? "" : description;
    }
}
