// Part of the hospital server stand-in: the patients of each user (the user and the family members
// the user books for).
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;

public class PatientApi {
    private final HospitalServer server;
    private final Map<Long, JSONArray> byUser = new HashMap<>();
    private int nextId = 1;

    PatientApi(HospitalServer server) {
        this.server = server;
        server.on("patient/list", this::list);
        server.on("patient/create", this::create);
    }

    /** Adds a patient of a user; the first one is the user's default. Returns it with its id. */
    public synchronized JSONObject add(long userId, JSONObject patient) {
        JSONArray patients = byUser.computeIfAbsent(userId, k -> new JSONArray());
        JSONObject stored = Store.copy(patient);
        stored.put("id", nextId++);
        stored.put("isDefault", patients.isEmpty());
        patients.add(stored);
        return Store.copy(stored);
    }

    /** The patient of this user with this id, or null. */
    public synchronized JSONObject get(long userId, int patientId) {
        for (Object o : byUser.getOrDefault(userId, new JSONArray())) {
            if (((JSONObject) o).getIntValue("id") == patientId) {
                return Store.copy((JSONObject) o);
            }
        }
        return null;
    }

    /** The user's default patient, or null. */
    public synchronized JSONObject defaultOf(long userId) {
        for (Object o : byUser.getOrDefault(userId, new JSONArray())) {
            if (((JSONObject) o).getBooleanValue("isDefault")) {
                return Store.copy((JSONObject) o);
            }
        }
        return null;
    }

    private synchronized Object list(JSONObject params, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        return Store.copy(byUser.getOrDefault(user, new JSONArray()));
    }

    /**
     * A patient the user adds: name, ID and relationship are required, the phone's SMS code (sent for
     * adding a patient) is checked and used up.
     */
    private Object create(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        if (empty(p.getString("name")) || empty(p.getString("idNo")) || p.getJSONObject("idType") == null
                || p.getJSONObject("relationship") == null) {
            throw new HospitalServer.ApiError(1201, "请填写完整的就诊人信息");
        }
        AccountApi.of(server).useSmsCode(AccountApi.SMS_ADD_PATIENT, p.getString("phoneNumber"), p.getString("smsCode"));
        JSONObject patient = Store.copy(p);
        patient.remove("smsCode");
        return add(user, patient);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
