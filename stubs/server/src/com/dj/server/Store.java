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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Store {
    private final JSONObject seed;

    public Store() {
        seed = load("/hospital-seed.json");
    }

    /** A JSON data file on the class path (stubs/server/data). */
    static JSONObject load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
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

    /** The doctors of the seed. */
    public synchronized JSONArray doctors() {
        return copy(seed.getJSONArray("doctors"));
    }
}
