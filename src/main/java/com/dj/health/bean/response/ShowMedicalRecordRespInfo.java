package com.dj.health.bean.response;

import com.dj.health.bean.ReservationInfo;

/**
 * The answer to a booking: the reservation made.
 */
public class ShowMedicalRecordRespInfo {
    public ReservationInfo reservation;
}
