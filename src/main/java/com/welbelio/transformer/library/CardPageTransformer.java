/*
 * Applies stacked-card effects to ViewPager pages, configured through the nested Build and created
 * by build() or buildWithViewPager(). For each page, transformPage finds the page's index among
 * the pager's children, then applyTransformation acts by position. Pages at or left of centre may
 * rotate and fade, reset their neighbours, notify the listener and become clickable. Pages to the
 * right within visibleRange are scaled and shifted by applyScaleAndOffset, and farther ones lose
 * their translation. The transformer shares the Build and writes viewPager and alpha back into it.
 */
package com.welbelio.transformer.library;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welbelio.transformer.library.conf.OnPageTransformerListener;
import com.welbelio.transformer.library.conf.PageTransformerConfig;

import java.util.Set;
import java.util.TreeSet;

/**
 * 封装了ViewPager常用的效果处理类
 * CardPageTransformer实现ViewPager类提供的PageTransformer的接口
 * 来对所有的卡片效果进行控制.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {
    /**
     * Read on every frame by reference, so setter calls after build() still take effect.
     */
    private Build builder;
    /**
     * Last page seen and its index among the ViewPager's children, which is child order rather
     * than adapter position.
     */
    private View currentView;
    private int currentPosition;


    /**
     * 模板建造者，从可视区域到每一个条目的旋转偏移等值都可以通过此类进行处理
     */
    public static class Build {


        /**
         * Pixels of width removed per unit of position; width 400 at position 1 gives scale (400 -
         * 40) / 400 = 0.9.
         */
        private int scaleOffset = 40;
        /**
         * Multiplied by 1.5 per unit of position in applyScaleAndOffset, so 40 gives a 60 px shift
         * at position 1.
         */
        private int translationOffset = 40;
        /**
         * Rotation in degrees reached at position -1, and snapped to once past the threshold.
         */
        private float maxRotation = -45.0F;
        private float alpha = 1.0F;
        private ViewPager viewPager;
        private int viewType = PageTransformerConfig.BOTTOM;
        /**
         * TreeSet keeps each flag once, so adding a type twice changes nothing.
         */
        private Set<Integer> animationTypes;
        private int orientation = PageTransformerConfig.ORIENTATION_DEFAULT;
        /**
         * Pages with position above this are not scaled; buildWithViewPager replaces it with the
         * offscreen limit minus one.
         */
        private int visibleRange = 5; //可视范围
        /**
         * 门限  for the animation
         */
        private float threshold = 0.75F;
        private OnPageTransformerListener listener;

        public int getOrientation() {
            return orientation;
        }

        public Build setOrientation(@PageTransformerConfig.Orientation int orientation) {
            this.orientation = orientation;
            return this;
        }

        public int getVisibleRange() {
            return visibleRange;
        }

        /**
         * With no types added, pages at or left of centre get neither rotation nor alpha changes.
         */
        public Build() {
            animationTypes = new TreeSet<>();

        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getScaleOffset() {
            return scaleOffset;
        }

        public Build setScaleOffset(int scaleOffset) {
            this.scaleOffset = scaleOffset;
            return this;
        }

        public int getTranslationOffset() {
            return translationOffset;
        }

        public Build setTranslationOffset(int translationOffset) {
            this.translationOffset = translationOffset;
            return this;
        }

        public int getViewType() {
            return viewType;
        }

        public float getThreshold() {
            return threshold;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained.
         */
        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }

        /**
         * 设置显示页面加载的类型，类型访问PageTransformerConfig类提供的方法
         */
        public Build setViewType(@PageTransformerConfig.ViewType int viewType) {
            this.viewType = viewType;
            return this;
        }

        /**
         * 获取一组动画特效
         */
        public Set<Integer> getAnimationTypes() {

            // Returns the live set, so changes through it affect a transformer already built from
            // this Build.
            return animationTypes;
        }

        /**
         * 添加一组动画的组合
         */
        public Build addAnimationTypes(@PageTransformerConfig.AnimationType int... animationType) {
            for (int anim : animationType) {
                animationTypes.add(anim);
            }
            return this;
        }

        /***
         * 构建一个PageTransformer对象
         *
         * @return ViewPager的PageTransformer
         */
        public ViewPager.PageTransformer build() {
            return new CardPageTransformer(this);
        }


        /**
         * @return ViewPager的PageTransformer
         */
        public ViewPager.PageTransformer buildWithViewPager(ViewPager viewPager) {
            // e.g. an offscreen limit of 3 gives visibleRange 2; the limit must be set on the
            // pager before this call, since later changes are not read.
            this.viewPager = viewPager;
            visibleRange = viewPager.getOffscreenPageLimit() - 1;
            return new CardPageTransformer(this);
        }

        public float getMaxRotation() {
            return maxRotation;
        }

        public float getAlpha() {
            return alpha;
        }

        public Build setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * 设置最大旋转角度
         */
        public Build setMaxRotation(float maxRotation) {
            this.maxRotation = maxRotation;
            return this;
        }

        /**
         * 设置监听，可以用来判断滑动时候移过的页面状态
         */
        public Build setListener(@NonNull OnPageTransformerListener listener) {
            this.listener = listener;
            return this;
        }

    }

    /**
     * 构造一个CardPageTransformer
     */
    private CardPageTransformer(Build builder) {


        // The constructor is private, so instances come only from build() or buildWithViewPager().
        this.builder = builder;
    }

    /**
     * Starts a Build with the default settings.
     */
    public static Build builder() {
        return new Build();
    }

    /**
     * ViewPager calls this for each attached page on every scroll frame; position 0 is the centred
     * page, -1 one page to the left and 1 one to the right.
     */
    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {


        // build() was given no ViewPager: the page's own ViewPager is the one to look in.
        if (builder.getViewPager() == null) {
            // Casts the page's parent, so the page must sit directly in a ViewPager.
            builder.viewPager = (ViewPager) view.getParent();
        }
        // Searches the children only when the page differs from the last one; if the view is not
        // found, currentPosition keeps its old value.
        if (currentView != view) {
            this.currentView = view;
            for (int i = 0; i < builder.getViewPager().getChildCount(); i++) {
                if (builder.getViewPager().getChildAt(i) == currentView)
                    currentPosition = i;
            }
        }

        // Both branches make the same call, so orientation does not change the result.
        if (builder.orientation == PageTransformerConfig.ORIENTATION_DEFAULT) {
            applyTransformation(view, position);
        } else {
            applyTransformation(view, position);
        }
    }


    private void applyTransformation(View view, float position) {

        // Covers the centred page and those swiped off to the left; clearing translationX undoes
        // the sideways offset set while the page was on the right.
        if (position <= 0) {
            view.setTranslationX(0);
            // If ANIM_NONE is present, both the rotation and the alpha effects are skipped. The listener
            // still runs and the page is still made clickable.
            if (!builder.animationTypes.contains(PageTransformerConfig.ANIM_NONE)) {
                if (builder.animationTypes.contains(PageTransformerConfig.ANIM_ROTATION)) {
                    float currentRotation = builder.maxRotation * Math.abs(position);
                    view.setRotation(Math.abs(currentRotation) > Math.abs(builder.maxRotation) * builder.threshold ? builder.maxRotation : currentRotation);
                    // Slides the page left by a third of its width per unit; width 300 at position
                    // -0.5 moves it -50 px.
                    view.setTranslationX(position * (view.getWidth() / 3.0f));
                    // Clears rotation on the neighbouring children so only this page shows the
                    // tilt; the upper check keeps index + 1 below childCount - 1.
                    if (currentPosition >= 1) {
                        builder.getViewPager().getChildAt(currentPosition - 1).setRotation(0);
                        builder.getViewPager().postInvalidate();
                    }
                    if (currentPosition < builder.getViewPager().getChildCount() - 2) {
                        builder.getViewPager().getChildAt(currentPosition + 1).setRotation(0);
                        builder.getViewPager().postInvalidate();
                    }
                }
                if (builder.animationTypes.contains(PageTransformerConfig.ANIM_ALPHA)) {
                    // Fades linearly with distance; alpha 1 at position -0.4 gives 0.6.
                    float curAlpha = builder.alpha - builder.alpha * Math.abs(position);
                    if (curAlpha > -builder.threshold) {
                        builder.alpha = 1.0f;
                    }
                    view.setAlpha(curAlpha);

                    if (currentPosition >= 1) {
                        builder.getViewPager().getChildAt(currentPosition - 1).setAlpha(1);
                        builder.getViewPager().postInvalidate();
                    }
                    if (currentPosition < builder.getViewPager().getChildCount() - 2) {
                        builder.getViewPager().getChildAt(currentPosition + 1).setAlpha(1);
                        builder.getViewPager().postInvalidate();
                    }
                }
            }
            // Called for every page at or left of centre, e.g. both the centred page and the one
            // being swiped off.
            if (builder.listener != null)
                builder.listener.onPageTransformerListener(view, position);
            // Only pages at or left of centre take clicks; the stacked pages on the right are made
            // non-clickable below.
            view.setClickable(true);
        } else if ((position <= builder.visibleRange || builder.viewPager == null)) {

            applyScaleAndOffset(view, position);
            view.setClickable(false);
        } else {
            // Pages beyond visibleRange get translation cleared but keep their last scale.
            view.setTranslationX(0);
            view.setTranslationY(0);
        }

    }

    private void applyScaleAndOffset(View pageView, float offset) {
        // e.g. width 400 at position 2 with scaleOffset 40 gives (400 - 80) / 400 = 0.8.
        float scale = (pageView.getWidth() - builder.scaleOffset * offset) / pageView.getWidth();
        pageView.setScaleX(scale);
        pageView.setScaleY(scale);
        switch (builder.viewType) {
            case PageTransformerConfig.LEFT:
                // -width * offset cancels the pager's own sideways placement so the page sits
                // behind the centred one; LEFT then shifts it a further 1.5 × translationOffset
                // left per unit.
                pageView.setTranslationX(-pageView.getWidth() * offset - builder.translationOffset * 1.5f * offset);
                pageView.setTranslationY(0);
                break;
            case PageTransformerConfig.RIGHT:
                pageView.setTranslationX(-pageView.getWidth() * offset + builder.translationOffset * 1.5f * offset);
                pageView.setTranslationY(0);
                break;
            // TOP and BOTTOM keep the page horizontally aligned and move it up or down; BOTTOM
            // with offset 40 at position 2 moves it 120 px down.
            case PageTransformerConfig.TOP:
                pageView.setTranslationX(-pageView.getWidth() * offset);
                pageView.setTranslationY(-(builder.translationOffset * 1.5f * offset));
                break;
            case PageTransformerConfig.BOTTOM:
                pageView.setTranslationX(-pageView.getWidth() * offset);
                pageView.setTranslationY(builder.translationOffset * 1.5f * offset);
                break;


            // Corner types combine a horizontal and a vertical shift of the same size.
            case PageTransformerConfig.LEFT_BOTTOM:
                pageView.setTranslationX(-pageView.getWidth() * offset - builder.translationOffset * 1.5f * offset);
                pageView.setTranslationY(builder.translationOffset * 1.5f * offset);
                break;
            case PageTransformerConfig.RIGHT_BOTTOM:
                pageView.setTranslationX(-pageView.getWidth() * offset + builder.translationOffset * 1.5f * offset);
                pageView.setTranslationY(builder.translationOffset * 1.5f * offset);
                break;
            case PageTransformerConfig.RIGHT_TOP:
                pageView.setTranslationX(-pageView.getWidth() * offset + builder.translationOffset * 1.5f * offset);
                pageView.setTranslationY(-(builder.translationOffset * 1.5f * offset));
                break;
            case PageTransformerConfig.LEFT_TOP:
                pageView.setTranslationX(-pageView.getWidth() * offset - builder.translationOffset * 1.5f * offset);
                pageView.setTranslationY(-(builder.translationOffset * 1.5f * offset));
                break;
            // Unknown types apply the scale but set no translation this frame.
            default:
                break;


        }
    }
}
