// Part of the hospital server stand-in: the doctor's bill module, part 2 - treatment, lab, imaging and ultrasound
// orders (their order types, catalogue and visits added to DrawbillApi's data), the treatment form's dictionaries,
// the check types of an order type, metadata lists and the examination-site tree, seeded from /drawbill-orders.json.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class DrawbillOrdersApi {
    private final JSONObject orders = Store.load("/drawbill-orders.json");
    /** DrawbillApi's data: order types, items (catalogue by code), dictionaries, visits, check types. */
    private final JSONObject bills;

    public DrawbillOrdersApi(HospitalServer server, JSONObject bills) {
        this.bills = bills;
        bills.getJSONArray("orderTypes").addAll(orders.getJSONArray("orderTypes"));
        bills.getJSONObject("items").putAll(orders.getJSONObject("items"));
        bills.getJSONArray("visits").addAll(orders.getJSONArray("visits"));
        bills.put("subOrderTypes", orders.getJSONObject("subOrderTypes"));
        server.on("drawbill/items/bycode", this::itemsByCode);
        server.on("drawbill/subtypes", this::subTypes);
        server.on("drawbill/metadata", this::metadata);
        server.on("drawbill/sections", this::sections);
    }

    /** An order type's catalogue or a treatment-form dictionary, filtered by the keyword (name or pinyin). */
    private synchronized Object itemsByCode(JSONObject p, HttpExchange ex) {
        String code = p.getString("code");
        JSONArray all = bills.getJSONObject("items").getJSONArray(code);
        if (all == null) {
            all = orders.getJSONObject("dictionaries").getJSONArray(code);
        }
        if (all == null) {
            throw new HospitalServer.ApiError(1002, "医嘱类型不存在");
        }
        String k = p.getString("keyword") == null ? "" : p.getString("keyword").trim().toLowerCase();
        JSONArray drugs = new JSONArray();
        for (Object o : all) {
            JSONObject item = (JSONObject) o;
            String pinyin = item.getString("pinyin");
            if (k.isEmpty() || item.getString("name").toLowerCase().contains(k) || (pinyin != null && pinyin.startsWith(k))) {
                drugs.add(Store.copy(item));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("drugs", drugs);
        result.put("itemTree", new JSONArray());
        return result;
    }

    private synchronized Object subTypes(JSONObject p, HttpExchange ex) {
        JSONArray types = orders.getJSONObject("subOrderTypes").getJSONArray(p.getString("code"));
        if (types == null) {
            throw new HospitalServer.ApiError(1002, "医嘱类型不存在");
        }
        return Store.copy(types);
    }

    private synchronized Object metadata(JSONObject p, HttpExchange ex) {
        JSONArray list = orders.getJSONObject("metadata").getJSONArray(p.getString("code"));
        if (list == null) {
            throw new HospitalServer.ApiError(1004, "字典不存在");
        }
        return Store.copy(list);
    }

    private synchronized Object sections(JSONObject p, HttpExchange ex) {
        return Store.copy(orders.getJSONArray("sections"));
    }
}
