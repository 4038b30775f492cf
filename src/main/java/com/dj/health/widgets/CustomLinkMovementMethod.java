package com.dj.health.widgets;

import android.text.method.LinkMovementMethod;

/**
 * The movement method of text with tappable links (HtmlUtil): a tap on a link runs its span.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod sInstance;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }
}
