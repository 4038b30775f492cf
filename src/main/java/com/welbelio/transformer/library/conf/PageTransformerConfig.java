package com.welbelio.transformer.library.conf;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values a CardPageTransformer.Build takes.
 */
public class PageTransformerConfig {
    /** Orientation: the default (-1), horizontal or vertical. */
    public static final int ORIENTATION_DEFAULT = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Where the stacked pages show behind the front page. */
    public static final int BOTTOM = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int LEFT = 4;
    public static final int RIGHT_BOTTOM = 11;
    public static final int LEFT_BOTTOM = 12;
    public static final int RIGHT_TOP = 21;
    public static final int LEFT_TOP = 22;

    /** What the page swiped away does: fade, rotate, or neither (NONE wins over the others). */
    public static final int ANIM_ALPHA = 97;
    public static final int ANIM_ROTATION = 98;
    public static final int ANIM_NONE = 99;

    @IntDef({ORIENTATION_DEFAULT, HORIZONTAL, VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    @IntDef({BOTTOM, TOP, RIGHT, LEFT, RIGHT_BOTTOM, LEFT_BOTTOM, RIGHT_TOP, LEFT_TOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    @IntDef({ANIM_ALPHA, ANIM_ROTATION, ANIM_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
    }
}
