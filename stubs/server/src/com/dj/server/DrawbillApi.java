// Part of the hospital server stand-in: the doctor's bill module (com.dj.drawbill) - the visits with their patient
// and order types, the catalogue of each order type, the dictionaries, and the bills of a visit, seeded from
// /drawbill.json.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawbillApi {
    private static final int PAGE_SIZE = 10;

    private final JSONObject data = Store.load("/drawbill.json");
    private int nextBillNo = 2001;

    public DrawbillApi(HospitalServer server) {
        server.on("drawbill/ordertypes", this::orderTypes);
        server.on("drawbill/bills", this::bills);
        server.on("drawbill/record", this::record);
        server.on("drawbill/bill", this::bill);
        server.on("drawbill/items", this::items);
        server.on("drawbill/dict", this::dictionary);
        server.on("drawbill/recipe", this::createRecipe);
        server.on("drawbill/orders", this::createOrders);
        server.on("drawbill/orders/update", this::updateOrders);
        // part 2 (treatment, lab, imaging, ultrasound) adds its order types and catalogue to this data
        new DrawbillOrdersApi(server, data);
    }

    // ---- endpoints ----

    private synchronized Object orderTypes(JSONObject p, HttpExchange ex) {
        JSONArray types = new JSONArray();
        for (Object code : visit(p.getString("recordId")).getJSONArray("orderTypes")) {
            types.add(Store.copy(orderType((String) code)));
        }
        return types;
    }

    /** The visit's bills, newest first, a page of PAGE_SIZE at a time. */
    private synchronized Object bills(JSONObject p, HttpExchange ex) {
        JSONObject visit = visit(p.getString("recordId"));
        JSONArray bills = visit.getJSONArray("bills");
        int page = Math.max(1, p.getIntValue("pageIndex"));
        JSONArray result = new JSONArray();
        for (int i = bills.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && result.size() < PAGE_SIZE; i--) {
            result.add(billView(visit, bills.getJSONObject(i)));
        }
        return result;
    }

    private synchronized Object record(JSONObject p, HttpExchange ex) {
        JSONObject record = new JSONObject(true);
        record.put("patient", Store.copy(visit(p.getString("recordId")).getJSONObject("patient")));
        return record;
    }

    /** A saved bill as the forms edit it: its visit, number, lines, number of doses and remark. */
    private synchronized Object bill(JSONObject p, HttpExchange ex) {
        String billNo = p.getString("billNo");
        for (Object v : data.getJSONArray("visits")) {
            JSONObject visit = (JSONObject) v;
            JSONObject bill = findBill(visit, billNo);
            if (bill != null) {
                JSONObject detail = new JSONObject(true);
                detail.put("billId", visit.getIntValue("id"));
                detail.put("billNo", billNo);
                detail.put("drugs", lines(bill));
                detail.put("billKind", bill.getIntValue("billKind"));
                detail.put("remark", bill.getString("remark"));
                detail.put("patientName", visit.getJSONObject("patient").getString("name"));
                return detail;
            }
        }
        throw new HospitalServer.ApiError(1003, "处方不存在");
    }

    /** The catalogue of an order type, filtered by the keyword (name or pinyin). */
    private synchronized Object items(JSONObject p, HttpExchange ex) {
        String code = p.getString("code");
        JSONArray all = data.getJSONObject("items").getJSONArray(code);
        if (all == null) {
            throw new HospitalServer.ApiError(1002, "医嘱类型不存在");
        }
        JSONObject result = new JSONObject(true);
        result.put("orderTypeName", orderType(code).getString("name"));
        result.put("drugs", filter(all, p.getString("keyword")));
        result.put("itemTree", new JSONArray());
        return result;
    }

    private synchronized Object dictionary(JSONObject p, HttpExchange ex) {
        JSONArray all = data.getJSONObject("dictionaries").getJSONArray(p.getString("code"));
        if (all == null) {
            throw new HospitalServer.ApiError(1004, "字典不存在");
        }
        return filter(all, p.getString("keyword"));
    }

    /** One bill of an order type for the visit of the request (its billId). */
    private synchronized Object createRecipe(JSONObject p, HttpExchange ex) {
        JSONObject request = p.getJSONObject("bill");
        if (request == null) {
            throw new HospitalServer.ApiError(1005, "没有任何的开单数据");
        }
        JSONObject visit = visit(request.getString("billId"));
        return addBill(visit, p.getString("code"), request).getString("billNo");
    }

    /** One bill per request; a request's billNo is its order type code. */
    private synchronized Object createOrders(JSONObject p, HttpExchange ex) {
        JSONObject visit = visit(p.getString("recordId"));
        JSONArray requests = p.getJSONArray("bills");
        if (requests == null || requests.isEmpty()) {
            throw new HospitalServer.ApiError(1005, "没有任何的开单数据");
        }
        for (Object r : requests) {
            JSONObject request = (JSONObject) r;
            checkBill(visit, request.getString("billNo"), request);
        }
        JSONArray billNos = new JSONArray();
        for (Object r : requests) {
            JSONObject request = (JSONObject) r;
            billNos.add(addBill(visit, request.getString("billNo"), request).getString("billNo"));
        }
        return billNos;
    }

    /** Replaces the lines (and doses, remark) of a saved bill with the request of its order type. */
    private synchronized Object updateOrders(JSONObject p, HttpExchange ex) {
        JSONObject visit = visit(p.getString("recordId"));
        JSONObject bill = findBill(visit, p.getString("billNo"));
        if (bill == null) {
            throw new HospitalServer.ApiError(1003, "处方不存在");
        }
        JSONObject request = null;
        JSONArray requests = p.getJSONArray("bills");
        for (int i = 0; requests != null && i < requests.size(); i++) {
            if (request == null || bill.getString("code").equals(requests.getJSONObject(i).getString("billNo"))) {
                request = requests.getJSONObject(i);
            }
        }
        JSONArray drugs = checkBill(visit, bill.getString("code"), request);
        bill.put("drugs", drugs);
        bill.put("billKind", request.getIntValue("billKind"));
        bill.put("remark", request.getString("remark"));
        return bill.getString("billNo");
    }

    // ---- the store ----

    private JSONObject visit(String id) {
        for (Object v : data.getJSONArray("visits")) {
            if (((JSONObject) v).getString("id").equals(id)) {
                return (JSONObject) v;
            }
        }
        throw new HospitalServer.ApiError(1001, "就诊记录不存在");
    }

    private JSONObject orderType(String code) {
        for (Object t : data.getJSONArray("orderTypes")) {
            if (((JSONObject) t).getString("code").equals(code)) {
                return (JSONObject) t;
            }
        }
        throw new HospitalServer.ApiError(1002, "医嘱类型不存在");
    }

    private static JSONObject findBill(JSONObject visit, String billNo) {
        for (Object b : visit.getJSONArray("bills")) {
            if (((JSONObject) b).getString("billNo").equals(billNo)) {
                return (JSONObject) b;
            }
        }
        return null;
    }

    private static JSONArray filter(JSONArray all, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        JSONArray result = new JSONArray();
        for (Object o : all) {
            JSONObject item = (JSONObject) o;
            String pinyin = item.getString("pinyin");
            if (k.isEmpty() || item.getString("name").toLowerCase().contains(k)
                    || (pinyin != null && pinyin.startsWith(k))) {
                result.add(Store.copy(item));
            }
        }
        return result;
    }

    /**
     * The lines of a request checked against the visit and the catalogue of the order type: each
     * line keeps what the doctor entered, with the catalogue's item (name, price...) underneath.
     */
    private JSONArray checkBill(JSONObject visit, String code, JSONObject request) {
        if (code == null || !visit.getJSONArray("orderTypes").contains(code)) {
            throw new HospitalServer.ApiError(1006, "该就诊不能开此类医嘱");
        }
        JSONArray drugs = request == null ? null : request.getJSONArray("drugs");
        if (drugs == null || drugs.isEmpty()) {
            throw new HospitalServer.ApiError(1005, "没有任何的开单数据");
        }
        JSONArray lines = new JSONArray();
        for (Object d : drugs) {
            JSONObject line = (JSONObject) d;
            JSONObject item = item(code, line);
            if (item == null) {
                throw new HospitalServer.ApiError(1007, "目录中没有此项目：" + line.getString("name"));
            }
            JSONObject stored = new JSONObject(true);
            for (String key : new String[]{"drugId", "quantity", "dosage", "doseUnit", "usage", "frequency", "days",
                    "totalPrice", "note", "group", "status", "section", "displayName", "extraInfo", "createTime",
                    "updateTime", "creator", "updater", "deptCode", "remarkExt", "specification", "sample", "runDept"}) {
                if (line.get(key) != null) {
                    stored.put(key, line.get(key));
                }
            }
            lines.add(stored);
        }
        return lines;
    }

    private JSONObject catalogueItem(String code, int drugId) {
        JSONArray all = data.getJSONObject("items").getJSONArray(code);
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("drugId") == drugId) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A line's catalogue item, or else the check type (sub order type) whose unit is its displayName. */
    private JSONObject item(String code, JSONObject line) {
        JSONObject item = catalogueItem(code, line.getIntValue("drugId"));
        JSONArray types = data.getJSONObject("subOrderTypes").getJSONArray(code);
        for (int i = 0; item == null && types != null && i < types.size(); i++) {
            if (types.getJSONObject(i).getString("unit").equals(line.getString("displayName"))) {
                item = types.getJSONObject(i);
            }
        }
        return item;
    }

    private JSONObject addBill(JSONObject visit, String code, JSONObject request) {
        JSONArray drugs = checkBill(visit, code, request);
        JSONObject bill = new JSONObject(true);
        bill.put("billNo", "CF" + nextBillNo++);
        bill.put("code", code);
        bill.put("drawBillTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        bill.put("billKind", request.getIntValue("billKind"));
        bill.put("remark", request.getString("remark"));
        bill.put("drugs", drugs);
        visit.getJSONArray("bills").add(bill);
        return bill;
    }

    /** The stored lines over their catalogue items. */
    private JSONArray lines(JSONObject bill) {
        JSONArray lines = new JSONArray();
        for (Object d : bill.getJSONArray("drugs")) {
            JSONObject line = Store.copy(item(bill.getString("code"), (JSONObject) d));
            line.remove("pinyin");
            line.putAll(Store.copy((JSONObject) d));
            lines.add(line);
        }
        return lines;
    }

    /**
     * A bill as the bill list shows it. The module reads the bill's order type from doctor (its
     * name), patient (its parent code) and department (its code). The fee is the catalogue price
     * times the quantity; a herbal line (the form keeps its dose in totalPrice) times the dose and
     * the number of doses. Its type is cy for a herbal bill, xy for a western one and else the
     * order type's code, which the list shows as an application.
     */
    private JSONObject billView(JSONObject visit, JSONObject bill) {
        JSONObject type = orderType(bill.getString("code"));
        boolean herbal = "HERB".equals(type.getString("parentCode"));
        JSONArray lines = lines(bill);
        BigDecimal fee = BigDecimal.ZERO;
        for (Object l : lines) {
            JSONObject line = (JSONObject) l;
            BigDecimal amount = line.getBigDecimal("unitPrice");
            if (herbal) {
                amount = amount.multiply(line.getBigDecimal("totalPrice"))
                        .multiply(BigDecimal.valueOf(Math.max(1, bill.getIntValue("billKind"))));
            } else {
                amount = amount.multiply(BigDecimal.valueOf(line.getIntValue("quantity")));
            }
            fee = fee.add(amount);
        }
        JSONObject view = new JSONObject(true);
        view.put("billNo", bill.getString("billNo"));
        view.put("number", bill.getString("billNo"));
        view.put("type", herbal ? "cy" : "DRUG".equals(type.getString("parentCode")) ? "xy" : type.getString("code"));
        view.put("drugList", lines);
        view.put("name", visit.getJSONObject("patient").getString("name"));
        view.put("fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
        view.put("doctor", type.getString("name"));
        view.put("patient", type.getString("parentCode"));
        view.put("department", type.getString("code"));
        view.put("drawBillTime", bill.getString("drawBillTime"));
        return view;
    }
}
