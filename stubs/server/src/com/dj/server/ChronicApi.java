// Part of the hospital server stand-in: chronic-disease prescriptions (慢病续方). The diseases, which
// patients may apply (those with a chronic-disease record, by ID number), their past prescriptions,
// and the applications (pictures: uploads of the messages area) with their states: 0 awaiting review, 3 approved and awaiting payment,
// 1 prescribed (paid), 2 rejected, -1 cancelled.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChronicApi {
    private final HospitalServer server;
    private final JSONObject data = Store.load("/chronic.json");
    /** The applications, oldest first. */
    private final List<JSONObject> applications = new ArrayList<>();

    ChronicApi(HospitalServer server) {
        this.server = server;
        server.on("chronic/disease/list", this::diseases);
        server.on("chronic/patient/check", this::check);
        server.on("chronic/presc/history", this::history);
        server.on("chronic/apply/list", this::list);
        server.on("chronic/apply/detail", this::detail);
        server.on("chronic/apply/cancel", this::cancel);
        server.on("chronic/apply/submit", (p, ex) -> apply(server.sessions().requireUser(ex), p).get("id"));
    }

    private Object diseases(JSONObject p, HttpExchange ex) {
        String keyword = p.getString("keyword");
        JSONArray result = new JSONArray();
        for (Object o : data.getJSONArray("diseases")) {
            if (keyword == null || ((JSONObject) o).getString("name").contains(keyword)) {
                result.add(Store.copy(o));
            }
        }
        return result;
    }

    private Object check(JSONObject p, HttpExchange ex) {
        record(server.sessions().requireUser(ex), p.getString("patientId"));
        return null;
    }

    /** The patient's past prescriptions, newest first, paged. */
    private Object history(JSONObject p, HttpExchange ex) {
        JSONObject record = record(server.sessions().requireUser(ex), p.getString("patientId"));
        List<Object> prescriptions = new ArrayList<>(record.getJSONArray("prescriptions"));
        Collections.reverse(prescriptions);
        return Store.page(prescriptions, p);
    }

    /** The applications of a patient of the user, newest first, by date range (yyyy-MM-dd) and status. */
    private synchronized Object list(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        JSONObject patient = patient(user, p.getString("pid"));
        String start = p.getString("start_date");
        String end = p.getString("end_date");
        String status = p.getString("status");
        List<Object> items = new ArrayList<>();
        for (int i = applications.size() - 1; i >= 0; i--) {
            JSONObject a = applications.get(i);
            String day = a.getString("creation_time").substring(0, 10);
            if (a.getIntValue("patient_id") == patient.getIntValue("id")
                    && (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || day.compareTo(end) <= 0)
                    && (status == null || status.isEmpty() || status.equals(a.getString("status")))) {
                JSONObject row = new JSONObject(true);
                row.put("id", a.get("id"));
                row.put("status", a.get("status"));
                row.put("status_name", a.get("status_name"));
                row.put("creation_time", a.get("creation_time"));
                JSONArray drugs = new JSONArray();
                for (Object order : a.getJSONArray("orders")) {
                    drugs.addAll(((JSONObject) order).getJSONArray("drugs"));
                }
                row.put("drugs", drugs);
                items.add(Store.copy(row));
            }
        }
        return Store.page(items, p);
    }

    private synchronized Object detail(JSONObject p, HttpExchange ex) {
        return Store.copy(own(server.sessions().requireUser(ex), p.getString("id")));
    }

    /** Only an application awaiting review or payment can be cancelled. */
    private synchronized Object cancel(JSONObject p, HttpExchange ex) {
        JSONObject a = own(server.sessions().requireUser(ex), p.getString("id"));
        String status = a.getString("status");
        if (!"0".equals(status) && !"3".equals(status)) {
            throw new HospitalServer.ApiError(1405, "该申请已" + a.getString("status_name") + "，不能取消");
        }
        setStatus(a, "-1");
        a.put("cancel_time", now());
        return null;
    }

    /**
     * A new application of the user (the submit endpoint): a patient with a chronic-disease record,
     * at least one of the chronic diseases, drugs from the patient's past prescriptions, pictures
     * the user uploaded. Returns a copy of it.
     */
    public synchronized JSONObject apply(long user, JSONObject request) {
        JSONObject record = record(user, request.getString("patient_id"));
        JSONObject patient = patient(user, request.getString("patient_id"));
        JSONArray diseases = new JSONArray();
        for (Object o : request.getJSONArray("diseases") == null ? new JSONArray() : request.getJSONArray("diseases")) {
            JSONObject disease = disease(((JSONObject) o).getString("code"));
            if (disease == null) {
                throw new HospitalServer.ApiError(1406, "病种不存在");
            }
            diseases.add(disease);
        }
        if (diseases.isEmpty()) {
            throw new HospitalServer.ApiError(1407, "请选择慢病病种");
        }
        JSONArray drugs = new JSONArray();
        for (Object order : request.getJSONArray("orders") == null ? new JSONArray() : request.getJSONArray("orders")) {
            JSONArray orderDrugs = ((JSONObject) order).getJSONArray("drugs");
            for (Object o : orderDrugs == null ? new JSONArray() : orderDrugs) {
                JSONObject drug = pastDrug(record, ((JSONObject) o).getString("code"));
                if (drug == null) {
                    throw new HospitalServer.ApiError(1408, "所选药品不在历史处方中");
                }
                drugs.add(drug);
            }
        }
        if (drugs.isEmpty()) {
            throw new HospitalServer.ApiError(1409, "请选择续方药品");
        }
        JSONArray imgs = request.getJSONArray("imgs") == null ? new JSONArray() : request.getJSONArray("imgs");
        for (Object url : imgs) {
            // the user's uploads are at /upload/<user id>/...
            if (MessageApi.of(server).uploaded((String) url) == null || !((String) url).contains("/upload/" + user + "/")) {
                throw new HospitalServer.ApiError(1410, "图片不存在");
            }
        }
        JSONObject a = new JSONObject(true);
        a.put("id", "C" + (applications.size() + 1));
        a.put("user", user);
        a.put("patient_id", patient.getString("id"));
        JSONObject patientBean = new JSONObject(true);
        patientBean.put("id", patient.getIntValue("id"));
        patientBean.put("name", patient.getString("name"));
        patientBean.put("idno", patient.getString("idNo"));
        a.put("patient", patientBean);
        a.put("diseases", diseases);
        a.put("desc", request.getString("desc"));
        a.put("imgs", Store.copy(imgs));
        JSONObject order = new JSONObject(true);
        order.put("drugs", drugs);
        a.put("orders", new JSONArray(Collections.singletonList(order)));
        setStatus(a, "0");
        a.put("creation_time", now());
        applications.add(a);
        return Store.copy(a);
    }

    /** The doctor's review of an application awaiting it (test hook): approved awaits payment, else rejected. */
    public synchronized void review(String id, boolean approve) {
        JSONObject a = application(id);
        if (!"0".equals(a.getString("status"))) {
            throw new IllegalStateException("not awaiting review: " + id);
        }
        setStatus(a, approve ? "3" : "2");
        a.put("audit_time", now());
    }

    /** Test hook: the application was made at this time (yyyy-MM-dd HH:mm:ss). */
    public synchronized void backdate(String id, String time) {
        application(id).put("creation_time", time);
    }

    /** A copy of the application, or null. */
    public synchronized JSONObject get(String id) {
        JSONObject a = application(id);
        return a == null ? null : Store.copy(a);
    }

    // ---- helpers ----

    private JSONObject application(String id) {
        for (JSONObject a : applications) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject own(long user, String id) {
        JSONObject a = application(id);
        if (a == null || a.getLongValue("user") != user) {
            throw new HospitalServer.ApiError(1404, "申请不存在");
        }
        return a;
    }

    private void setStatus(JSONObject a, String status) {
        a.put("status", status);
        a.put("status_name", data.getJSONObject("statusNames").getString(status));
    }

    private JSONObject patient(long user, String patientId) {
        JSONObject patient = null;
        try {
            patient = server.patients().get(user, Integer.parseInt(patientId));
        } catch (NumberFormatException | NullPointerException e) {
            // no such patient
        }
        if (patient == null) {
            throw new HospitalServer.ApiError(1401, "就诊人不存在");
        }
        return patient;
    }

    /** The chronic-disease record of a patient of the user; a patient without one may not apply. */
    private JSONObject record(long user, String patientId) {
        String idNo = patient(user, patientId).getString("idNo");
        for (Object o : data.getJSONArray("records")) {
            if (((JSONObject) o).getString("idNo").equals(idNo)) {
                return Store.copy((JSONObject) o);
            }
        }
        throw new HospitalServer.ApiError(1402, "该就诊人没有本院慢病档案，不能申请慢病续方");
    }

    private JSONObject disease(String code) {
        for (Object o : data.getJSONArray("diseases")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return Store.copy((JSONObject) o);
            }
        }
        return null;
    }

    /** The drug as the latest past prescription that has it gave it, or null. */
    private static JSONObject pastDrug(JSONObject record, String code) {
        JSONArray prescriptions = record.getJSONArray("prescriptions");
        for (int i = prescriptions.size() - 1; i >= 0; i--) {
            for (Object o : prescriptions.getJSONObject(i).getJSONArray("drugs")) {
                if (((JSONObject) o).getString("code").equals(code)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
