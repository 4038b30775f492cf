package com.dj.health.bean;

/**
 * A bookable exam day, or a time scope of a day ("1" enabled: still bookable).
 */
public class ExamDateInfo {
    public String scheduleDate;
    public String scheduleScope;
    public String isEnabled;
}
