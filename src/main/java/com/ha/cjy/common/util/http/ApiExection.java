/*
 * Unchecked exception holding an integer code, which also goes into its message after the word
 * "code".
 */
package com.ha.cjy.common.util.http;

/**
 * Unchecked error carrying a code.
 */
public class ApiExection extends RuntimeException {
    private final int code;

    public ApiExection(int code) {
        super("code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
