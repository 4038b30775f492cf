// Stand-in for the hospital's server (not to be had): the in-memory store, seeded from /hospital-seed.json on the class path.
package com.dj.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Store {
    private final JSONObject seed;

    public Store() {
        seed = load("/hospital-seed.json");
        datedShifts();
    }

    /** A JSON data file on the class path (stubs/server/data). */
    static JSONObject load(String resource) {
        return JSON.parseObject(new String(bytes(resource), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /** A data file on the class path (stubs/server/data). */
    static byte[] bytes(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A deep copy, so an answer never shares objects with the store. */
    static <T> T copy(T value) {
        @SuppressWarnings("unchecked")
        T t = (T) JSON.parse(JSON.toJSONString(value), Feature.OrderedField);
        return t;
    }

    /** The page pageNo (from 1) of pageSize items (10 when not given). */
    static JSONObject page(List<Object> all, JSONObject p) {
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
        int pageNo = Math.max(1, p.getIntValue("pageNo"));
        int from = Math.min(all.size(), (pageNo - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("currentPage", pageNo);
        page.put("totalPages", (all.size() + size - 1) / size);
        page.put("totalRecords", all.size());
        page.put("items", new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
        return page;
    }

    public synchronized JSONArray recommendedDoctors() {
        JSONArray items = new JSONArray();
        for (Object o : seed.getJSONArray("doctors")) {
            JSONObject doctor = copy((JSONObject) o);
            if (Boolean.TRUE.equals(doctor.remove("recommended"))) {
                items.add(doctor);
            }
        }
        return items;
    }

    public synchronized JSONArray topDepartments() {
        List<Object> depts = new ArrayList<>(copy(seed.getJSONArray("departments")));
        depts.sort(Comparator.comparingInt(d -> ((JSONObject) d).getIntValue("sortNo")));
        return new JSONArray(depts);
    }

    /** The page path of a help page type, or null when the type is unknown. */
    public synchronized String helpPath(String type) {
        return type == null ? null : seed.getJSONObject("helpUrls").getString(type);
    }

    /** The help page type whose page path is the given one, or null. */
    public synchronized String helpType(String path) {
        for (Map.Entry<String, Object> e : seed.getJSONObject("helpUrls").entrySet()) {
            if (e.getValue().equals(path)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The maintenance notice while it is enabled, else null. */
    public synchronized JSONObject maintenanceNotice() {
        JSONObject notice = seed.getJSONObject("maintenance");
        return notice.getBooleanValue("enabled") ? copy(notice) : null;
    }

    /** Test hook: switches the maintenance notice on or off. */
    public synchronized void setMaintenance(boolean enabled) {
        seed.getJSONObject("maintenance").put("enabled", enabled);
    }

    /** A copy of the doctor with this id, or null. */
    public synchronized JSONObject doctor(int id) {
        for (Object o : seed.getJSONArray("doctors")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                JSONObject doctor = copy((JSONObject) o);
                doctor.remove("recommended");
                return doctor;
            }
        }
        return null;
    }

    // ---- departments, doctors, shifts and dictionaries (find a doctor) ----

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * A shift's "day" is days after today: its date, weekday and half-day text follow from it; a
     * time slot holds as many bookings as it is seeded free.
     */
    private void datedShifts() {
        for (Object o : seed.getJSONArray("shifts")) {
            JSONObject shift = (JSONObject) o;
            LocalDate date = LocalDate.now().plusDays(shift.getIntValue("day"));
            shift.put("shiftDate", date.toString());
            shift.put("weekDay", WEEK_DAYS[date.getDayOfWeek().getValue() - 1]);
            shift.put("amPmStr", "AM".equals(shift.getString("amPm")) ? "上午" : "下午");
            for (Object t : shift.getJSONArray("times")) {
                JSONObject time = (JSONObject) t;
                // a slot seeded without free numbers had one, already taken
                time.put("total", Math.max(time.getIntValue("free"), 1));
            }
        }
    }

    /** All departments, in their order, each with its child departments and diseases. */
    public synchronized JSONArray departments() {
        return topDepartments();
    }

    /** All doctors with their parent department; without the fields only the server keeps. */
    public synchronized List<JSONObject> doctors() {
        List<JSONObject> doctors = new ArrayList<>();
        for (Object o : seed.getJSONArray("doctors")) {
            JSONObject doctor = copy((JSONObject) o);
            doctor.remove("recommended");
            doctor.remove("idno");
            for (Object d : seed.getJSONArray("departments")) {
                JSONObject dept = (JSONObject) d;
                for (Object c : dept.getJSONArray("childs")) {
                    if (((JSONObject) c).getIntValue("id") == doctor.getIntValue("deptId")) {
                        doctor.put("parentDeptId", dept.getIntValue("id"));
                        doctor.put("parentDeptName", dept.getString("name"));
                    }
                }
            }
            doctors.add(doctor);
        }
        return doctors;
    }

    /** The ID number of a doctor (for the e-licence), or null. */
    public synchronized String doctorIdNo(int doctorId) {
        for (Object o : seed.getJSONArray("doctors")) {
            if (((JSONObject) o).getIntValue("id") == doctorId) {
                return ((JSONObject) o).getString("idno");
            }
        }
        return null;
    }

    /**
     * A doctor's shifts by date: each with its total and remaining numbers, summed over its time
     * slots (a slot's "free" is what a booking takes), and its slots under "times".
     */
    public synchronized List<JSONObject> shiftsOf(int doctorId) {
        List<JSONObject> shifts = new ArrayList<>();
        for (Object o : seed.getJSONArray("shifts")) {
            JSONObject shift = (JSONObject) o;
            if (shift.getIntValue("doctorId") != doctorId) {
                continue;
            }
            JSONObject copy = copy(shift);
            int total = 0;
            int remain = 0;
            for (Object t : copy.getJSONArray("times")) {
                JSONObject time = (JSONObject) t;
                time.put("reservationTime", copy.getString("shiftDate") + " " + time.getString("time") + ":00");
                total += time.getIntValue("total");
                remain += time.getIntValue("free");
            }
            copy.put("totalNums", total);
            copy.put("remainNums", remain);
            shifts.add(copy);
        }
        shifts.sort(Comparator.comparing((JSONObject s) -> s.getString("shiftDate")).thenComparing(s -> s.getString("amPm")));
        return shifts;
    }

    /**
     * Takes one number of a time slot for a booking: the stamp must be the one the slot was listed
     * with (its free count unchanged since). Returns a copy of the shift with its dated slot "time".
     */
    public synchronized JSONObject takeTime(int timeId, String stamp) {
        for (Object o : seed.getJSONArray("shifts")) {
            JSONObject shift = (JSONObject) o;
            for (Object t : shift.getJSONArray("times")) {
                JSONObject time = (JSONObject) t;
                if (time.getIntValue("id") != timeId) {
                    continue;
                }
                int free = time.getIntValue("free");
                if (free <= 0) {
                    throw new HospitalServer.ApiError(1201, "该时段已约满，请选择其他时段");
                }
                if (stamp != null && !stamp.equals(shift.getIntValue("id") + "-" + timeId + "-" + free)) {
                    throw new HospitalServer.ApiError(1202, "号源已变化，请重新选择时段");
                }
                time.put("free", free - 1);
                JSONObject copy = copy(shift);
                copy.remove("times");
                JSONObject slot = copy(time);
                slot.put("reservationTime", shift.getString("shiftDate") + " " + time.getString("time") + ":00");
                copy.put("time", slot);
                return copy;
            }
        }
        throw new HospitalServer.ApiError(404, "就诊时段不存在");
    }

    /** Gives a taken number of a time slot back (a cancelled booking). */
    public synchronized void freeTime(int timeId) {
        for (Object o : seed.getJSONArray("shifts")) {
            for (Object t : ((JSONObject) o).getJSONArray("times")) {
                if (((JSONObject) t).getIntValue("id") == timeId) {
                    ((JSONObject) t).put("free", ((JSONObject) t).getIntValue("free") + 1);
                }
            }
        }
    }

    /** The entries of a dictionary (job titles, sort types, ...), or null for an unknown type. */
    public synchronized JSONArray metadata(String type) {
        JSONArray items = type == null ? null : seed.getJSONObject("metadata").getJSONArray(type);
        return items == null ? null : copy(items);
    }
}
