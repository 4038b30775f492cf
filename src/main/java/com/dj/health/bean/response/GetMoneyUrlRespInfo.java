package com.dj.health.bean.response;

/**
 * A patient's prepaid balance.
 */
public class GetMoneyUrlRespInfo {
    public int patient_id;
    public double available_balance;
}
