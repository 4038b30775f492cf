package com.welbelio.transformer.library.conf;

import android.view.View;

/**
 * Hears each transform of the front page and of the pages swiped away from it (position 0 and
 * below: 0 in front, -1 fully gone).
 */
public interface OnPageTransformerListener {
    void onPageTransformerListener(View page, float position);
}
