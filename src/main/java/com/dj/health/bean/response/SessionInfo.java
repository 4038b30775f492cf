package com.dj.health.bean.response;

/**
 * A customer-service session: its id, the user's and the servicer's IM accounts (none while the
 * session waits in the queue) and, while waiting, the people ahead and the minutes to wait.
 */
public class SessionInfo {
    public int sessionId;
    public String userIMId;
    public String servicerIMId;
    public int waitNum;
    public int waitMinute;
}
