package com.dj.health.bean;

/**
 * The content of a custom IM message: its type ("action"), the action and the action's data (JSON).
 */
public class IMMsgInfo {
    public String type;
    public String action;
    public String data;
}
