// Part of the hospital server stand-in: each patient's prepaid balance (yuan, kept in fen), which
// paying by balance lowers and a recharge raises.
package com.dj.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Balances {
    /** Code of the answer when the balance is too low: the app then offers a recharge. */
    public static final int CODE_BALANCE_LOW = 466;

    private final Map<Integer, Long> fen = new HashMap<>();

    public synchronized BigDecimal balance(int patientId) {
        return BigDecimal.valueOf(fen.getOrDefault(patientId, 0L), 2);
    }

    /** The balance as the app reads it (GetMoneyUrlRespInfo). */
    public synchronized JSONObject info(int patientId) {
        JSONObject info = new JSONObject(true);
        info.put("patient_id", patientId);
        info.put("available_balance", balance(patientId));
        return info;
    }

    public synchronized void recharge(int patientId, BigDecimal amount) {
        fen.put(patientId, fen.getOrDefault(patientId, 0L) + toFen(amount));
    }

    /** Pays from the balance; too low a balance fails with 466 and the balance. */
    public synchronized void pay(int patientId, BigDecimal amount) {
        long have = fen.getOrDefault(patientId, 0L);
        long cost = toFen(amount);
        if (cost > have) {
            throw new HospitalServer.ApiError(CODE_BALANCE_LOW, "预交金余额不足，请先充值", info(patientId));
        }
        fen.put(patientId, have - cost);
    }

    private static long toFen(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
    }
}
