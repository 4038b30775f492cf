package com.dj.health.tools.http;

/**
 * A server answer: success, its error, and the result bean.
 */
public class ResultInfo<T> {
    public boolean success;
    public ErrorInfo error;
    public T result;
}
