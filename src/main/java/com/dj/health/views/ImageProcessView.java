package com.dj.health.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dj.health.R;

/**
 * The top of the home tab: the hospital's banner and the grid of services.
 */
public class ImageProcessView extends LinearLayout {

    public ImageProcessView(Context context) {
        this(context, null);
    }

    public ImageProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_image_process, this, true);
    }
}
