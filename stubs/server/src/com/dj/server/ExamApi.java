// Part of the hospital server stand-in: exam appointments. An exam request (requestId, hospitalCode)
// of a patient (by ID number) books one time scope of one of the next days; a scope takes a limited
// number of people, a full one is no longer enabled; changing an appointment frees the old scope.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class ExamApi {
    private static final Map<HospitalServer, ExamApi> BY_SERVER = new IdentityHashMap<>();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final HospitalServer server;
    private final JSONObject data = Store.load("/exam.json");
    /** The booked date and scope of each request ("hospitalCode/requestId"). */
    private final Map<String, String[]> booked = new HashMap<>();

    ExamApi(HospitalServer server) {
        this.server = server;
        server.on("exam/dates", this::dates);
        server.on("exam/scopes", this::scopes);
        server.on("exam/submit", (p, ex) -> book(p, ex, false));
        server.on("exam/edit", (p, ex) -> book(p, ex, true));
        server.on("exam/requests", this::requests);
        server.on("exam/detail", (p, ex) -> {
            server.sessions().requireUser(ex);
            return info(find(p));
        });
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
    }

    /** The exam appointments of a running server. */
    public static ExamApi of(HospitalServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** The exam requests of a patient of the user (patientId; none: the user's default patient). */
    private Object requests(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        String id = p.getString("patientId");
        JSONObject patient = id == null || id.isEmpty() ? server.patients().defaultOf(user)
                : server.patients().get(user, p.getIntValue("patientId"));
        if (patient == null) {
            throw new HospitalServer.ApiError(1201, "就诊人不存在");
        }
        JSONArray items = new JSONArray();
        for (Object o : data.getJSONArray("requests")) {
            if (((JSONObject) o).getString("idNo").equals(patient.getString("idNo"))) {
                items.add(info((JSONObject) o));
            }
        }
        return items;
    }

    /** A request with the date and scope it is booked for, once booked. */
    private synchronized JSONObject info(JSONObject r) {
        JSONObject item = new JSONObject(true);
        item.put("requestId", r.getString("requestId"));
        item.put("hospitalCode", r.getString("hospitalCode"));
        item.put("examName", r.getString("examName"));
        String[] b = booked.get(key(r));
        if (b != null) {
            item.put("scheduleDate", b[0]);
            item.put("scheduleScope", b[1]);
        }
        return item;
    }

    /** The bookable days from startDate (not before tomorrow) in date order. */
    private Object dates(JSONObject p, HttpExchange ex) {
        server.sessions().requireUser(ex);
        request(p);
        LocalDate first = LocalDate.now().plusDays(1);
        LocalDate last = LocalDate.now().plusDays(data.getIntValue("days"));
        LocalDate start = day(p.getString("startDate"));
        if (start != null && start.isAfter(first)) {
            first = start;
        }
        LocalDate end = day(p.getString("endDate"));
        if (end != null && end.isBefore(last)) {
            last = end;
        }
        JSONArray days = new JSONArray();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            JSONObject item = new JSONObject(true);
            item.put("scheduleDate", d.format(DAY));
            days.add(item);
        }
        return days;
    }

    /** The time scopes of a day; "1" while a scope has room. */
    private synchronized Object scopes(JSONObject p, HttpExchange ex) {
        server.sessions().requireUser(ex);
        request(p);
        String date = bookableDay(p.getString("date"));
        JSONArray scopes = new JSONArray();
        for (Object o : data.getJSONArray("scopes")) {
            JSONObject scope = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("scheduleDate", date);
            item.put("scheduleScope", scope.getString("scope"));
            item.put("isEnabled", taken(date, scope.getString("scope")) < scope.getIntValue("capacity") ? "1" : "0");
            scopes.add(item);
        }
        return scopes;
    }

    private Object book(JSONObject p, HttpExchange ex, boolean edit) {
        server.sessions().requireUser(ex);
        return book(request(p), p.getString("date"), p.getString("scope"), edit);
    }

    /** Books (or with edit, changes) the appointment of a request: the scope must have room. */
    public synchronized JSONObject book(String request, String date, String scope, boolean edit) {
        String[] old = booked.get(request);
        if (!edit && old != null) {
            throw new HospitalServer.ApiError(1302, "该检查已预约，请修改预约");
        }
        if (edit && old == null) {
            throw new HospitalServer.ApiError(1303, "该检查尚未预约");
        }
        date = bookableDay(date);
        JSONObject range = null;
        for (Object o : data.getJSONArray("scopes")) {
            if (((JSONObject) o).getString("scope").equals(scope)) {
                range = (JSONObject) o;
            }
        }
        if (range == null) {
            throw new HospitalServer.ApiError(1304, "预约时间点不存在");
        }
        boolean same = old != null && old[0].equals(date) && old[1].equals(scope);
        if (!same && taken(date, scope) >= range.getIntValue("capacity")) {
            throw new HospitalServer.ApiError(1305, "该时间点已约满");
        }
        booked.put(request, new String[]{date, scope});
        JSONObject result = new JSONObject(true);
        result.put("scheduleDate", date);
        result.put("scheduleScope", scope);
        return result;
    }

    /** The booked date and scope of a request ("hospitalCode/requestId"), or null. */
    public synchronized String[] appointment(String request) {
        return booked.get(request);
    }

    /** Frees the appointment of a request. */
    public synchronized void cancel(String request) {
        booked.remove(request);
    }

    private int taken(String date, String scope) {
        int n = 0;
        for (String[] b : booked.values()) {
            if (b[0].equals(date) && b[1].equals(scope)) {
                n++;
            }
        }
        return n;
    }

    /** The key of the exam request named by requestId and hospitalCode. */
    private String request(JSONObject p) {
        return key(find(p));
    }

    /** The exam request named by requestId and hospitalCode. */
    private JSONObject find(JSONObject p) {
        for (Object o : data.getJSONArray("requests")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("requestId").equals(p.getString("requestId"))
                    && r.getString("hospitalCode").equals(p.getString("hospitalCode"))) {
                return r;
            }
        }
        throw new HospitalServer.ApiError(1301, "检查申请不存在");
    }

    private static String key(JSONObject r) {
        return r.getString("hospitalCode") + "/" + r.getString("requestId");
    }

    /** The day as yyyy-MM-dd if it is one of the bookable days. */
    private String bookableDay(String date) {
        LocalDate d = day(date);
        if (d == null || d.isBefore(LocalDate.now().plusDays(1)) || d.isAfter(LocalDate.now().plusDays(data.getIntValue("days")))) {
            throw new HospitalServer.ApiError(1306, "该日期不可预约");
        }
        return d.format(DAY);
    }

    /** A "y-m-d" day (parts with or without leading zeros), or null. */
    private static LocalDate day(String text) {
        if (text == null || !text.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return null;
        }
        String[] parts = text.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
