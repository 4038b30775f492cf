package com.dj.health.bean.response;

/**
 * A patient's prepaid balance.
 */
public class GetMoneyUrlRespInfo {
    public double available_balance;
}
