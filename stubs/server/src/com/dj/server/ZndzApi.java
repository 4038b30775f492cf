// Part of the hospital server stand-in: smart triage (智能导诊). Body parts and symptoms per gender, the
// questions of a symptom, and the possible diseases scored from the options the user chose, or from the symptom's
// own disease weights when no answers are sent.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZndzApi {
    private final JSONObject data = Store.load("/zndz.json");

    public ZndzApi(HospitalServer server) {
        server.on("zndz/parts", this::parts);
        server.on("zndz/symptoms", this::symptoms);
        server.on("zndz/questions", this::questions);
        server.on("zndz/diseases", this::diseases);
        server.on("zndz/result", this::result);
    }

    private static String gender(JSONObject p) {
        String gender = p.getString("gender");
        if (!"0".equals(gender) && !"1".equals(gender)) {
            throw new HospitalServer.ApiError(1001, "请选择性别");
        }
        return gender;
    }

    /** The entries of a list that are for this gender (an entry without gender is for both). */
    private JSONArray forGender(String list, String gender) {
        JSONArray items = new JSONArray();
        for (Object o : data.getJSONArray(list)) {
            JSONObject item = (JSONObject) o;
            String only = item.getString("gender");
            if (only == null || only.equals(gender)) {
                items.add(Store.copy(item));
            }
        }
        return items;
    }

    private List<JSONObject> questionsOf(String symptomId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getString("symptom_id").equals(symptomId)) {
                list.add(q);
            }
        }
        return list;
    }

    private synchronized Object parts(JSONObject p, HttpExchange ex) {
        return forGender("parts", gender(p));
    }

    private synchronized Object symptoms(JSONObject p, HttpExchange ex) {
        String partId = p.getString("partId");
        JSONArray items = new JSONArray();
        for (Object o : forGender("symptoms", gender(p))) {
            JSONObject symptom = (JSONObject) o;
            if (symptom.getString("part_id").equals(partId)) {
                symptom.remove("gender");
                symptom.remove("diseases");
                symptom.put("question", questionsOf(symptom.getString("id")).size());
                items.add(symptom);
            }
        }
        return items;
    }

    private synchronized Object questions(JSONObject p, HttpExchange ex) {
        gender(p);
        JSONArray items = new JSONArray();
        for (JSONObject q : questionsOf(String.valueOf(p.getString("symptomId")))) {
            JSONObject question = Store.copy(q);
            for (Object option : question.getJSONArray("options")) {
                ((JSONObject) option).remove("scores");
            }
            items.add(question);
        }
        return items;
    }

    /**
     * The diseases the chosen options (content_ids, e.g. "3,7") of the symptom's questions point to,
     * each scored by the sum of its weights, highest first; rate is its share of all the points.
     * Without content_ids (a symptom with no questions) the symptom's own diseases, scored by their weights;
     * an empty content_ids (nothing chosen) gives no disease.
     */
    private synchronized Object diseases(JSONObject p, HttpExchange ex) {
        gender(p);
        Set<String> chosen = new HashSet<>();
        String contentIds = p.getString("content_ids");
        if (contentIds == null) {
            return rank(Collections.singletonList(symptomDiseases(p.getString("symptom_id"))));
        }
        for (String id : contentIds.split(",")) {
            chosen.add(id.trim());
        }
        return score(p.getString("symptom_id"), chosen);
    }

    /** All the diseases a symptom's questions can point to, scored as if every option were chosen. */
    private synchronized Object result(JSONObject p, HttpExchange ex) {
        gender(p);
        return score(p.getString("symptom_id"), null);
    }

    /** The weights a symptom gives to its own diseases (none for an unknown symptom). */
    private JSONObject symptomDiseases(String symptomId) {
        for (Object o : data.getJSONArray("symptoms")) {
            JSONObject symptom = (JSONObject) o;
            if (symptom.getString("id").equals(symptomId)) {
                return symptom.getJSONObject("diseases");
            }
        }
        return new JSONObject();
    }

    private JSONArray score(String symptomId, Set<String> chosen) {
        List<JSONObject> weights = new ArrayList<>();
        for (JSONObject q : questionsOf(String.valueOf(symptomId))) {
            for (Object o : q.getJSONArray("options")) {
                JSONObject option = (JSONObject) o;
                if (chosen == null || chosen.contains(option.getString("id"))) {
                    weights.add(option.getJSONObject("scores"));
                }
            }
        }
        return rank(weights);
    }

    /** The diseases the weights point to, each scored by the sum of its weights, highest first. */
    private JSONArray rank(List<JSONObject> weights) {
        Map<String, Integer> scores = new LinkedHashMap<>();
        int total = 0;
        for (JSONObject w : weights) {
            for (Map.Entry<String, Object> e : w.entrySet()) {
                int weight = (Integer) e.getValue();
                scores.merge(e.getKey(), weight, Integer::sum);
                total += weight;
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("diseases")) {
            JSONObject disease = (JSONObject) o;
            Integer score = scores.get(disease.getString("id"));
            if (score != null) {
                JSONObject item = Store.copy(disease);
                item.put("score", score);
                item.put("rate", Math.round(score * 100f / total));
                list.add(item);
            }
        }
        list.sort((a, b) -> b.getIntValue("score") - a.getIntValue("score"));
        return new JSONArray(new ArrayList<Object>(list));
    }
}
