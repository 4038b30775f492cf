package com.dj.health.bean.response;

import com.dj.health.bean.UserInfo;

/**
 * The answer of a log in, register or token refresh: the tokens and the user.
 */
public class RegisterResponseInfo {
    public String accessToken;
    public String refreshToken;
    public UserInfo userInfo;
}
