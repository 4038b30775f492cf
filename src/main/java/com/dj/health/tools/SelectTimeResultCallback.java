package com.dj.health.tools;

/**
 * What a date picker reports: a picked day (yyyy-MM-dd), its cancel button, its closing.
 */
public interface SelectTimeResultCallback {
    void result(String time);

    void cancel();

    void dismiss();
}
