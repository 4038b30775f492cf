package com.ha.cjy.common.util.http;

/**
 * Server error with its code and message.
 */
public class ApiThrowable extends RuntimeException {
    private final int code;

    public ApiThrowable(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
