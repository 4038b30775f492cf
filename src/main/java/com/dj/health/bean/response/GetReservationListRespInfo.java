package com.dj.health.bean.response;

import com.dj.health.bean.ReservationInfo;

import java.util.List;

/**
 * A page of a patient's reservations.
 */
public class GetReservationListRespInfo extends BasePageResponseInfo {
    public List<ReservationInfo> items;
}
