package com.dj.health.bean.response;

/**
 * A bill of the WeChat/Alipay billing service: its number, amount, pay way and state.
 */
public class PayStateInfo {
    public String out_trade_no;
    public int patient_id;
    public String amount;
    public String pay_way;
    public String subject;
    /** "0" unpaid, "1" paid */
    public String status;

    public boolean isPaid() {
        return "1".equals(status);
    }
}
