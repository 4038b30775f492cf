// Stand-in for the hospital's server (not to be had): JSON endpoints over HTTP on 127.0.0.1, answered from a Store.
package com.dj.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HospitalServer {
    /** Thrown by endpoint code: becomes a failure envelope with this code and message. */
    public static class ApiError extends RuntimeException {
        public final int code;
        /** Sent as the error's data (e.g. the balance with 466), or null. */
        public final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One endpoint: computes the result from the named parameters of the request body. */
    interface Endpoint {
        Object call(JSONObject params, HttpExchange exchange);
    }

    private static final Map<String, String> PAGE_TITLES = new HashMap<>();

    static {
        PAGE_TITLES.put("center", "帮助中心");
        PAGE_TITLES.put("informed_consent", "知情同意书");
        PAGE_TITLES.put("privacy", "隐私政策");
        PAGE_TITLES.put("survey", "满意度调查");
        PAGE_TITLES.put("feedback", "意见反馈");
        PAGE_TITLES.put("version", "版本说明");
        PAGE_TITLES.put("guide", "院内导航");
        PAGE_TITLES.put("appeal", "退费申诉");
        PAGE_TITLES.put("medical", "全景病历");
    }

    private final Store store = new Store();
    private final Sessions sessions = new Sessions();
    private final Follows follows = new Follows();
    private final PatientApi patients;
    private final Balances balances = new Balances();
    private final ChronicApi chronic;
    private final Billing billing = new Billing();
    private final ReservationApi reservations;
    private final DoctorApi doctors;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final ExecutorService pool;

    private HospitalServer(int port) throws IOException {
        on("index/doctors", this::indexDoctors);
        on("index/depts", this::indexDepts);
        on("help/url", this::helpUrl);
        on("maintenance/notice", this::maintenanceNotice);
        new PersonalApi(this);
        patients = new PatientApi(this);
        new AccountApi(this);
        new MessageApi(this);
        new ZndzApi(this);
        new DrugLibApi(this);
        doctors = new DoctorApi(this);
        chronic = new ChronicApi(this);
        new PaymentApi(this);
        new AddressApi(this);
        reservations = new ReservationApi(this);
        new DrawbillApi(this);
        new ExamApi(this);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handleApi);
        server.createContext("/pages/", this::handlePage);
        server.createContext("/upload/", this::handleUpload);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "hospital-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    public static HospitalServer start(int port) {
        try {
            return new HospitalServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in on port " + port, e);
        }
    }

    public static void main(String[] args) {
        HospitalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Hospital server stand-in listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook. */
    public Store getStore() {
        return store;
    }

    /** The logged-in sessions; tests open one to act as a logged-in user. */
    public Sessions sessions() {
        return sessions;
    }

    /** The prepaid balance of each patient. */
    public Balances balances() {
        return balances;
    }

    /** The billing service behind WeChat/Alipay: its bills stay unpaid until test code pays one. */
    public Billing billing() {
        return billing;
    }

    /** The patients of each user; tests add theirs here. */
    public PatientApi patients() {
        return patients;
    }

    /** Chronic-disease prescriptions: the applications and their reviews. */
    public ChronicApi chronic() {
        return chronic;
    }

    /** The reservations (bookings) of the patients and the exam appointments. */
    public ReservationApi reservations() {
        return reservations;
    }

    /** Test hook: the next call of this path (e.g. "user/address/save") fails with 500 服务器繁忙. */
    public void failNext(String path) {
        failNext.add(path);
    }

    /** The doctors each user follows. */
    public Follows follows() {
        return follows;
    }

    /** Registers an endpoint; each area of the API registers its own from its constructor. */
    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    // ---- endpoints ----

    private Object indexDoctors(JSONObject p, HttpExchange ex) {
        JSONObject page = new JSONObject(true);
        page.put("currentPage", 1);
        page.put("totalPages", 1);
        page.put("items", store.recommendedDoctors());
        return page;
    }

    private Object indexDepts(JSONObject p, HttpExchange ex) {
        JSONObject result = new JSONObject(true);
        result.put("items", store.topDepartments());
        return result;
    }

    private Object helpUrl(JSONObject p, HttpExchange ex) {
        String path = store.helpPath(p.getString("type"));
        if (path == null) {
            throw new ApiError(1001, "页面不存在");
        }
        return "http://127.0.0.1:" + getPort() + "/" + path;
    }

    private Object maintenanceNotice(JSONObject p, HttpExchange ex) {
        return store.maintenanceNotice();
    }

    // ---- plumbing ----

    /** The access token sent in the "token" header, or null. */
    static String token(HttpExchange ex) {
        return ex.getRequestHeaders().getFirst("token");
    }

    private void handleApi(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject(true);
        JSONObject error = new JSONObject(true);
        Object result = null;
        try {
            String method = ex.getRequestMethod();
            if (!"POST".equals(method) && !"GET".equals(method)) {
                throw new ApiError(405, "不支持的请求方式");
            }
            Endpoint endpoint = endpoints.get(ex.getRequestURI().getPath().substring(1));
            if (endpoint == null) {
                throw new ApiError(404, "接口不存在");
            }
            if (failNext.remove(ex.getRequestURI().getPath().substring(1))) {
                throw new ApiError(500, "服务器繁忙");
            }
            String body = readBody(ex).trim();
            JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body, Feature.OrderedField);
            result = endpoint.call(params == null ? new JSONObject() : params, ex);
            error.put("code", 0);
            error.put("message", "");
        } catch (ApiError e) {
            error.put("code", e.code);
            error.put("message", e.getMessage());
            if (e.data != null) {
                error.put("data", e.data);
            }
        } catch (Exception e) {
            error.put("code", 500);
            error.put("message", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        answer.put("success", error.getIntValue("code") == 0);
        answer.put("error", error);
        answer.put("result", result);
        String json = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json;charset=UTF-8", json);
    }

    /** GET of an uploaded file's address serves the file; the upload calls themselves are API calls. */
    private void handleUpload(HttpExchange ex) throws IOException {
        byte[] bytes = "GET".equals(ex.getRequestMethod())
                ? MessageApi.of(this).uploaded("http://127.0.0.1:" + getPort() + ex.getRequestURI().getPath()) : null;
        if (bytes == null) {
            handleApi(ex);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves a tiny HTML page for each help page path, and the seeded picture at each e-licence picture's path. */
    private void handlePage(HttpExchange ex) throws IOException {
        if (doctors.isLicenceImage("http://127.0.0.1:" + getPort() + ex.getRequestURI().getPath())) {
            send(ex, 200, "image/png", Store.bytes("/picture.png"));
            return;
        }
        String type = store.helpType(ex.getRequestURI().getPath().substring(1));
        if (type == null) {
            send(ex, 404, "text/html;charset=UTF-8", "<html><body><p>页面不存在</p></body></html>");
            return;
        }
        String title = PAGE_TITLES.containsKey(type) ? PAGE_TITLES.get(type) : type;
        send(ex, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>这里是" + title + "页面，内容由医院提供。</p></body></html>");
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        send(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
