package com.dj.health.tools.http;

import com.alibaba.fastjson.JSONObject;

/**
 * The error of a server answer: code 0 is none. For code 466 data holds the balance.
 */
public class ErrorInfo {
    public int code;
    public String message;
    public JSONObject data;
}
