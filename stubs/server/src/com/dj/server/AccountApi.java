// Part of the hospital server stand-in: accounts with hashed passwords, picture codes, SMS codes kept
// with their purpose, register, find password, log in and out, tokens, user info, IM token and push id.
package com.dj.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.imageio.ImageIO;

public class AccountApi {
    /** The purposes of an SMS code: the "type" of the SMS requests. */
    public static final int SMS_LOGIN = 0;
    public static final int SMS_REGISTER = 1;
    public static final int SMS_FIND_PASSWORD = 2;
    public static final int SMS_ADD_PATIENT = 4;
    /** How long a picture or SMS code is good for. */
    static final long CODE_MS = 5 * 60 * 1000L;
    private static final String PICTURE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Map<HospitalServer, AccountApi> BY_SERVER = new HashMap<>();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static class Account {
        public final long userId;
        public final String phone;
        public String name;
        public String idno;
        public String cardNumber = "";
        public final String imId;
        public final String imToken = UUID.randomUUID().toString();
        /** The push registration id last sent by the user's device. */
        public String pushId;
        private byte[] salt;
        private byte[] hash;

        Account(long userId, String phone) {
            this.userId = userId;
            this.phone = phone;
            this.imId = MessageApi.imAccountOf(userId);
        }
    }

    private static class Code {
        final String code;
        final long expiresAt = System.currentTimeMillis() + CODE_MS;

        Code(String code) {
            this.code = code;
        }

        boolean expired() {
            return expiresAt < System.currentTimeMillis();
        }
    }

    private final HospitalServer server;
    private final JSONObject pwdPattern;
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<Long, Account> byId = new HashMap<>();
    private final Map<String, Code> pictureCodes = new HashMap<>();
    /** SMS codes by purpose and phone ("type:phone"). */
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastPictureCode;
    private long nextUserId = 10001;

