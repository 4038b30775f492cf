package com.dj.health;

import com.dj.health.bean.UserInfo;
import com.dj.health.tools.im.IMManager;
import com.dj.health.tools.login.LoginManager;
import com.dj.server.MessageApi;

/**
 * A logged-in user who is also logged in to the IM service stand-in, under the IM account the
 * server stand-in gives the user (what the account's IM token would carry).
 */
public final class ImLogin {
    private ImLogin() {
    }

    public static String logIn(long userId) {
        TestSupport.logIn(userId);
        LoginManager manager = LoginManager.getInstance();
        manager.isLogin();
        UserInfo user = new UserInfo();
        user.userId = userId;
        manager.setUserInfo(user);
        String im = MessageApi.imAccountOf(userId);
        manager.getIMToken().imId = im;
        IMManager.getInstance().login(im, "");
        return im;
    }

    /** Each test's own user, so the server's state of one test does not meet another's. */
    public static long newUserId() {
        return 700000 + (System.nanoTime() / 1000) % 1000000;
    }
}
