package com.dj.health.bean.response;

import com.dj.health.bean.TimeInfo;

import java.util.List;

/**
 * The time slots of one shift.
 */
public class GetTimeListRespInfo {
    public List<TimeInfo> items;
}