    public AccountApi(HospitalServer server) {
        this.server = server;
        JSONObject data = Store.load("/account.json");
        pwdPattern = data.getJSONObject("pwdPattern");
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject seed = (JSONObject) o;
            Account account = create(seed.getLongValue("userId"), seed.getString("phone"), seed.getString("password"));
            account.name = seed.getString("name");
            account.idno = seed.getString("idno");
            account.cardNumber = seed.getString("cardNumber");
        }
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
        server.on("verify/picture", this::pictureCode);
        server.on("sms/send", this::sendSms);
        server.on("sms/send/verify", this::sendSmsWithPicture);
        server.on("user/pwd/pattern", (p, ex) -> Store.copy(pwdPattern));
        server.on("user/register", this::register);
        server.on("user/password/find", this::findPassword);
        server.on("user/login", this::login);
        server.on("user/login/sms", this::loginBySms);
        server.on("user/logout", this::logout);
        server.on("user/token/refresh", this::refresh);
        server.on("user/info", this::info);
        server.on("user/im/token", this::imToken);
        server.on("user/push/id", this::pushId);
    }

    /** The accounts of a running server. */
    public static AccountApi of(HospitalServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    // ---- state other areas and tests read ----

    public synchronized Account account(String phone) {
        return byPhone.get(phone);
    }

    public synchronized Account account(long userId) {
        return byId.get(userId);
    }

    /** A new account (tests make their own users with it). */
    public synchronized Account addAccount(String phone, String password) {
        return create(nextUserId++, phone, password);
    }

    /** The SMS code last sent to a phone for a purpose, or null. */
    public synchronized String smsCode(int type, String phone) {
        Code code = smsCodes.get(type + ":" + phone);
        return code == null ? null : code.code;
    }

    /** The code drawn on the last picture given out. */
    public synchronized String lastPictureCode() {
        return lastPictureCode;
    }

    /** Checks and uses up the SMS code sent to a phone for a purpose. */
    public synchronized void useSmsCode(int type, String phone, String code) {
        Code sent = smsCodes.get(type + ":" + phone);
        if (sent == null || sent.expired() || !sent.code.equals(code)) {
            throw new HospitalServer.ApiError(1011, "短信验证码错误");
        }
        smsCodes.remove(type + ":" + phone);
    }

    // ---- codes ----

    private synchronized Object pictureCode(JSONObject p, HttpExchange ex) {
        for (Iterator<Code> it = pictureCodes.values().iterator(); it.hasNext(); ) {
            if (it.next().expired()) {
                it.remove();
            }
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(PICTURE_CHARS.charAt(random.nextInt(PICTURE_CHARS.length())));
        }
        String token = UUID.randomUUID().toString();
        pictureCodes.put(token, new Code(code.toString()));
        lastPictureCode = code.toString();
        JSONObject result = new JSONObject(true);
        result.put("verify_image", Base64.getEncoder().encodeToString(draw(lastPictureCode)));
        result.put("verify_token", token);
        return result;
    }

    /** A PNG of the code over a few noise lines. */
    private byte[] draw(String code) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF0F4F8));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), 60 + random.nextInt(120)));
            double angle = (random.nextInt(31) - 15) * Math.PI / 180;
            int x = 10 + i * 26;
            g.rotate(angle, x + 10, 22);
            g.drawString(String.valueOf(code.charAt(i)), x, 33);
            g.rotate(-angle, x + 10, 22);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** SMS codes that need no picture code: log in (a registered phone) and add patient (a logged-in user). */
    private synchronized Object sendSms(JSONObject p, HttpExchange ex) {
        int type = p.getIntValue("type");
        String phone = phone(p.getString("phoneNumber"));
        if (type == SMS_LOGIN) {
            if (!byPhone.containsKey(phone)) {
                throw new HospitalServer.ApiError(1003, "该手机号未注册");
            }
        } else if (type == SMS_ADD_PATIENT) {
            server.sessions().requireUser(ex);
        } else {
            throw new HospitalServer.ApiError(1005, "请输入图片验证码");
        }
        return issueSms(type, phone);
    }

    /** SMS codes for register and find password: the picture code must be read right first. */
    private synchronized Object sendSmsWithPicture(JSONObject p, HttpExchange ex) {
        int type = p.getIntValue("type");
        String phone = phone(p.getString("phoneNumber"));
        String token = p.getString("verify_token");
        Code picture = token == null ? null : pictureCodes.get(token);
        if (picture == null || picture.expired()) {
            throw new HospitalServer.ApiError(1006, "图片验证码已过期，请刷新");
        }
        String read = p.getString("verify_code");
        if (read == null || !picture.code.equalsIgnoreCase(read.trim())) {
            throw new HospitalServer.ApiError(1007, "图片验证码错误");
        }
        pictureCodes.remove(token);
        if (type == SMS_REGISTER) {
            if (byPhone.containsKey(phone)) {
                throw new HospitalServer.ApiError(1008, "该手机号已注册");
            }
        } else if (type == SMS_FIND_PASSWORD) {
            if (!byPhone.containsKey(phone)) {
                throw new HospitalServer.ApiError(1003, "该手机号未注册");
            }
        } else {
            throw new HospitalServer.ApiError(1009, "短信类型不正确");
        }
        return issueSms(type, phone);
    }

    private Object issueSms(int type, String phone) {
        smsCodes.put(type + ":" + phone, new Code(String.format("%06d", random.nextInt(1000000))));
        return null;
    }

    private static String phone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new HospitalServer.ApiError(1010, "手机号码格式不正确");
        }
        return phone;
    }

    // ---- accounts ----

    private synchronized Object register(JSONObject p, HttpExchange ex) {
        String phone = phone(p.getString("phoneNumber"));
        if (byPhone.containsKey(phone)) {
            throw new HospitalServer.ApiError(1008, "该手机号已注册");
        }
        String password = password(p.getString("password"));
        useSmsCode(SMS_REGISTER, phone, p.getString("smscode"));
        Account account = addAccount(phone, password);
        account.name = p.getString("name");
        account.idno = p.getString("idno");
        return null;
    }

    private synchronized Object findPassword(JSONObject p, HttpExchange ex) {
        Account account = byPhone.get(phone(p.getString("phoneNumber")));
        if (account == null) {
            throw new HospitalServer.ApiError(1003, "该手机号未注册");
        }
        String password = password(p.getString("password"));
        useSmsCode(SMS_FIND_PASSWORD, account.phone, p.getString("smscode"));
        setPassword(account, password);
        return null;
    }

    private String password(String password) {
        if (password == null || (pwdPattern.getBooleanValue("is_enabled")
                && !Pattern.matches(pwdPattern.getString("pwd_pattern"), password))) {
            throw new HospitalServer.ApiError(1012, pwdPattern.getString("pwd_msg"));
        }
        return password;
    }

    private Account create(long userId, String phone, String password) {
        Account account = new Account(userId, phone);
        setPassword(account, password);
        byPhone.put(phone, account);
        byId.put(userId, account);
        return account;
    }

    private void setPassword(Account account, String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        account.salt = salt;
        account.hash = hash(password, salt);
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- sessions ----

    private synchronized Object login(JSONObject p, HttpExchange ex) {
        Account account = byPhone.get(p.getString("account"));
        String password = p.getString("password");
        if (account == null || password == null || !MessageDigest.isEqual(account.hash, hash(password, account.salt))) {
            throw new HospitalServer.ApiError(1002, "手机号或密码错误");
        }
        return tokens(server.sessions().open(account.userId));
    }

    private synchronized Object loginBySms(JSONObject p, HttpExchange ex) {
        Account account = byPhone.get(p.getString("account"));
        if (account == null) {
            throw new HospitalServer.ApiError(1003, "该手机号未注册");
        }
        useSmsCode(SMS_LOGIN, account.phone, p.getString("smscode"));
        return tokens(server.sessions().open(account.userId));
    }

    private Object logout(JSONObject p, HttpExchange ex) {
        server.sessions().requireUser(ex);
        server.sessions().close(HospitalServer.token(ex));
        return null;
    }

    private synchronized Object refresh(JSONObject p, HttpExchange ex) {
        Sessions.Session session = server.sessions().refresh(p.getString("refreshToken"));
        if (session == null) {
            throw new HospitalServer.ApiError(401, "登录已失效，请重新登录");
        }
        return tokens(session);
    }

    private JSONObject tokens(Sessions.Session session) {
        JSONObject result = new JSONObject(true);
        result.put("accessToken", session.accessToken);
        result.put("refreshToken", session.refreshToken);
        Account account = byId.get(session.userId);
        result.put("userInfo", account == null ? null : userInfo(account));
        return result;
    }

    private static JSONObject userInfo(Account account) {
        JSONObject info = new JSONObject(true);
        info.put("id", String.valueOf(account.userId));
        info.put("userId", account.userId);
        info.put("userName", account.name);
        info.put("phone", account.phone);
        info.put("avatarUrl", "");
        info.put("cardNumber", account.cardNumber);
        return info;
    }

    private synchronized Account user(HttpExchange ex) {
        long userId = server.sessions().requireUser(ex);
        Account account = byId.get(userId);
        if (account == null) {
            // a session a test opened for a user of another area: a user without a phone or password
            account = new Account(userId, null);
            account.name = "用户" + userId;
            byId.put(userId, account);
        }
        return account;
    }

    private Object info(JSONObject p, HttpExchange ex) {
        return userInfo(user(ex));
    }

    private Object imToken(JSONObject p, HttpExchange ex) {
        Account account = user(ex);
        JSONObject result = new JSONObject(true);
        result.put("imId", account.imId);
        result.put("imToken", account.imToken);
        return result;
    }

    private Object pushId(JSONObject p, HttpExchange ex) {
        Account account = user(ex);
        String registerId = p.getString("registerId");
        if (registerId == null || registerId.isEmpty()) {
            throw new HospitalServer.ApiError(1013, "推送注册id为空");
        }
        synchronized (this) {
            account.pushId = registerId;
        }
        return null;
    }
}
