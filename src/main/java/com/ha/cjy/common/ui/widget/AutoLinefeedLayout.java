/*
 * Flow layout. onMeasure and onLayout walk the non-GONE children in the same order with the same
 * wrap rule, so the placed positions match the measured size. A child moves to a new line when it
 * would overrun the available width, unless it is the first child on its line. Each line is as
 * tall as its tallest child, margins included. Children must carry MarginLayoutParams, which the
 * generate methods supply.
 */
package com.ha.cjy.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap to the next line.
 */
public class AutoLinefeedLayout extends ViewGroup {

    public AutoLinefeedLayout(Context context) {
        super(context);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means nothing wraps, and every child goes on one line.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Zero used space lets each child measure against the full width minus padding and its
            // own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps a child wider than maxLine alone on its own line
            // instead of leaving an empty line. For example, with maxLine 100 and widths 60, 50,
            // 30: 60 starts line one, 60+50 > 100 wraps, and 50+30 = 80 shares line two.
            if (lineWidth > 0 && lineWidth + w > maxLine) {
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last line's height; with no visible children the height is padding only.
        usedHeight += lineHeight;
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the result at an AT_MOST size and replaces it with an EXACTLY size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Mirrors the measure pass: x > paddingLeft plays the role of lineWidth > 0.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // Margins offset the child's bounds, while the advance of w includes them.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes the framework convert them through generateLayoutParams,
        // which keeps the MarginLayoutParams casts valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies the margins when the source already has them.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
