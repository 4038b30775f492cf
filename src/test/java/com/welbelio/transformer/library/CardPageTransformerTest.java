/*
 * Checks CardPageTransformer on the four-card pager from CardExampleActivity. Built with the
 * pager, it scales the cards behind the front one, moves them back over it and shifts each 60 px
 * further down. A fake drag then turns, fades and slides the front card while the next one rises.
 * Built without the pager, it stacks the cards up and to the left. A listener records the last
 * position reported for each page tag, and the assertions read it.
 */
package com.welbelio.transformer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welbelio.transformer.library.conf.OnPageTransformerListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardPageTransformerTest {
    /** The last position the listener heard of each page. */
    private final Map<Object, Float> heard = new HashMap<>();
    /**
     * Keyed by page tag, so a page heard twice keeps only its newest position.
     */
    private final OnPageTransformerListener listener = new OnPageTransformerListener() {
        @Override
        public void onPageTransformerListener(View page, float position) {
            heard.put(page.getTag(), position);
        }
    };

    private ViewPager cards() {
        // A bare activity hosts the pager so that layout gives it a real size.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = CardExampleActivity.cards(activity);
        // Keeps all four pages built; without this the cards behind would not exist to be stacked.
        pager.setOffscreenPageLimit(CardExampleActivity.PAGES);
        activity.setContentView(pager);
        return pager;
    }

    private static void show(ViewPager pager, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
        // Idling the main looper lets layout and the first transform pass run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void builtWithTheViewPagerStacksCardsBelowAndTurnsAndFadesTheOneSwipedAway() {
        ViewPager pager = cards();
        show(pager, CardPageTransformer.builder().setListener(listener).setViewType(1).setScaleOffset(40)
                .setTranslationOffset(40).addAnimationTypes(98, 97).buildWithViewPager(pager));
        // Widths exist only after layout, hence the check that it is positive.
        float width = pager.findViewWithTag(0).getWidth();
        assertTrue(width > 0);
        // offscreen limit 4: the 3 cards behind the front one are stacked, 60 px lower each
        for (int i = 1; i <= 3; i++) {
            View card = pager.findViewWithTag(i);
            // Each card behind is 40 px narrower per step: for width 1000, card 2 scales to 920 /
            // 1000 = 0.92.
            assertEquals((width - 40 * i) / width, card.getScaleX(), 1e-4);
            // ViewPager lays page i out i widths to the right, so a translation of -width * i puts
            // it back over the front card.
            assertEquals(-width * i, card.getTranslationX(), 1e-3);
            assertEquals(60f * i, card.getTranslationY(), 1e-3);
            // Only the front card takes clicks.
            assertFalse(card.isClickable());
        }
        assertTrue(pager.findViewWithTag(0).isClickable());
        assertEquals(0f, heard.get(0), 0);

        // the front card dragged 80 % of the way out
        pager.beginFakeDrag();
        // Dragging left by 0.8 widths gives the front card position -0.8.
        pager.fakeDragBy(-0.8f * width);
        View gone = pager.findViewWithTag(0);
        assertEquals(-0.8f, heard.get(0), 1e-4);
        assertEquals(-45f, gone.getRotation(), 1e-3);  // past the threshold it snaps to the maximum
        assertEquals(0.2f, gone.getAlpha(), 1e-3);
        // The front card moves a third of the drag: for width 900, -0.8 * 900 / 3 = -240 px.
        assertEquals(-0.8f * width / 3, gone.getTranslationX(), 1e-2);
        // Card 1 rises as the front one leaves and keeps 0.2 of its 60 px offset, which is 12 px.
        assertEquals(0.2f * 60, pager.findViewWithTag(1).getTranslationY(), 1e-2);
    }

    @Test
    public void builtWithoutTheViewPagerItStacksTheCardsOfThePagerItServes() {
        ViewPager pager = cards();
        // Built without the pager, the transformer works on the pager it is set on.
        show(pager, CardPageTransformer.builder().setListener(listener).setViewType(22).addAnimationTypes(99, 98)
                .build());
        float width = pager.findViewWithTag(0).getWidth();
        // up and to the left; build() stacks up to 5 cards behind the front one
        for (int i = 1; i <= 3; i++) {
            View card = pager.findViewWithTag(i);
            // Besides undoing the layout offset, each card moves a further 60 px left per step,
            // and 60 px up.
            assertEquals(-width * i - 60f * i, card.getTranslationX(), 1e-3);
            assertEquals(-60f * i, card.getTranslationY(), 1e-3);
        }
        // Jumping to page 1 without animation puts card 0 at position -1.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // 99: the card swiped away neither turns nor fades, the listener still hears it
        assertEquals(-1f, heard.get(0), 0);
        assertEquals(0f, pager.findViewWithTag(0).getRotation(), 1e-3);
        assertEquals(1f, pager.findViewWithTag(0).getAlpha(), 1e-3);
    }
}
