package com.dj.health.tools;

/**
 * The answer of a date picker: a day (yyyy-MM-dd), the cancel button, or the picker closing.
 */
public interface SelectTimeResultCallback {
    void result(String time);

    void cancel();

    void dismiss();
}
