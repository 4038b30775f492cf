// Part of the hospital server stand-in: clinic payments. The unpaid charges of each patient (made from
// data/payments.json the first time the patient is seen), settling them from the prepaid balance (or
// through the billing service for WeChat/Alipay, which leaves them unpaid), the settled bills with
// their items, the drug-delivery orders a settlement with delivery makes, and recharging the balance.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PaymentApi {
    static final String BALANCE = "预交金支付";
    static final String INSURANCE = "医保支付";
    static final String WECHAT = "微信支付";
    static final String ALIPAY = "支付宝支付";

    private final HospitalServer server;
    private final JSONObject data = Store.load("/payments.json");
    /** The unpaid orders of each patient. */
    private final Map<Integer, List<JSONObject>> unpaid = new HashMap<>();
    private final List<JSONObject> settlements = new ArrayList<>();
    private final List<JSONObject> drugOrders = new ArrayList<>();
    private int nextFlow = 1;

    PaymentApi(HospitalServer server) {
        this.server = server;
        server.on("settle/unsettled", this::unsettled);
        server.on("settle/unsettled/detail", this::unsettledDetail);
        server.on("settle/delivery", this::delivery);
        server.on("settle/pay", this::settle);
        server.on("settle/reply", this::reply);
        server.on("settle/settled", this::settled);
        server.on("settle/settled/detail", this::settledDetail);
        server.on("medicine/orders", this::medicineOrders);
        server.on("medicine/order/detail", this::medicineOrderDetail);
        server.on("pay/balance", this::balance);
        server.on("pay/recharge", this::recharge);
        server.on("pay/state", this::payState);
        server.on("tips/get", this::tips);
    }

    // ---- unpaid charges ----

    private synchronized Object unsettled(JSONObject p, HttpExchange ex) {
        JSONArray list = new JSONArray();
        for (JSONObject order : charges(patient(p, ex))) {
            JSONObject row = view(order);
            row.remove("items");
            list.add(row);
        }
        return list;
    }

    private synchronized Object unsettledDetail(JSONObject p, HttpExchange ex) {
        JSONObject patient = patient(p, ex);
        JSONObject order = find(patient, Arrays.asList(p.getString("orderNo"))).get(0);
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"order_no", "dept_name", "doctor_name", "order_time", "isDrug", "is_chronic",
                "mi_amount", "self_amount"}) {
            detail.put(key, order.get(key));
        }
        detail.put("name", patient.getString("name"));
        detail.put("order_amount", order.getString("amount"));
        detail.put("detail", Store.copy(order.getJSONArray("items")));
        detail.put("chronic_detail", "1".equals(order.getString("is_chronic")) ? Store.copy(order.getJSONArray("items")) : new JSONArray());
        return detail;
    }

    /** Whether the drugs of these orders can be mailed. */
    private synchronized Object delivery(JSONObject p, HttpExchange ex) {
        List<JSONObject> orders = find(patient(p, ex), orderNos(p.getString("orderNos")));
        JSONObject answer = new JSONObject(true);
        String refused = deliveryRefused(orders);
        answer.put("is_delivery", refused == null);
        answer.put("msg", refused == null ? "" : refused);
        return answer;
    }

    /** Why the drugs of these orders cannot be mailed, or null when they can. */
    private static String deliveryRefused(List<JSONObject> orders) {
        boolean drugs = false;
        for (JSONObject order : orders) {
            if ("1".equals(order.getString("isDrug"))) {
                drugs = true;
                if (!order.getBooleanValue("express")) {
                    return order.getString("noExpressMsg");
                }
            }
        }
        return drugs ? null : "所选项目不含药品，无需邮寄";
    }

    /**
     * Settles orders of a patient: the amount must be theirs; the prepaid balance pays it (with
     * 医保支付 the balance pays the self-paid part), WeChat/Alipay open a bill that stays unpaid.
     */
    private synchronized Object settle(JSONObject p, HttpExchange ex) {
        JSONObject patient = patient(p, ex);
        List<String> nos = orderNos(p.getString("orderNos"));
        if (nos.isEmpty()) {
            throw new HospitalServer.ApiError(1202, "请选择要缴费的项目");
        }
        List<JSONObject> orders = find(patient, nos);
        int chronic = 0;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal self = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            if ("0".equals(order.getString("charge_flag"))) {
                throw new HospitalServer.ApiError(1204, "该项目不支持线上缴费，请到收费窗口缴费");
            }
            chronic += "1".equals(order.getString("is_chronic")) ? 1 : 0;
            amount = amount.add(order.getBigDecimal("amount"));
            self = self.add(order.getBigDecimal("self_amount"));
        }
        if (chronic > 0 && chronic < orders.size()) {
            throw new HospitalServer.ApiError(1205, "慢性病药品费用不允许和其他费用一起合并支付");
        }
        if (p.getBigDecimal("amount") == null || p.getBigDecimal("amount").compareTo(amount) != 0) {
            throw new HospitalServer.ApiError(1206, "缴费金额有误，请刷新后重试");
        }
        String way = p.getString("take_med_way");
        JSONObject address = p.getJSONObject("address");
        if ("2".equals(way)) {
            String refused = deliveryRefused(orders);
            if (refused != null) {
                throw new HospitalServer.ApiError(1207, refused);
            }
            if (address == null || empty(address.getString("name")) || empty(address.getString("phone"))
                    || empty(address.getString("fullAddress"))) {
                throw new HospitalServer.ApiError(1207, "请选择邮寄地址");
            }
        }
        int patientId = patient.getIntValue("id");
        String payWay = p.getString("pay_way");
        if (WECHAT.equals(payWay) || ALIPAY.equals(payWay)) {
            JSONObject bill = server.billing().open(patientId, amount, payWay, "门诊缴费",
                    () -> completeIfUnpaid(patient, nos, way, address, payWay));
            throw new HospitalServer.ApiError(1208, "支付未完成，订单" + bill.getString("out_trade_no") + "待支付", bill);
        }
        if (BALANCE.equals(payWay)) {
            server.balances().pay(patientId, amount);
        } else if (INSURANCE.equals(payWay)) {
            server.balances().pay(patientId, self);
        } else {
            throw new HospitalServer.ApiError(1209, "不支持的支付方式");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("charge_flow", complete(patient, nos, way, address, payWay).getString("charge_flow"));
        return answer;
    }

    /** A bill paid later settles its orders, unless they were settled some other way meanwhile. */
    private synchronized void completeIfUnpaid(JSONObject patient, List<String> nos, String way, JSONObject address, String payWay) {
        try {
            complete(patient, nos, way, address, payWay);
        } catch (HospitalServer.ApiError e) {
            // already settled
        }
    }

    /** The orders are paid: a settlement of them, and a drug-delivery order when mailed. */
    private synchronized JSONObject complete(JSONObject patient, List<String> nos, String way, JSONObject address, String payWay) {
        List<JSONObject> orders = find(patient, nos);
        charges(patient).removeAll(orders);
        boolean post = "2".equals(way);
        JSONObject record = new JSONObject(true);
        record.put("charge_flow", String.format("JS%06d", nextFlow++));
        record.put("patient_id", patient.getString("id"));
        record.put("name", patient.getString("name"));
        record.put("charge_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        record.put("pay_way", payWay);
        record.put("take_med_way", way);
        record.put("is_drug_express", post ? 1 : 0);
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal drugAmount = BigDecimal.ZERO;
        boolean chronic = true;
        JSONArray drugItems = new JSONArray();
        JSONArray settled = new JSONArray();
        for (JSONObject order : orders) {
            JSONObject row = view(order);
            boolean drug = "1".equals(order.getString("isDrug"));
            row.put("is_drug_express", post && drug ? 1 : 0);
            row.put("take_med_info", !drug ? null : post ? "快递邮寄至" + address.getString("fullAddress") : data.getString("drugWindow"));
            settled.add(row);
            amount = amount.add(order.getBigDecimal("amount"));
            chronic &= "1".equals(order.getString("is_chronic"));
            if (drug) {
                drugAmount = drugAmount.add(order.getBigDecimal("amount"));
                drugItems.addAll(Store.copy(order.getJSONArray("items")));
            }
        }
        record.put("amount", money(amount));
        record.put("is_chronic", chronic ? "1" : "0");
        record.put("drug_win", !drugItems.isEmpty() && !post ? data.getString("drugWindow") : null);
        record.put("orders", settled);
        settlements.add(0, record);
        if (post && !drugItems.isEmpty()) {
            JSONObject drugOrder = new JSONObject(true);
            drugOrder.put("charge_flow", record.getString("charge_flow"));
            drugOrder.put("charge_time", record.getString("charge_time"));
            drugOrder.put("patient_id", record.getString("patient_id"));
            drugOrder.put("patient_name", record.getString("name"));
            drugOrder.put("status", "1");
            drugOrder.put("status_name", "待发货");
            drugOrder.put("amount", money(drugAmount));
            drugOrder.put("name", address.getString("name"));
            drugOrder.put("phone", address.getString("phone"));
            drugOrder.put("fullAddress", address.getString("fullAddress"));
            drugOrder.put("items", drugItems);
            drugOrders.add(0, drugOrder);
        }
        return record;
    }

    // ---- settled bills ----

    private synchronized Object reply(JSONObject p, HttpExchange ex) {
        String id = patient(p, ex).getString("id");
        String date = p.getString("date");
        JSONArray list = new JSONArray();
        for (JSONObject record : settlements) {
            if (record.getString("charge_flow").equals(p.getString("chargeFlow")) && id.equals(record.getString("patient_id"))
                    && (empty(date) || record.getString("charge_time").startsWith(date))) {
                JSONObject reply = Store.copy(record);
                reply.remove("pay_way");
                reply.remove("take_med_way");
                list.add(reply);
            }
        }
        return list;
    }

    /** The settled orders of a patient whose charge day is within start..end (each may be empty). */
    private synchronized Object settled(JSONObject p, HttpExchange ex) {
        String id = patient(p, ex).getString("id");
        JSONArray list = new JSONArray();
        for (JSONObject record : settlements) {
            if (id.equals(record.getString("patient_id")) && within(record.getString("charge_time"), p.getString("start"), p.getString("end"))) {
                for (Object o : record.getJSONArray("orders")) {
                    JSONObject row = Store.copy((JSONObject) o);
                    row.remove("items");
                    row.put("charge_flow", record.getString("charge_flow"));
                    row.put("charge_time", record.getString("charge_time"));
                    boolean drug = "1".equals(row.getString("isDrug"));
                    row.put("take_med_way", !drug ? "" : "2".equals(record.getString("take_med_way")) ? "快递邮寄" : "到院自取");
                    list.add(row);
                }
            }
        }
        return list;
    }

    private synchronized Object settledDetail(JSONObject p, HttpExchange ex) {
        JSONObject record = settlement(patient(p, ex), p.getString("chargeFlow"));
        JSONArray items = new JSONArray();
        for (Object o : record.getJSONArray("orders")) {
            items.addAll(Store.copy(((JSONObject) o).getJSONArray("items")));
        }
        return items;
    }

    private JSONObject settlement(JSONObject patient, String chargeFlow) {
        for (JSONObject record : settlements) {
            if (record.getString("charge_flow").equals(chargeFlow) && patient.getString("id").equals(record.getString("patient_id"))) {
                return record;
            }
        }
        throw new HospitalServer.ApiError(1210, "缴费记录不存在");
    }

    // ---- drug-delivery orders ----

    /** The drug orders of a patient made within start..end, of a status (all when empty). */
    private synchronized Object medicineOrders(JSONObject p, HttpExchange ex) {
        String id = patient(p, ex).getString("id");
        String status = p.getString("status");
        JSONArray list = new JSONArray();
        for (JSONObject order : drugOrders) {
            if (id.equals(order.getString("patient_id")) && (empty(status) || status.equals(order.getString("status")))
                    && within(order.getString("charge_time"), p.getString("start"), p.getString("end"))) {
                JSONObject row = Store.copy(order);
                row.remove("items");
                list.add(row);
            }
        }
        return list;
    }

    private synchronized Object medicineOrderDetail(JSONObject p, HttpExchange ex) {
        String id = patient(p, ex).getString("id");
        String time = p.getString("chargeTime");
        for (JSONObject order : drugOrders) {
            if (id.equals(order.getString("patient_id")) && order.getString("charge_flow").equals(p.getString("chargeFlow"))
                    && (empty(time) || order.getString("charge_time").startsWith(time))) {
                return Store.copy(order);
            }
        }
        throw new HospitalServer.ApiError(1211, "订单不存在");
    }

    // ---- balance ----

    private Object balance(JSONObject p, HttpExchange ex) {
        return server.balances().info(patient(p, ex).getIntValue("id"));
    }

    /** A recharge goes through the billing service: the bill stays unpaid until it is paid. */
    private Object recharge(JSONObject p, HttpExchange ex) {
        int patientId = patient(p, ex).getIntValue("id");
        BigDecimal amount = p.getBigDecimal("amount");
        if (amount == null || amount.signum() <= 0 || amount.scale() > 2) {
            throw new HospitalServer.ApiError(1301, "请输入正确的充值金额");
        }
        String payWay = p.getString("pay_way");
        if (!WECHAT.equals(payWay) && !ALIPAY.equals(payWay)) {
            throw new HospitalServer.ApiError(1209, "不支持的支付方式");
        }
        return server.billing().open(patientId, amount, payWay, "预交金充值",
                () -> server.balances().recharge(patientId, amount));
    }

    private Object payState(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        JSONObject bill = server.billing().state(p.getString("out_trade_no"));
        if (bill == null || server.patients().get(user, bill.getIntValue("patient_id")) == null) {
            throw new HospitalServer.ApiError(1302, "支付订单不存在");
        }
        return bill;
    }

    private Object tips(JSONObject p, HttpExchange ex) {
        JSONObject tips = data.getJSONObject("tips").getJSONObject(String.valueOf(p.getString("key")));
        if (tips == null) {
            throw new HospitalServer.ApiError(1303, "暂无提示");
        }
        return Store.copy(tips);
    }

    // ---- helpers ----

    /** The patient of the request (patientId), who must be one of the user's. */
    private JSONObject patient(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        JSONObject patient = server.patients().get(user, p.getIntValue("patientId"));
        if (patient == null) {
            throw new HospitalServer.ApiError(1201, "就诊人不存在");
        }
        return patient;
    }

    /** The unpaid orders of a patient; the first time a patient is seen, the charges of the data file. */
    private List<JSONObject> charges(JSONObject patient) {
        int id = patient.getIntValue("id");
        return unpaid.computeIfAbsent(id, k -> {
            List<JSONObject> orders = new ArrayList<>();
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            JSONArray templates = data.getJSONArray("charges");
            for (int i = 0; i < templates.size(); i++) {
                JSONObject order = Store.copy(templates.getJSONObject(i));
                JSONObject doctor = server.getStore().doctor(order.getIntValue("doctorId"));
                order.put("order_no", String.format("MZ%05d%02d", id, i + 1));
                order.put("dept_name", doctor.getString("deptName"));
                order.put("doctor_name", doctor.getString("name"));
                order.put("doctor_jobtitle", doctor.getString("jobTitle"));
                order.put("order_time", time);
                BigDecimal amount = BigDecimal.ZERO;
                for (Object o : order.getJSONArray("items")) {
                    JSONObject item = (JSONObject) o;
                    BigDecimal sum = item.getBigDecimal("price").multiply(item.getBigDecimal("quantity"));
                    item.put("amount", money(sum));
                    amount = amount.add(sum);
                }
                BigDecimal mi = amount.multiply(order.getBigDecimal("mi_rate")).setScale(2, BigDecimal.ROUND_HALF_UP);
                order.put("amount", money(amount));
                order.put("mi_amount", money(mi));
                order.put("self_amount", money(amount.subtract(mi)));
                orders.add(order);
            }
            return orders;
        });
    }

    /** The unpaid orders of a patient with these numbers (all must be). */
    private List<JSONObject> find(JSONObject patient, List<String> nos) {
        List<JSONObject> found = new ArrayList<>();
        for (String no : nos) {
            JSONObject match = null;
            for (JSONObject order : charges(patient)) {
                if (order.getString("order_no").equals(no)) {
                    match = order;
                }
            }
            if (match == null) {
                throw new HospitalServer.ApiError(1203, "缴费项目不存在或已缴费");
            }
            found.add(match);
        }
        return found;
    }

    private static List<String> orderNos(String joined) {
        List<String> nos = new ArrayList<>();
        for (String no : (joined == null ? "" : joined).split(",")) {
            if (!no.trim().isEmpty() && !nos.contains(no.trim())) {
                nos.add(no.trim());
            }
        }
        return nos;
    }

    /** An order as the app reads it (SettleInfo), without the data file's own keys. */
    private static JSONObject view(JSONObject order) {
        JSONObject row = Store.copy(order);
        for (String key : new String[]{"doctorId", "express", "noExpressMsg", "mi_rate"}) {
            row.remove(key);
        }
        return row;
    }

    /** Whether the day of a time is within start..end (an empty bound is open). */
    private static boolean within(String time, String start, String end) {
        String day = time.substring(0, 10);
        return (empty(start) || day.compareTo(start) >= 0) && (empty(end) || day.compareTo(end) <= 0);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
