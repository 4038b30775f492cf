// Part of the hospital server stand-in: the messages area. Customer-service sessions with a queue
// of servicers, frequent questions and their answers, ratings of sessions, uploads of chat pictures
// and voice, and the consult rooms of reservations (the doctor calls, pauses or finishes; the
// patient joins and leaves). The server speaks to the app's user over the IM service stand-in
// (com.netease.nimlib.sdk.ImService): custom action messages. IM accounts: a user's is "p" + user
// id, a doctor's "d" + doctor id, the servicers' are in messages.json.
package com.dj.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImService;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MessageApi {
    /** Reservation states, the app's Constants. */
    public static final String CALLED = "3";
    public static final String RUNNING_SEE = "4";
    public static final String ALREADY_SEE = "5";
    /** Booked, waiting for the doctor. */
    public static final String WAITING = "1";

    private static final Map<HospitalServer, MessageApi> apis = new WeakHashMap<>();

    /** A customer-service session. */
    public static class CsSession {
        public final int id;
        public final long userId;
        public String servicer;
        public boolean finished;
        public Integer solve;
        public Integer score;
        public final List<String> questions = new ArrayList<>();

        CsSession(int id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** The part of a reservation the consult rooms need (bookings are the booking area's). */
    public static class Reservation {
        public final int id;
        public final long userId;
        public final int doctorId;
        public final String imType;
        public final int queueNo;
        public String status = WAITING;
        public boolean patientInRoom;
        public boolean doctorInRoom;
        public long startTime;

        Reservation(int id, long userId, int doctorId, String imType, int queueNo) {
            this.id = id;
            this.userId = userId;
            this.doctorId = doctorId;
            this.imType = imType;
            this.queueNo = queueNo;
        }
    }

    private final HospitalServer server;
    private final JSONObject data = Store.load("/messages.json");
    private final List<CsSession> sessions = new ArrayList<>();
    private final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    MessageApi(HospitalServer server) {
        this.server = server;
        apis.put(server, this);
        ImService.setNick("system", data.getString("systemName"));
        for (Object o : data.getJSONArray("servicers")) {
            ImService.setNick(((JSONObject) o).getString("imId"), ((JSONObject) o).getString("name"));
        }
        for (Object o : server.getStore().doctors()) {
            ImService.setNick(doctorAccount(((JSONObject) o).getIntValue("id")), ((JSONObject) o).getString("name"));
        }
        server.on("cs/session/current", this::currentSession);
        server.on("cs/session/create", this::createSession);
        server.on("cs/session/finish", this::finishSession);
        server.on("cs/questions", this::questions);
        server.on("cs/question/answer", this::answer);
        server.on("cs/session/appraise", this::appraise);
        server.on("upload/picture", (p, ex) -> upload(p, ex, "pictureTypes"));
        server.on("upload/voice", (p, ex) -> upload(p, ex, "voiceTypes"));
        server.on("room/call", this::call);
        server.on("room/current", this::currentRoom);
        server.on("room/info", this::roomInfo);
        server.on("room/join", this::join);
        server.on("room/leave", this::leave);
    }

    /** The messages area of a server (tests act through it as servicers and doctors). */
    public static MessageApi of(HospitalServer server) {
        return apis.get(server);
    }

    public static String imAccountOf(long userId) {
        return "p" + userId;
    }

    public static String doctorAccount(int doctorId) {
        return "d" + doctorId;
    }

    // ---- customer service ----

    /** The user's session that is not finished, or null. */
    public synchronized CsSession openSession(long userId) {
        for (CsSession s : sessions) {
            if (s.userId == userId && !s.finished) {
                return s;
            }
        }
        return null;
    }

    private CsSession ownSession(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        for (CsSession s : sessions) {
            if (s.id == p.getIntValue("sessionId") && s.userId == user) {
                return s;
            }
        }
        throw new HospitalServer.ApiError(1301, "会话不存在");
    }

    private JSONObject sessionInfo(CsSession s) {
        JSONObject info = new JSONObject(true);
        info.put("sessionId", s.id);
        info.put("userIMId", imAccountOf(s.userId));
        info.put("servicerIMId", s.servicer);
        if (s.servicer == null) {
            int ahead = 0;
            for (CsSession other : sessions) {
                if (other == s) {
                    break;
                }
                if (!other.finished && other.servicer == null) {
                    ahead++;
                }
            }
            info.put("waitNum", ahead);
            info.put("waitMinute", (ahead + 1) * data.getIntValue("minutesPerSession"));
        }
        return info;
    }

    private synchronized Object currentSession(JSONObject p, HttpExchange ex) {
        CsSession s = openSession(server.sessions().requireUser(ex));
        return s == null ? null : sessionInfo(s);
    }

    /** The user's open session, or a new one at the end of the queue. */
    private synchronized Object createSession(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        CsSession s = openSession(user);
        if (s == null) {
            s = new CsSession(sessions.size() + 1, user);
            sessions.add(s);
        }
        return sessionInfo(s);
    }

    private Object finishSession(JSONObject p, HttpExchange ex) {
        CsSession s;
        synchronized (this) {
            s = ownSession(p, ex);
            if (s.finished) {
                throw new HospitalServer.ApiError(1302, "会话已结束");
            }
            s.finished = true;
        }
        JSONObject info = new JSONObject(true);
        info.put("sessionId", s.id);
        action(s.servicer != null ? s.servicer : "system", imAccountOf(s.userId), "FinishCustomService", info);
        return null;
    }

    /**
     * A servicer takes the first session of the queue: the user is told the servicer is there.
     * Returns the session, or null when nobody waits.
     */
    public CsSession serveNext(String servicer) {
        CsSession next = null;
        synchronized (this) {
            for (CsSession s : sessions) {
                if (!s.finished && s.servicer == null) {
                    next = s;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            next.servicer = servicer;
        }
        action(servicer, imAccountOf(next.userId), "ConnectCustomService", sessionInfo(next));
        return next;
    }

    public synchronized CsSession session(int id) {
        return id >= 1 && id <= sessions.size() ? sessions.get(id - 1) : null;
    }

    private Object questions(JSONObject p, HttpExchange ex) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("id", q.getString("id"));
            item.put("question", q.getString("question"));
            list.add(item);
        }
        return list;
    }

    /** The answers of a question, one row each; the question joins the session when there is one. */
    private synchronized Object answer(JSONObject p, HttpExchange ex) {
        CsSession s = p.getIntValue("sessionId") == 0 ? null : ownSession(p, ex);
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            if (!q.getString("id").equals(p.getString("questionId"))) {
                continue;
            }
            if (s != null) {
                s.questions.add(q.getString("question"));
            }
            for (Object answer : q.getJSONArray("answers")) {
                JSONObject row = new JSONObject(true);
                row.put("id", q.getString("id"));
                row.put("question", q.getString("question"));
                row.put("answer", answer);
                list.add(row);
            }
        }
        return list;
    }

    private synchronized Object appraise(JSONObject p, HttpExchange ex) {
        CsSession s = ownSession(p, ex);
        int solve = p.getIntValue("isSolve");
        int score = p.getIntValue("score");
        if (!s.finished) {
            throw new HospitalServer.ApiError(1303, "会话未结束，不能评价");
        }
        if (s.score != null) {
            throw new HospitalServer.ApiError(1304, "该会话已评价");
        }
        if ((solve != 1 && solve != 2) || score < 0 || score > 10) {
            throw new HospitalServer.ApiError(1305, "评价内容有误");
        }
        s.solve = solve;
        s.score = score;
        return null;
    }

    /** A custom IM message: an action with its data. */
    private static void action(String from, String to, String action, JSONObject data) {
        JSONObject content = new JSONObject(true);
        content.put("type", "action");
        content.put("action", action);
        content.put("data", data == null ? null : data.toJSONString());
        ImService.send(from, to, "custom", content.toJSONString(), null, 0, null);
    }

    // ---- uploads ----

    private Object upload(JSONObject p, HttpExchange ex, String types) {
        long user = server.sessions().requireUser(ex);
        String name = p.getString("name");
        String extension = name == null || !name.contains(".") ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!data.getJSONArray(types).contains(extension)) {
            throw new HospitalServer.ApiError(1311, "不支持的文件类型");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(p.getString("data") == null ? "" : p.getString("data"));
        } catch (IllegalArgumentException e) {
            throw new HospitalServer.ApiError(1312, "文件内容有误");
        }
        if (bytes.length == 0) {
            throw new HospitalServer.ApiError(1313, "文件为空");
        }
        if (bytes.length > data.getIntValue("maxUploadBytes")) {
            throw new HospitalServer.ApiError(1314, "文件过大");
        }
        synchronized (this) {
            String url = "http://127.0.0.1:" + server.getPort() + "/upload/" + user + "/" + (uploads.size() + 1) + "." + extension;
            uploads.put(url, bytes);
            return url;
        }
    }

    /** What was uploaded at an address, or null. */
    public synchronized byte[] uploaded(String url) {
        return uploads.get(url);
    }

    // ---- consult rooms ----

    /** A reservation of a user with a doctor ("video" or "imgtext"); bookings are the booking area's. */
    public synchronized Reservation addReservation(long userId, int doctorId, String imType) {
        int queueNo = 1;
        for (Reservation r : reservations.values()) {
            if (r.doctorId == doctorId) {
                queueNo++;
            }
        }
        Reservation r = new Reservation(reservations.size() + 1, userId, doctorId, imType, queueNo);
        reservations.put(r.id, r);
        return r;
    }

    public synchronized Reservation reservation(int id) {
        return reservations.get(id);
    }

    /** The doctor's action on a reservation: 2 call the patient in, 3 pause, 4 finish; the patient is told over IM. */
    public void doctorAction(int reservationId, int type) {
        Reservation r;
        String action;
        synchronized (this) {
            r = reservations.get(reservationId);
            if (r == null) {
                throw new HospitalServer.ApiError(1321, "预约不存在");
            }
            if (type == 2) {
                r.status = CALLED;
                r.doctorInRoom = true;
                r.startTime = System.currentTimeMillis();
                action = "CallPatient";
            } else if (type == 3) {
                r.status = WAITING;
                action = "PauseClinic";
            } else if (type == 4) {
                r.status = ALREADY_SEE;
                r.patientInRoom = false;
                r.doctorInRoom = false;
                action = "FinishClinic";
            } else {
                throw new HospitalServer.ApiError(1322, "不支持的操作");
            }
        }
        action(doctorAccount(r.doctorId), imAccountOf(r.userId), action, room(r, false));
    }

    /** The doctor's own action: only the reservation's doctor (signed in with the doctor id) may. */
    private Object call(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        Reservation r = reservation(p.getIntValue("reservationId"));
        if (r == null || r.doctorId != user) {
            throw new HospitalServer.ApiError(1321, "预约不存在");
        }
        doctorAction(r.id, p.getIntValue("type"));
        return null;
    }

    private synchronized JSONObject room(Reservation r, boolean onlyRead) {
        JSONObject doctor = server.getStore().doctor(r.doctorId);
        JSONObject room = new JSONObject(true);
        room.put("im_type", r.imType);
        room.put("video_channel", String.valueOf(r.id));
        room.put("doctor", doctorAccount(r.doctorId));
        room.put("doctor_id", r.doctorId);
        room.put("doctor_code", doctor == null ? "" : doctor.getString("code"));
        room.put("doctor_name", doctor == null ? "" : doctor.getString("name"));
        room.put("doctor_avatar", doctor == null ? "" : doctor.getString("avatarUrl"));
        room.put("patient_id", r.userId);
        room.put("patient", imAccountOf(r.userId));
        room.put("reservationId", String.valueOf(r.id));
        room.put("queueNo", String.valueOf(r.queueNo));
        room.put("isOnlyRead", onlyRead);
        room.put("start_time", r.startTime == 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(r.startTime));
        room.put("status", r.status);
        room.put("isGroup", false);
        return room;
    }

    private Reservation own(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        Reservation r = reservation(p.getIntValue("reservationId"));
        if (r == null || (r.userId != user && r.doctorId != user)) {
            throw new HospitalServer.ApiError(1321, "预约不存在");
        }
        return r;
    }

    private static boolean running(Reservation r) {
        return CALLED.equals(r.status) || RUNNING_SEE.equals(r.status);
    }

    private synchronized Object currentRoom(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        for (Reservation r : reservations.values()) {
            if (r.userId == user && running(r)) {
                return room(r, false);
            }
        }
        return null;
    }

    /** stateFlag 1: the consult runs, the room can be used; 0 (or a consult not running): read only. */
    private synchronized Object roomInfo(JSONObject p, HttpExchange ex) {
        Reservation r = own(p, ex);
        return room(r, p.getIntValue("stateFlag") != 1 || !running(r));
    }

    /** The member of the room the request is for: userType "1" the doctor, else the patient. */
    private Reservation member(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        Reservation r = reservation(p.getIntValue("reservationId"));
        if (r == null || ("1".equals(p.getString("userType")) ? r.doctorId : r.userId) != user) {
            throw new HospitalServer.ApiError(1321, "预约不存在");
        }
        return r;
    }

    private synchronized Object join(JSONObject p, HttpExchange ex) {
        Reservation r = member(p, ex);
        if ("1".equals(p.getString("userType"))) {
            r.doctorInRoom = true;
            return room(r, false);
        }
        if (!running(r)) {
            throw new HospitalServer.ApiError(1323, "医生尚未呼叫，请耐心等候");
        }
        r.status = RUNNING_SEE;
        r.patientInRoom = true;
        return room(r, false);
    }

    private synchronized Object leave(JSONObject p, HttpExchange ex) {
        Reservation r = member(p, ex);
        if ("1".equals(p.getString("userType"))) {
            r.doctorInRoom = false;
        } else {
            r.patientInRoom = false;
        }
        return null;
    }
}
