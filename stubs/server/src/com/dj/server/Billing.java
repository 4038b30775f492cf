// Part of the hospital server stand-in: the billing service behind WeChat and Alipay. A bill it opens
// stays unpaid: nothing here can pay it; only test code marks one paid (setPaid), which then does
// what the bill was for.
package com.dj.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Billing {
    private static class Bill {
        final JSONObject info = new JSONObject(true);
        Runnable onPaid;
    }

    private final Map<String, Bill> bills = new HashMap<>();
    private int next = 1;

    /**
     * Opens an unpaid bill of a patient for an amount, to be paid by payWay ("微信支付" / "支付宝支付");
     * onPaid runs once, when the bill is paid. Returns the bill (out_trade_no, status "0").
     */
    public synchronized JSONObject open(int patientId, BigDecimal amount, String payWay, String subject, Runnable onPaid) {
        Bill bill = new Bill();
        bill.info.put("out_trade_no", String.format("PAY%08d", next++));
        bill.info.put("patient_id", patientId);
        bill.info.put("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP));
        bill.info.put("pay_way", payWay);
        bill.info.put("subject", subject);
        bill.info.put("status", "0");
        bill.onPaid = onPaid;
        bills.put(bill.info.getString("out_trade_no"), bill);
        return Store.copy(bill.info);
    }

    /** The bill with this number (status "0" unpaid, "1" paid), or null. */
    public synchronized JSONObject state(String outTradeNo) {
        Bill bill = outTradeNo == null ? null : bills.get(outTradeNo);
        return bill == null ? null : Store.copy(bill.info);
    }

    /** Test hook: the bill is paid; what it was for is done. */
    public void setPaid(String outTradeNo) {
        Runnable onPaid;
        synchronized (this) {
            Bill bill = bills.get(outTradeNo);
            if (bill == null || "1".equals(bill.info.getString("status"))) {
                return;
            }
            bill.info.put("status", "1");
            onPaid = bill.onPaid;
        }
        if (onPaid != null) {
            onPaid.run();
        }
    }
}
