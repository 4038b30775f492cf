package com.ha.cjy.common.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading without a network loader: the placeholder is shown, or nothing.
 */
public class GlideUtil {

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /** Avatar form. */
    public static void b(Context context, ImageView imageView, String url, int placeholderRes) {
        loadImage(context, imageView, url, placeholderRes);
    }

    /** No placeholder. */
    public static void a(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0);
    }
}
