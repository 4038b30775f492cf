// Part of the hospital server stand-in: the reservations (bookings) of each user's patients with
// their states and fees; a booking takes a number of a time slot, a cancel gives it back. Ids are
// shared with the consult rooms of MessageApi, which keeps its part of each reservation.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReservationApi {
    /** States, the app's Constants: booked and not paid, paid (waiting), cancelled, seen. */
    public static final String WAIT_PAY = "0";
    public static final String PAYED = "1";
    public static final String CANCEL = "2";
    public static final String ALREADY_SEE = "5";
    private static final int PAGE_SIZE = 10;

    private final HospitalServer server;
    private final Map<Integer, JSONObject> reservations = new LinkedHashMap<>();

    ReservationApi(HospitalServer server) {
        this.server = server;
        server.on("reservation/create", this::create);
        server.on("reservation/list", this::list);
        server.on("reservation/detail", this::detail);
        server.on("reservation/pay", this::pay);
        server.on("reservation/cancel", this::cancel);
        server.on("help/appeal", (p, ex) -> page(own(p, ex), "appeal"));
        server.on("help/medical", (p, ex) -> page(own(p, ex), "medical"));
    }

    /** A copy of a reservation as the app reads it, or null. */
    public synchronized JSONObject get(int id) {
        JSONObject r = reservations.get(id);
        return r == null ? null : view(r);
    }

    private JSONObject view(JSONObject r) {
        JSONObject copy = Store.copy(r);
        MessageApi.Reservation room = MessageApi.of(server).reservation(r.getIntValue("id"));
        if (PAYED.equals(r.getString("status")) && room != null && !MessageApi.WAITING.equals(room.status)) {
            copy.put("status", room.status);
        }
        copy.put("statusFlag", Integer.parseInt(copy.getString("status")));
        copy.remove("userId");
        copy.remove("timeId");
        return copy;
    }

    private Object create(JSONObject p, HttpExchange ex) {
        // an image-text consult comes without a time: the first free number of the doctor's image-text shifts
        int timeId = p.getIntValue("timeId") != 0 ? p.getIntValue("timeId") : imgtextTime(p.getIntValue("doctorId"));
        JSONObject booked = book(server.sessions().requireUser(ex), p.getIntValue("patientId"), timeId, p.getString("concurrencyStamp"));
        reservations.get(booked.getIntValue("id")).put("description", p.getString("description"));
        JSONObject result = new JSONObject(true);
        result.put("reservation", get(booked.getIntValue("id")));
        return result;
    }

    private int imgtextTime(int doctorId) {
        for (JSONObject shift : server.getStore().shiftsOf(doctorId)) {
            if ("imgtext".equals(shift.getJSONObject("shiftType").getString("imType"))) {
                for (Object t : shift.getJSONArray("times")) {
                    if (((JSONObject) t).getIntValue("free") > 0) {
                        return ((JSONObject) t).getIntValue("id");
                    }
                }
            }
        }
        throw new HospitalServer.ApiError(1201, "该医生暂无可约的图文问诊");
    }

    /** Books a time slot for a patient of the user (stamp null: whatever its free count). */
    public synchronized JSONObject book(long user, int patientId, int timeId, String stamp) {
        JSONObject patient = server.patients().get(user, patientId);
        if (patient == null) {
            throw new HospitalServer.ApiError(1200, "请先选择就诊人");
        }
        JSONObject shift = server.getStore().takeTime(timeId, stamp);
        JSONObject doctor = server.getStore().doctor(shift.getIntValue("doctorId"));
        JSONObject shiftType = shift.getJSONObject("shiftType");
        String imType = shiftType.getString("imType");
        MessageApi.Reservation room = MessageApi.of(server).addReservation(user, doctor.getIntValue("id"), imType);
        JSONObject r = new JSONObject(true);
        r.put("id", room.id);
        r.put("reservationNo", String.format("R%06d", room.id));
        r.put("order_no", String.format("O%06d", room.id));
        r.put("userId", user);
        r.put("patientId", patient.getIntValue("id"));
        r.put("patientName", patient.getString("name"));
        r.put("doctorId", doctor.getIntValue("id"));
        r.put("doctorName", doctor.getString("name"));
        r.put("doctorJobTitle", doctor.getString("jobTitle"));
        r.put("deptName", doctor.getString("deptName"));
        r.put("avatarUrl", doctor.getString("avatarUrl"));
        r.put("clinicDate", shift.getString("shiftDate"));
        r.put("weekDay", shift.getString("weekDay"));
        r.put("amPm", shift.getString("amPmStr"));
        r.put("clinicTime", shift.getJSONObject("time").getString("reservationTime"));
        r.put("timeId", shift.getJSONObject("time").getIntValue("id"));
        r.put("queueNo", room.queueNo + "号");
        r.put("shiftType", shiftType);
        r.put("totalFee", shiftType.getBigDecimal("realPrice"));
        r.put("imType", imType);
        r.put("online", shift.getIntValue("online"));
        r.put("status", WAIT_PAY);
        r.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("isReplied", false);
        reservations.put(room.id, r);
        return view(r);
    }

    /** The reservations of one of the user's patients, newest first, paged; online "0" the clinic ones, a type the consults of that kind. */
    private synchronized Object list(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        int patientId = p.getIntValue("patientId");
        if (server.patients().get(user, patientId) == null) {
            throw new HospitalServer.ApiError(1200, "就诊人不存在");
        }
        String online = p.getString("online");
        String type = p.getString("type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : reservations.values()) {
            if (r.getIntValue("patientId") == patientId
                    && (online == null || online.isEmpty() || online.equals(r.getString("online")))
                    && (type == null || !("video".equals(type) || "imgtext".equals(type)) || type.equals(r.getString("imType")))) {
                found.add(0, view(r));
            }
        }
        int page = Math.max(1, p.getIntValue("page"));
        int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONObject result = new JSONObject(true);
        result.put("items", new JSONArray(new ArrayList<Object>(found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
                Math.min(found.size(), page * PAGE_SIZE)))));
        result.put("currentPage", page);
        result.put("totalPages", pages);
        result.put("totalRecords", found.size());
        return result;
    }

    /** A reservation of the user with its patient and medical record. */
    private synchronized Object detail(JSONObject p, HttpExchange ex) {
        JSONObject r = own(p, ex);
        JSONObject result = new JSONObject(true);
        result.put("reservation", view(r));
        result.put("patient", server.patients().get(r.getLongValue("userId"), r.getIntValue("patientId")));
        result.put("medicalRecord", r.getJSONObject("medicalRecord"));
        return result;
    }

    /** Pays the fee: "BAL" from the patient's prepaid balance; WeChat and Alipay are not paid here (the billing stand-in answers unpaid). */
    private synchronized Object pay(JSONObject p, HttpExchange ex) {
        JSONObject r = own(p, ex);
        if (!WAIT_PAY.equals(r.getString("status"))) {
            throw new HospitalServer.ApiError(1203, "该预约无需支付");
        }
        JSONObject result = new JSONObject(true);
        if ("BAL".equals(p.getString("payType"))) {
            server.balances().pay(r.getIntValue("patientId"), r.getBigDecimal("totalFee"));
            r.put("status", PAYED);
            r.put("payType", "BAL");
            result.put("paid", true);
        } else if ("WX_APP".equals(p.getString("payType")) || "ALI_APP".equals(p.getString("payType"))) {
            // the billing stand-in leaves the bill unpaid; once paid (test code only) the reservation is
            final String payType = p.getString("payType");
            result.put("bill", server.billing().open(r.getIntValue("patientId"), r.getBigDecimal("totalFee"),
                    "WX_APP".equals(payType) ? "微信支付" : "支付宝支付", "预约挂号费", () -> paidByBill(r, payType)));
            result.put("paid", false);
        } else {
            throw new HospitalServer.ApiError(1209, "不支持的支付方式");
        }
        result.put("reservation", view(r));
        return result;
    }

    private synchronized void paidByBill(JSONObject r, String payType) {
        if (WAIT_PAY.equals(r.getString("status"))) {
            r.put("status", PAYED);
            r.put("payType", payType);
        }
    }

    /** Cancels a reservation not yet seen: its number is given back, a balance payment refunded. */
    private synchronized Object cancel(JSONObject p, HttpExchange ex) {
        return cancel(own(p, ex).getIntValue("id"));
    }

    public synchronized JSONObject cancel(int id) {
        JSONObject r = reservations.get(id);
        String status = view(r).getString("status");
        if (!WAIT_PAY.equals(status) && !PAYED.equals(status)) {
            throw new HospitalServer.ApiError(1204, "该预约不能取消");
        }
        if (PAYED.equals(status) && "BAL".equals(r.getString("payType"))) {
            server.balances().recharge(r.getIntValue("patientId"), r.getBigDecimal("totalFee"));
        }
        server.getStore().freeTime(r.getIntValue("timeId"));
        r.put("status", CANCEL);
        MessageApi.Reservation room = MessageApi.of(server).reservation(r.getIntValue("id"));
        if (room != null) {
            room.status = CANCEL;
        }
        return view(r);
    }

    /** Test hook: a doctor's medical record of a reservation (advice and pictures). */
    public synchronized void setMedicalRecord(int id, String advice, List<String> urls) {
        JSONObject record = new JSONObject(true);
        record.put("advice", advice);
        record.put("medicalRecordUrls", urls);
        reservations.get(id).put("medicalRecord", record);
    }

    /** The address of a reservation's appeal or whole medical record page on this server. */
    private String page(JSONObject r, String type) {
        return "http://127.0.0.1:" + server.getPort() + "/" + server.getStore().helpPath(type) + "?id=" + r.getIntValue("id");
    }

    private JSONObject own(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        JSONObject r = reservations.get(p.getIntValue("id"));
        if (r == null || r.getLongValue("userId") != user) {
            throw new HospitalServer.ApiError(404, "预约不存在");
        }
        return r;
    }
}
