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

    private synchronized Object list(JSONObject params, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        return Store.copy(byUser.getOrDefault(user, new JSONArray()));
    }
}
