package com.dj.health.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images sent as text.
 */
public class ImageUtils {

    /**
     * The bitmap of a base64 image (a "data:image/...;base64," prefix is allowed), or null.
     */
    public static Bitmap stringToBitmap(String string) {
        if (StringUtil.isEmpty(string)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
