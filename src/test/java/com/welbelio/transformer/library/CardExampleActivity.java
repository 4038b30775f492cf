/*
 * Shows four coloured cards in a ViewPager with a card page transformer. All pages stay built, so
 * the cards behind the current one can be drawn as a stack under it, and swiping the front card
 * away turns and fades it. cards() builds the pager and its adapter; the tests use it to lay out
 * the same pages and read each page by its tag.
 */
package com.welbelio.transformer.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbelio.transformer.library.conf.PageTransformerConfig;

/**
 * The README's example of the card page transformer (the start command's -Dstart=transformer):
 * four cards, the ones behind the front card stacked below it.
 */
public class CardExampleActivity extends Activity {
    /**
     * Also indexes COLORS, so it must not exceed that array's length.
     */
    static final int PAGES = 4;
    /**
     * One ARGB colour for each position; a position of 4 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F};

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = cards(this);
        viewPager.setOffscreenPageLimit(PAGES);                 // stacks up to PAGES - 1 cards
        // The builder is given this pager, so the transformer is tied to it; the scale and
        // translation offsets are both 40.
        ViewPager.PageTransformer transformer = CardPageTransformer.builder()
                .addAnimationTypes(PageTransformerConfig.ANIM_ROTATION, PageTransformerConfig.ANIM_ALPHA) // turns and fades
                .setViewType(PageTransformerConfig.BOTTOM).setScaleOffset(40).setTranslationOffset(40)
                .buildWithViewPager(viewPager);
        viewPager.setPageTransformer(true, transformer);        // the front card is drawn on top
        // The pager is the whole content view.
        setContentView(viewPager);
    }

    /** A ViewPager of PAGES cards; each page's tag is its position. */
    static ViewPager cards(final Context context) {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The card sits inside a plain frame, so the margins below apply within the page.
                FrameLayout page = new FrameLayout(context);
                TextView card = new TextView(context);
                card.setText("卡片 " + (position + 1));
                card.setTextSize(24);
                card.setTextColor(Color.WHITE);
                card.setGravity(Gravity.CENTER);
                card.setBackgroundColor(COLORS[position]);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Margins in pixels: 60 on three sides and 300 at the bottom, leaving room under
                // the card.
                params.setMargins(60, 60, 60, 300);
                page.addView(card, params);
                // The tag is an Integer, so findViewWithTag must be given an Integer of the same
                // value.
                page.setTag(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the page view that instantiateItem returned for this position.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity check is enough.
                return view == object;
            }
        });
        return pager;
    }
}
