/*
 * Draws five stars in a row. Each star is a ten-point path, drawn first in grey and then again in
 * amber, clipped to its filled fraction. A mark of 3.5 shows three full stars and half of the
 * fourth. setMark clamps the mark and redraws. onMeasure asks for 14dp stars with quarter-size
 * gaps, while onDraw sizes the stars from the actual height.
 */
package com.ha.cjy.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five-star rating display; setMark fills stars up to the mark.
 */
public class Star extends View {
    private static final int COUNT = 5;
    private static final int FILLED_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;
    /**
     * The paint and path are reused for every star on every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float mark;

    public Star(Context context) {
        this(context, null);
    }

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMark(float mark) {
        // Clamped to 0..5; for example 7 becomes 5 and -1 becomes 0.
        this.mark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2: size 28, gap 7, width 5*28 + 4*7 = 168 plus padding.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        int gap = size / 4;
        int width = COUNT * size + (COUNT - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when padding leaves no height.
        if (size <= 0) {
            return;
        }
        // Gaps scale with the drawn size, not with the size requested in onMeasure.
        float gap = size / 4f;
        for (int i = 0; i < COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left + size / 2f, getPaddingTop() + size / 2f, size / 2f);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(path, paint);
            // For mark 3.5, stars 0 to 2 get 1, star 3 gets 0.5, and star 4 gets -0.5, so it is
            // not filled.
            float fill = Math.min(1f, mark - i);
            if (fill > 0) {
                canvas.save();
                // Clips to the left fraction of the star's square, so only part of the star is
                // painted amber.
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        path.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees; even indices use
            // the outer radius and odd ones the inner radius of 0.45.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
