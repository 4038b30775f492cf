package com.dj.health.tools.http;

/**
 * A call the server answered with an error.
 */
public class ApiException extends RuntimeException {
    public final ErrorInfo error;

    public ApiException(ErrorInfo error) {
        super(error.message);
        this.error = error;
    }
}
