package com.ha.cjy.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Image loading through Glide: an http address or a local file path into the ImageView, with the
 * placeholder while it loads and when it fails.
 */
public class GlideUtil {

    static {
        // callers keep their own tag on the view (ChronicDetailActivity: the address)
        ViewTarget.setTagId(R.id.glide_custom_view_target_tag);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /** No placeholder. */
    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0);
    }
}
