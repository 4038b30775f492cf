/*
 * TextView that starts limited to three lines with an end ellipsis; each click flips expanded and
 * switches maxLines between unlimited and three.
 */
package com.ha.cjy.common.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that shows a few lines and expands or collapses on click.
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // This listener also makes the view clickable; calling setOnClickListener again replaces
        // it, and the toggling stops.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expanded is not reset when the text changes.
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }
}
