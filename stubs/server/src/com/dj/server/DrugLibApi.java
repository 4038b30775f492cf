// Part of the hospital server stand-in: the drug library (药品库), a two-level catalogue and its drugs,
// listed by category, keyword, prescription type (oct) and insurance, a page at a time.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashSet;
import java.util.Set;

public class DrugLibApi {
    private final JSONObject data = Store.load("/druglib.json");

    public DrugLibApi(HospitalServer server) {
        server.on("druglib/categories", this::categories);
        server.on("druglib/list", this::list);
    }

    private synchronized Object categories(JSONObject p, HttpExchange ex) {
        return Store.copy(data.getJSONArray("categories"));
    }

    /** The codes of a category and of every category under it. */
    private static boolean collect(JSONArray nodes, String code, boolean inside, Set<String> codes) {
        boolean found = false;
        for (Object o : nodes == null ? new JSONArray() : nodes) {
            JSONObject node = (JSONObject) o;
            boolean here = inside || code.equals(node.getString("code"));
            if (here) {
                codes.add(node.getString("code"));
            }
            found |= here | collect(node.getJSONArray("children"), code, here, codes);
        }
        return found;
    }

    private synchronized Object list(JSONObject p, HttpExchange ex) {
        String keyword = p.getString("keyword") == null ? "" : p.getString("keyword").trim();
        String oct = p.getString("oct");
        String category = p.getString("category");
        String insurance = p.getString("insurance");
        int page = Math.max(1, p.getIntValue("page"));
        int limit = p.getIntValue("limit") > 0 ? p.getIntValue("limit") : 20;

        Set<String> codes = new HashSet<>();
        if (category != null && !category.isEmpty() && !collect(data.getJSONArray("categories"), category, false, codes)) {
            throw new HospitalServer.ApiError(1001, "药品分类不存在");
        }
        JSONArray matched = new JSONArray();
        for (Object o : data.getJSONArray("drugs")) {
            JSONObject drug = (JSONObject) o;
            if ((codes.isEmpty() || codes.contains(drug.getString("category")))
                    && drug.getString("name").contains(keyword)
                    && (oct == null || oct.isEmpty() || oct.equals(drug.getString("oct")))
                    && (insurance == null || insurance.isEmpty() || insurance.equals(drug.getString("insurance")))) {
                matched.add(drug);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(matched.size(), page * limit); i++) {
            items.add(Store.copy(matched.get(i)));
        }
        JSONObject result = new JSONObject(true);
        result.put("currentPage", page);
        result.put("totalPages", (matched.size() + limit - 1) / limit);
        result.put("totalRecords", matched.size());
        result.put("items", items);
        return result;
    }
}
