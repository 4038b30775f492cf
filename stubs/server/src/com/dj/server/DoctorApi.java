// Part of the hospital server stand-in: finding a doctor. Departments, doctors with their job titles
// and shifts, search over both, the dictionaries, e-licences and the follow state of each doctor for its viewer (Follows).
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoctorApi {
    static final int PAGE_SIZE = 10;

    private final HospitalServer server;
    private final Store store;

    public DoctorApi(HospitalServer server) {
        this.server = server;
        this.store = server.getStore();
        server.on("dept/list", this::departments);
        server.on("doctor/list", this::doctorList);
        server.on("doctor/detail", this::doctorDetail);
        server.on("doctor/shifts", this::doctorShifts);
        server.on("doctor/shift/times", this::shiftTimes);
        server.on("search", this::search);
        server.on("metadata", this::metadata);
        server.on("elicense/analysis", this::analyseLicence);
        server.on("elicense/qrcode", this::licenceQrcode);
    }

    /** The departments (or the children of deptId), each with its children and diseases. */
    private Object departments(JSONObject p, HttpExchange ex) {
        JSONArray depts = store.departments();
        String deptId = p.getString("deptId");
        if (!empty(deptId)) {
            JSONObject dept = findDept(depts, deptId, null);
            depts = dept == null ? new JSONArray() : dept.getJSONArray("childs");
        }
        JSONArray items = new JSONArray();
        for (Object o : depts) {
            JSONObject dept = (JSONObject) o;
            if ("1".equals(p.getString("online")) && dept.containsKey("online") && dept.getIntValue("online") != 1) {
                continue;
            }
            if (p.getBooleanValue("isFromDisease") && (dept.getJSONArray("diseases") == null || dept.getJSONArray("diseases").isEmpty())) {
                continue;
            }
            items.add(dept);
        }
        JSONObject result = new JSONObject(true);
        result.put("items", items);
        return result;
    }

    /** A page of the doctors that pass every filter given, in the order asked. */
    private Object doctorList(JSONObject p, HttpExchange ex) {
        String deptId = p.getString("deptId");
        String deptCode = p.getString("deptCode");
        boolean byDept = !empty(deptId) && !"-1".equals(deptId) || empty(deptId) && !empty(deptCode);
        JSONObject dept = byDept ? findDept(store.departments(), deptId, deptCode) : null;
        if (byDept && dept == null) {
            throw new HospitalServer.ApiError(1101, "科室不存在");
        }
        List<JSONObject> doctors = new ArrayList<>();
        for (JSONObject doctor : store.doctors()) {
            if (dept != null && dept.getIntValue("id") != doctor.getIntValue("deptId")
                    && dept.getIntValue("id") != doctor.getIntValue("parentDeptId")) {
                continue;
            }
            if (!empty(p.getString("jobTitleId")) && !p.getString("jobTitleId").equals(doctor.getString("jobTitleId"))) {
                continue;
            }
            String keyword = p.getString("keyword");
            if (!empty(keyword) && !(contains(doctor, "name", keyword) || contains(doctor, "deptName", keyword)
                    || contains(doctor, "goodAt", keyword))) {
                continue;
            }
            if (!empty(p.getString("diseaseKeyword")) && !hasDisease(doctor, p.getString("diseaseKeyword"))) {
                continue;
            }
            if (!offersType(doctor, p.getString("imType")) || !empty(p.getString("startTime"))
                    && !worksOn(doctor.getIntValue("id"), p.getString("startTime"))) {
                continue;
            }
            if ("0".equals(p.getString("online")) ? !worksOffline(doctor.getIntValue("id"))
                    : "1".equals(p.getString("online")) && doctor.getIntValue("online") != 1) {
                continue;
            }
            doctors.add(doctor);
        }
        String sort = p.getString("sort");
        if ("score".equals(sort) || "clinicNums".equals(sort)) {
            Comparator<JSONObject> by = Comparator.comparingDouble(d -> d.getDoubleValue(sort));
            doctors.sort("asc".equals(p.getString("order")) ? by : by.reversed());
        } else if (!empty(sort) && !"default".equals(sort)) {
            throw new HospitalServer.ApiError(1102, "不支持的排序方式");
        }
        JSONObject page = page(doctors, p.getIntValue("page"), viewer(ex));
        if (dept != null) {
            dept.remove("childs");
            dept.remove("diseases");
            page.put("dept", dept);
        }
        return page;
    }

    /** One doctor, without shifts. */
    private Object doctorDetail(JSONObject p, HttpExchange ex) {
        JSONObject doctor = findDoctor(p);
        return page(Collections.singletonList(doctor), 1, viewer(ex));
    }

    /** One doctor with the shifts from today on (of one consult type when imType is given). */
    private Object doctorShifts(JSONObject p, HttpExchange ex) {
        JSONObject doctor = findDoctor(p);
        JSONArray shifts = new JSONArray();
        for (JSONObject shift : store.shiftsOf(doctor.getIntValue("id"))) {
            String imType = p.getString("imType");
            if (empty(imType) || imType.equals(shift.getJSONObject("shiftType").getString("imType"))) {
                shift.remove("times");
                shifts.add(shift);
            }
        }
        doctor.put("shiftList", shifts);
        return page(Collections.singletonList(doctor), 1, viewer(ex));
    }

    /** The time slots of a doctor's shift on a date and half day; a slot with nothing free is booked. */
    private Object shiftTimes(JSONObject p, HttpExchange ex) {
        JSONObject doctor = findDoctor(p);
        String amPm;
        try {
            amPm = URLDecoder.decode(p.getString("amPm") == null ? "" : p.getString("amPm"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JSONArray items = new JSONArray();
        for (JSONObject shift : store.shiftsOf(doctor.getIntValue("id"))) {
            if (!shift.getString("shiftDate").equals(p.getString("shiftDate"))
                    || !(amPm.equals(shift.getString("amPm")) || amPm.equals(shift.getString("amPmStr")))) {
                continue;
            }
            int sortNo = 0;
            for (Object o : shift.getJSONArray("times")) {
                JSONObject time = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("id", time.getIntValue("id"));
                item.put("reservationTime", time.getString("reservationTime"));
                item.put("isBooked", time.getIntValue("free") <= 0);
                item.put("sortNo", ++sortNo);
                item.put("concurrencyStamp", shift.getIntValue("id") + "-" + time.getIntValue("id") + "-" + time.getIntValue("free"));
                item.put("online", shift.getIntValue("online"));
                item.put("shiftType", shift.getJSONObject("shiftType"));
                items.add(item);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("items", items);
        return result;
    }

    /** The departments and doctors whose names hold the keyword. */
    private Object search(JSONObject p, HttpExchange ex) {
        String keyword = p.getString("keyword");
        JSONArray depts = new JSONArray();
        JSONArray doctors = new JSONArray();
        if (!empty(keyword)) {
            for (Object o : store.departments()) {
                JSONObject dept = (JSONObject) o;
                addIfNamed(depts, dept, keyword);
                for (Object c : dept.getJSONArray("childs")) {
                    addIfNamed(depts, (JSONObject) c, keyword);
                }
            }
            for (JSONObject doctor : store.doctors()) {
                if (contains(doctor, "name", keyword) || contains(doctor, "deptName", keyword)) {
                    doctors.add(doctor);
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("depts", depts);
        result.put("doctors", doctors);
        return result;
    }

    private Object metadata(JSONObject p, HttpExchange ex) {
        JSONArray items = store.metadata(p.getString("type"));
        if (items == null) {
            throw new HospitalServer.ApiError(1103, "字典类型不存在");
        }
        return items;
    }

    private boolean isFollowed(long user, int doctorId) {
        return server.follows().follows(user, doctorId);
    }

    /** The e-licence a licence QR code stands for: the code holds the doctor's code. */
    private Object analyseLicence(JSONObject p, HttpExchange ex) {
        String content = p.getString("content");
        for (JSONObject doctor : store.doctors()) {
            if (doctor.getString("code").equals(content)) {
                return licence(doctor);
            }
        }
        throw new HospitalServer.ApiError(1104, "无效的电子证照二维码");
    }

    /** The QR image of the licence of the logged-in doctor. */
    private Object licenceQrcode(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        for (JSONObject doctor : store.doctors()) {
            if (doctor.getIntValue("id") == user) {
                return licence(doctor).getString("licenseQRCodeImg");
            }
        }
        throw new HospitalServer.ApiError(1105, "没有电子证照");
    }

    // ---- helpers ----

    private JSONObject licence(JSONObject doctor) {
        JSONObject data = new JSONObject(true);
        data.put("name", doctor.getString("name"));
        data.put("sex", doctor.getString("sex"));
        data.put("idno", store.doctorIdNo(doctor.getIntValue("id")));
        JSONObject licence = new JSONObject(true);
        licence.put("licenseFrontUrl", imageUrl(doctor, "front"));
        licence.put("licenseBackUrl", imageUrl(doctor, "back"));
        licence.put("licenseQRCodeImg", imageUrl(doctor, "qrcode"));
        licence.put("licenseData", data);
        return licence;
    }

    /** Whether an address is that of a doctor's e-licence picture. */
    boolean isLicenceImage(String url) {
        for (JSONObject doctor : store.doctors()) {
            for (String side : new String[] {"front", "back", "qrcode"}) {
                if (imageUrl(doctor, side).equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String imageUrl(JSONObject doctor, String side) {
        return "http://127.0.0.1:" + server.getPort() + "/pages/elicense/" + doctor.getString("code") + "_" + side + ".png";
    }

    /** The doctor named by doctorId (or by doctorCode); an unknown one fails. */
    private JSONObject findDoctor(JSONObject p) {
        for (JSONObject doctor : store.doctors()) {
            if (!empty(p.getString("doctorId")) ? doctor.getString("id").equals(p.getString("doctorId"))
                    : doctor.getString("code").equals(p.getString("doctorCode"))) {
                return doctor;
            }
        }
        throw new HospitalServer.ApiError(1100, "医生不存在");
    }

    private static JSONObject findDept(JSONArray depts, String id, String code) {
        for (Object o : depts) {
            JSONObject dept = (JSONObject) o;
            if (!empty(id) ? dept.getString("id").equals(id) : dept.getString("code").equals(code)) {
                return dept;
            }
            JSONArray childs = dept.getJSONArray("childs");
            JSONObject child = childs == null ? null : findDept(childs, id, code);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The doctors of one page, each with the viewer's follow state; pages count from 1. */
    private JSONObject page(List<JSONObject> doctors, int page, Long viewer) {
        page = Math.max(page, 1);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(doctors.size(), page * PAGE_SIZE); i++) {
            JSONObject doctor = doctors.get(i);
            doctor.put("eLicenseFrontUrl", imageUrl(doctor, "front"));
            doctor.put("eLicenseBackUrl", imageUrl(doctor, "back"));
            doctor.put("collectionFlag", viewer != null && isFollowed(viewer, doctor.getIntValue("id")) ? "1" : "0");
            items.add(doctor);
        }
        JSONObject result = new JSONObject(true);
        result.put("currentPage", page);
        result.put("totalPages", (doctors.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        result.put("totalRecords", doctors.size());
        result.put("items", items);
        return result;
    }

    /** The logged-in user of a request, or null: lists are open to anyone. */
    private Long viewer(HttpExchange ex) {
        return server.sessions().userOf(HospitalServer.token(ex));
    }

    private boolean worksOn(int doctorId, String date) {
        for (JSONObject shift : store.shiftsOf(doctorId)) {
            if (shift.getString("shiftDate").equals(date)) {
                return true;
            }
        }
        return false;
    }

    private boolean worksOffline(int doctorId) {
        for (JSONObject shift : store.shiftsOf(doctorId)) {
            if (shift.getIntValue("online") == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean offersType(JSONObject doctor, String imType) {
        return !"imgtext".equals(imType) && !"video".equals(imType)
                || doctor.getBooleanValue("imgtext".equals(imType) ? "isImageText" : "isVideo");
    }

    private static boolean hasDisease(JSONObject doctor, String code) {
        JSONArray diseases = doctor.getJSONArray("diseases");
        for (Object o : diseases == null ? new JSONArray() : diseases) {
            if (code.equals(((JSONObject) o).getString("code"))) {
                return true;
            }
        }
        return false;
    }

    private static void addIfNamed(JSONArray into, JSONObject dept, String keyword) {
        if (contains(dept, "name", keyword)) {
            JSONObject item = new JSONObject(true);
            item.put("id", dept.getString("id"));
            item.put("code", dept.getString("code"));
            item.put("name", dept.getString("name"));
            into.add(item);
        }
    }

    private static boolean contains(JSONObject o, String field, String keyword) {
        String value = o.getString(field);
        return value != null && value.contains(keyword);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
