package com.dj.health.bean.response;

/**
 * A settled payment: its charge flow number.
 */
public class SettleRespInfo {
    public String charge_flow;
}
