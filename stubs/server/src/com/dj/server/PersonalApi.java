// Part of the hospital server stand-in: the personal centre's endpoints (log out, follow and the
// followed doctors, the news list with the user's collections, the survey page).
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

class PersonalApi {
    private final HospitalServer server;
    /** The news articles and, per user id, the ids of the articles that user collected. */
    private final JSONObject news = Store.load("/news.json");

    PersonalApi(HospitalServer server) {
        this.server = server;
        server.on("doctor/focus", this::focus);
        server.on("doctor/focus/list", this::focusList);
        server.on("news/list", this::newsList);
        server.on("help/survey", this::surveyUrl);
    }

    /** Follows ("1") or unfollows the doctor for the user of the request. */
    private Object focus(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        int doctorId = p.getIntValue("doctorId");
        if (server.getStore().doctor(doctorId) == null) {
            throw new HospitalServer.ApiError(1002, "医生不存在");
        }
        if ("1".equals(p.getString("collectionFlag"))) {
            server.follows().follow(user, doctorId);
        } else {
            server.follows().unfollow(user, doctorId);
        }
        return null;
    }

    private Object focusList(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        List<Object> doctors = new ArrayList<>();
        for (int id : server.follows().list(user)) {
            JSONObject doctor = server.getStore().doctor(id);
            if (doctor != null) {
                doctor.put("collectionFlag", "1");
                doctors.add(doctor);
            }
        }
        return Store.page(doctors, p);
    }

    /** News of a type (all when empty) whose title or summary holds the keyword; collect "1": the user's collected ones. */
    private Object newsList(JSONObject p, HttpExchange ex) {
        String type = p.getString("type");
        String keyword = p.getString("keyword");
        JSONArray collected = null;
        if ("1".equals(p.getString("collect"))) {
            long user = server.sessions().requireUser(ex);
            collected = news.getJSONObject("collections").getJSONArray(String.valueOf(user));
            if (collected == null) {
                collected = new JSONArray();
            }
        }
        List<Object> items = new ArrayList<>();
        synchronized (news) {
            for (Object o : news.getJSONArray("news")) {
                JSONObject item = (JSONObject) o;
                if ((type == null || type.isEmpty() || type.equals(item.getString("type")))
                        && (collected == null || collected.contains(item.getIntValue("id")))
                        && (keyword == null || keyword.isEmpty() || item.getString("title").contains(keyword)
                        || item.getString("summary").contains(keyword))) {
                    items.add(Store.copy(item));
                }
            }
        }
        return Store.page(items, p);
    }

    private Object surveyUrl(JSONObject p, HttpExchange ex) {
        String surveyId = p.getString("surveyId");
        if (surveyId == null || surveyId.isEmpty()) {
            throw new HospitalServer.ApiError(1001, "页面不存在");
        }
        return "http://127.0.0.1:" + server.getPort() + "/" + server.getStore().helpPath("survey") + "?surveyId=" + surveyId;
    }
}
