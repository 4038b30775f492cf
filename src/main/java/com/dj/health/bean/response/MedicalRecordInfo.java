package com.dj.health.bean.response;

import java.util.List;

/**
 * The doctor's record of a visit: the advice and the pictures of the record.
 */
public class MedicalRecordInfo {
    public String advice;
    public List<String> medicalRecordUrls;
}
