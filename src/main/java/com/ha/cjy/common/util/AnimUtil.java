package com.ha.cjy.common.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animation helpers.
 */
public class AnimUtil {

    /** An unstarted rotation animator from {@code from} to {@code to} degrees. */
    public static ObjectAnimator createRotateAnimator(View view, long duration, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator rotate(View view, long duration, float from, float to) {
        return createRotateAnimator(view, duration, from, to);
    }
}
