// Part of the hospital server stand-in: each user's delivery addresses, the default one first.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AddressApi {
    private static final String[] FIELDS = {"name", "phone", "province", "city", "county", "address", "tag"};

    private final HospitalServer server;
    private final Map<Long, List<JSONObject>> byUser = new HashMap<>();
    private int nextId = 1;

    AddressApi(HospitalServer server) {
        this.server = server;
        server.on("address/list", this::list);
        server.on("address/save", this::save);
        server.on("address/edit", this::edit);
        server.on("address/delete", this::delete);
    }

    /** The user's addresses, the default one first. */
    private synchronized Object list(JSONObject p, HttpExchange ex) {
        JSONArray list = new JSONArray();
        for (JSONObject address : addresses(ex)) {
            list.add(address.getBooleanValue("isDefault") ? 0 : list.size(), Store.copy(address));
        }
        return list;
    }

    /** A new address; the first one, or one marked so, becomes the default. */
    private synchronized Object save(JSONObject p, HttpExchange ex) {
        List<JSONObject> addresses = addresses(ex);
        JSONObject address = new JSONObject(true);
        address.put("id", nextId++);
        addresses.add(address);
        try {
            fill(addresses, address, p);
        } catch (HospitalServer.ApiError e) {
            addresses.remove(address);
            throw e;
        }
        return Store.copy(address);
    }

    private synchronized Object edit(JSONObject p, HttpExchange ex) {
        List<JSONObject> addresses = addresses(ex);
        JSONObject address = find(addresses, p.getIntValue("id"));
        fill(addresses, address, p);
        return Store.copy(address);
    }

    /** Deleting the default address makes the first of the others the default. */
    private synchronized Object delete(JSONObject p, HttpExchange ex) {
        List<JSONObject> addresses = addresses(ex);
        JSONObject address = find(addresses, p.getIntValue("id"));
        addresses.remove(address);
        if (address.getBooleanValue("isDefault") && !addresses.isEmpty()) {
            addresses.get(0).put("isDefault", true);
        }
        return null;
    }

    private List<JSONObject> addresses(HttpExchange ex) {
        return byUser.computeIfAbsent(server.sessions().requireUser(ex), k -> new ArrayList<>());
    }

    private static JSONObject find(List<JSONObject> addresses, int id) {
        for (JSONObject address : addresses) {
            if (address.getIntValue("id") == id) {
                return address;
            }
        }
        throw new HospitalServer.ApiError(1401, "地址不存在");
    }

    /** Sets an address of the user from the request; there is always one default address. */
    private static void fill(List<JSONObject> addresses, JSONObject address, JSONObject p) {
        for (String field : new String[]{"name", "phone", "address"}) {
            String value = p.getString(field);
            if (value == null || value.trim().isEmpty()) {
                throw new HospitalServer.ApiError(1402, "收货人、手机号码和详细地址不能为空");
            }
        }
        for (String field : FIELDS) {
            address.put(field, p.getString(field));
        }
        address.put("fullAddress", text(p.getString("province")) + text(p.getString("city")) + text(p.getString("county"))
                + p.getString("address"));
        if (p.getBooleanValue("isDefault")) {
            for (JSONObject other : addresses) {
                other.put("isDefault", false);
            }
        }
        address.put("isDefault", p.getBooleanValue("isDefault"));
        for (JSONObject other : addresses) {
            if (other.getBooleanValue("isDefault")) {
                return;
            }
        }
        addresses.get(0).put("isDefault", true);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
