// Part of the hospital server stand-in: logged-in sessions, an access token that expires and a
// refresh token, good for longer, that gives new ones of both.
package com.dj.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Sessions {
    /** How long an access token is good for. */
    public static final long ACCESS_MS = 2 * 60 * 60 * 1000L;
    /** How long a refresh token is good for. */
    public static final long REFRESH_MS = 30 * 24 * 60 * 60 * 1000L;

    public static class Session {
        public final long userId;
        public String refreshToken;
        public String accessToken;
        long expiresAt;
        long refreshExpiresAt;

        Session(long userId) {
            this.userId = userId;
        }
    }

    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();

    /** Logs a user in: a new session with fresh tokens. */
    public synchronized Session open(long userId) {
        Session session = new Session(userId);
        renew(session);
        return session;
    }

    /** New access and refresh tokens for a refresh token, or null when it is unknown or out of date. */
    public synchronized Session refresh(String refreshToken) {
        Session session = refreshToken == null ? null : byRefresh.get(refreshToken);
        if (session != null && session.refreshExpiresAt < System.currentTimeMillis()) {
            close(session.accessToken);
            return null;
        }
        if (session != null) {
            renew(session);
        }
        return session;
    }

    private void renew(Session session) {
        byAccess.remove(session.accessToken);
        byRefresh.remove(session.refreshToken);
        session.refreshToken = UUID.randomUUID().toString();
        session.refreshExpiresAt = System.currentTimeMillis() + REFRESH_MS;
        byRefresh.put(session.refreshToken, session);
        session.accessToken = UUID.randomUUID().toString();
        session.expiresAt = System.currentTimeMillis() + ACCESS_MS;
        byAccess.put(session.accessToken, session);
    }

    /** The user of a valid access token, or null. */
    public synchronized Long userOf(String accessToken) {
        Session session = accessToken == null ? null : byAccess.get(accessToken);
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : session.userId;
    }

    /** The user of the request's token; a request without a valid one fails with 401. */
    public long requireUser(HttpExchange ex) {
        Long user = userOf(HospitalServer.token(ex));
        if (user == null) {
            throw new HospitalServer.ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    public synchronized void close(String accessToken) {
        Session session = byAccess.remove(accessToken);
        if (session != null) {
            byRefresh.remove(session.refreshToken);
        }
    }

    /** Test hook: the access token is out of date from now on. */
    public synchronized void expire(String accessToken) {
        Session session = byAccess.get(accessToken);
        if (session != null) {
            session.expiresAt = 0;
        }
    }
}
