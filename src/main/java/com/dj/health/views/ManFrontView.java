/*
 * Turns a front-view male figure into a tappable body map. The view inflates its layout, collects
 * nine highlight images, the label layout beside each one and the text inside it, hides every
 * highlight and makes itself the touch listener for all nine. A press shows the touched part's
 * highlight. A release hides it and hands a section id to showLabel, which pulses two wave rings
 * on that part's label, shows the label for POST_DELAY_TIME milliseconds, then hides it and posts
 * a ClickBodySectionEvent on the default EventBus. The two hands share one id, as do the two legs.
 */
package com.dj.health.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

public class ManFrontView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Highlight overlays, one per body part, kept at alpha 0 except while a finger is down on
     * them.
     */
    private ImageView man_head;
    private ImageView man_neck;
    private ImageView man_brest;
    private ImageView man_fubu;
    private ImageView man_left_hand;
    private ImageView man_right_hand;
    private ImageView man_huiyin;
    private ImageView man_left_leg;
    private ImageView man_right_leg;

    /**
     * Label containers beside each part, each holding its own text and two wave images; shown only
     * for the POST_DELAY_TIME after a release.
     */
    private LinearLayout man_head_layout;
    private LinearLayout man_neck_layout;
    private LinearLayout man_brest_layout;
    private LinearLayout man_fubu_layout;
    private LinearLayout man_left_hand_layout;
    private LinearLayout man_right_hand_layout;
    private LinearLayout man_huiyin_layout;
    private LinearLayout man_left_leg_layout;
    private LinearLayout man_right_leg_layout;

    private TextView man_head_label;
    private TextView man_neck_label;
    private TextView man_brest_label;
    private TextView man_fubu_label;
    private TextView man_left_hand_label;
    private TextView man_right_hand_label;
    private TextView man_huiyin_label;
    private TextView man_left_leg_label;
    private TextView man_right_leg_label;
    /**
     * Milliseconds between showing a label and posting its event; it equals the 800 ms wave
     * duration, so about one ring cycle plays before the label is hidden.
     */
    private final int POST_DELAY_TIME = 800;

    public ManFrontView(Context context) {
        super(context);
        init();
    }

    public ManFrontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this view makes root this view itself, so the lookups below search the
        // whole inflated tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_zndz_man_front, this, true);
        man_head = root.findViewById(R.id.man_head);
        man_neck = root.findViewById(R.id.man_neck);
        man_brest = root.findViewById(R.id.man_brest);
        man_fubu = root.findViewById(R.id.man_fubu);
        man_left_hand = root.findViewById(R.id.man_left_hand);
        man_right_hand = root.findViewById(R.id.man_right_hand);
        man_huiyin = root.findViewById(R.id.man_huiyin);
        man_left_leg = root.findViewById(R.id.man_left_leg);
        man_right_leg = root.findViewById(R.id.man_right_leg);

        man_head_layout = root.findViewById(R.id.layout_head_label);
        man_neck_layout = root.findViewById(R.id.layout_neck_label);
        man_brest_layout = root.findViewById(R.id.layout_brest_label);
        man_fubu_layout = root.findViewById(R.id.layout_fubu_label);
        man_left_hand_layout = root.findViewById(R.id.layout_left_hand_label);
        man_right_hand_layout = root.findViewById(R.id.layout_right_hand_label);
        man_huiyin_layout = root.findViewById(R.id.layout_huiyin_label);
        man_left_leg_layout = root.findViewById(R.id.layout_left_leg_label);
        man_right_leg_layout = root.findViewById(R.id.layout_right_leg_label);

        // Every label layout reuses the child id tv_label, so each lookup is made inside its own
        // layout; searching from root would return the same text view for all nine.
        man_head_label = man_head_layout.findViewById(R.id.tv_label);
        man_neck_label = man_neck_layout.findViewById(R.id.tv_label);
        man_brest_label = man_brest_layout.findViewById(R.id.tv_label);
        man_fubu_label = man_fubu_layout.findViewById(R.id.tv_label);
        man_left_hand_label = man_left_hand_layout.findViewById(R.id.tv_label);
        man_right_hand_label = man_right_hand_layout.findViewById(R.id.tv_label);
        man_huiyin_label = man_huiyin_layout.findViewById(R.id.tv_label);
        man_left_leg_label = man_left_leg_layout.findViewById(R.id.tv_label);
        man_right_leg_label = man_right_leg_layout.findViewById(R.id.tv_label);

        // ImageView's int setAlpha takes 0 to 255: 0 here hides each highlight fully, and 255 in
        // onTouch shows it fully.
        man_head.setAlpha(0);
        man_neck.setAlpha(0);
        man_brest.setAlpha(0);
        man_fubu.setAlpha(0);
        man_left_hand.setAlpha(0);
        man_right_hand.setAlpha(0);
        man_huiyin.setAlpha(0);
        man_left_leg.setAlpha(0);
        man_right_leg.setAlpha(0);

        // Both hands get one text and both legs another, matching the shared section ids chosen in
        // onTouch.
        man_head_label.setText("头部");
        man_neck_label.setText("颈部");
        man_brest_label.setText("胸部");
        man_fubu_label.setText("腹部");
        man_left_hand_label.setText("手部");
        man_right_hand_label.setText("手部");
        man_huiyin_label.setText("会阴");
        man_left_leg_label.setText("腿部");
        man_right_leg_label.setText("腿部");

        initListener();
    }

    private void initListener() {
        man_head.setOnTouchListener(this);
        man_neck.setOnTouchListener(this);
        man_brest.setOnTouchListener(this);
        man_fubu.setOnTouchListener(this);
        man_left_hand.setOnTouchListener(this);
        man_right_hand.setOnTouchListener(this);
        man_huiyin.setOnTouchListener(this);
        man_left_leg.setOnTouchListener(this);
        man_right_leg.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // the section id is only set on release; it is sent once the label animation ends
        String id = "";
        // Every case follows one pattern: down lights the part, up darkens it and picks its
        // section id, then showLabel runs for that part's label layout.
        switch (v.getId()) {
            case R.id.man_head:
                // Example: a head tap sends down, then up. Down sets alpha 255 and calls showLabel
                // with an empty id, which returns at once; up sets alpha 0 and id "24", which
                // starts the label. Move events also leave the id empty.
                if (action == MotionEvent.ACTION_DOWN) {
                    man_head.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_head.setAlpha(0);
                    id = "24";
                }
                showLabel(man_head_layout, id);
                break;
            case R.id.man_neck:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_neck.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_neck.setAlpha(0);
                    id = "33";
                }
                showLabel(man_neck_layout, id);
                break;
            case R.id.man_brest:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_brest.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_brest.setAlpha(0);
                    id = "3";
                }
                showLabel(man_brest_layout, id);
                break;
            case R.id.man_fubu:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_fubu.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_fubu.setAlpha(0);
                    id = "30";
                }
                showLabel(man_fubu_layout, id);
                break;
            case R.id.man_left_hand:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_left_hand.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_left_hand.setAlpha(0);
                    id = "20";
                }
                showLabel(man_left_hand_layout, id);
                break;
            // The right hand posts the same id as the left, and the legs do likewise, so
            // subscribers cannot tell the two sides apart.
            case R.id.man_right_hand:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_right_hand.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_right_hand.setAlpha(0);
                    id = "20";
                }
                showLabel(man_right_hand_layout, id);
                break;
            case R.id.man_huiyin:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_huiyin.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_huiyin.setAlpha(0);
                    id = "31";
                }
                showLabel(man_huiyin_layout, id);
                break;
            case R.id.man_left_leg:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_left_leg.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_left_leg.setAlpha(0);
                    id = "21";
                }
                showLabel(man_left_leg_layout, id);
                break;
            case R.id.man_right_leg:
                if (action == MotionEvent.ACTION_DOWN) {
                    man_right_leg.setAlpha(255);
                } else if (action == MotionEvent.ACTION_UP) {
                    man_right_leg.setAlpha(0);
                    id = "21";
                }
                showLabel(man_right_leg_layout, id);
                break;
        }

        // Returning true consumes the down event, which Android requires before it delivers the
        // later up that carries the id.
        return true;
    }

    /**
     * On release (a non-empty id), starts the layout's wave rings and shows it, then after
     * POST_DELAY_TIME hides it and posts the id: one event a tap.
     */
    private void showLabel(final LinearLayout layout, final String id) {
        if (id.isEmpty()) return;
        // Looked up inside the given layout, since all label layouts reuse the two wave ids.
        ImageView wave1 = layout.findViewById(R.id.iv_wave_1);
        ImageView wave2 = layout.findViewById(R.id.iv_wave_2);
        starWaveAnim(wave1, wave2);
        layout.setVisibility(VISIBLE);
        // The runnable runs on the UI thread through the layout's message queue, so hiding the
        // label and posting the event happen on the thread that handled the touch.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(GONE);
                clickSection(id);
            }
        }, POST_DELAY_TIME);
    }

    /**
     * Posts to the process-wide default EventBus; the event is built from the id string chosen in
     * onTouch.
     */
    private void clickSection(String id) {
        EventBus.getDefault().post(new Event.ClickBodySectionEvent(id));
    }

    /**
     * Both rings start together, the inner one spanning the smaller sizes of the ripple and the
     * outer one the larger.
     */
    private void starWaveAnim(ImageView wave1, ImageView wave2) {
        setAnim1(wave1);
        setAnim2(wave2);
    }

    /**
     * Inner ring: grows from 1x to 1.4x about its centre while fading from full to half opacity.
     */
    private void setAnim1(ImageView wave) {
        AnimationSet animationSet = new AnimationSet(true);

        // RELATIVE_TO_SELF with 0.5f on both axes puts the pivot at the image centre, so the ring
        // grows evenly rather than from its top-left corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);


        // An AnimationSet pushes its duration down to its children, so the alpha step also runs
        // for 800 ms even though it sets no duration itself.
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);


        // startAnimation replaces any animation already on the image, so a repeat tap restarts the
        // rings instead of stacking them.
        wave.startAnimation(animationSet);
    }

    /**
     * Outer ring: continues from 1.4x to 1.8x and from 0.5 to 0.1 opacity, so the pair reads as
     * one ripple spreading from 1x to 1.8x.
     */
    private void setAnim2(ImageView wave) {
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.4f, 1.8f, 1.4f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);


        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);


        wave.startAnimation(animationSet);
    }


}
