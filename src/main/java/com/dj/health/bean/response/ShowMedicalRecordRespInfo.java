package com.dj.health.bean.response;

import com.dj.health.bean.ReservationInfo;

/**
 * A reservation with its patient and the doctor's medical record (the answer to a booking too).
 */
public class ShowMedicalRecordRespInfo {
    public ReservationInfo reservation;
    public com.dj.health.bean.PatientInfo patient;
    public MedicalRecordInfo medicalRecord;
}
