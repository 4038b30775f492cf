/*
 * Renders a chat conversation with a row layout picked per item type: incoming and outgoing
 * messages share one binding, notices show only their text, and the rating card binds a
 * two-question survey. Each item's itemType drives both the inflated layout and the bind branch,
 * so the two choices must stay in step. Rating answers leave the adapter as SelectAppraiseEvent
 * posts on the default EventBus. Image, voice, resend and submit taps go through the adapter's
 * child-click listener.
 */
package com.dj.health.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.SubmitAppraiseResponseInfo;
import com.dj.health.constants.Event;
import com.dj.health.utils.StringUtil;
import com.ha.cjy.common.util.GlideUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Chat rows by ChatBeanItem.itemType: 1 the other side, 2 the user, 3 and 4 notices, 5 the rating
 * card. Child clicks: the picture, the voice, the resend mark and the rating card's submit button.
 */
public class ChatListAdapter extends BaseQuickAdapter<ChatBeanItem, BaseViewHolder> {

    public ChatListAdapter() {
        super(R.layout.item_chat_left);
    }

    /**
     * Returning itemType as the view type gives each layout its own holder pool, so a left row is
     * never rebound into a right-row holder.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).itemType;
    }

    /**
     * Any view type not matched below falls back to the left layout, including the other side's
     * messages. Both notice types share the tip layout.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.item_chat_left;
        if (viewType == ChatBeanItem.RIGHT_TYPE) {
            layout = R.layout.item_chat_right;
        } else if (viewType == ChatBeanItem.CUSTOM_MESSAGE_SAVE_TYPE || viewType == ChatBeanItem.CUSTOM_MESSAGE_FINISH_TYPE) {
            layout = R.layout.item_chat_tip;
        } else if (viewType == ChatBeanItem.CUSTOM_APPRAISE_TYPE) {
            layout = R.layout.item_chat_appraise;
        }
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /**
     * The default branch serves both notice types and relies on their layout holding tv_tip.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChatBeanItem item) {
        switch (item.itemType) {
            case ChatBeanItem.LEFT_TYPE:
            case ChatBeanItem.RIGHT_TYPE:
                convertMessage(helper, item);
                break;
            case ChatBeanItem.CUSTOM_APPRAISE_TYPE:
                convertAppraise(helper, item);
                break;
            default:
                helper.setText(R.id.tv_tip, item.content);
                break;
        }
    }

    /**
     * Avatar is the user's own for right rows and the other side's otherwise, with ic_avatar as
     * placeholder.
     */
    private void convertMessage(BaseViewHolder helper, ChatBeanItem item) {
        helper.setText(R.id.tv_time, item.sendTime == null ? "" : item.sendTime);
        GlideUtil.loadImage(mContext, (ImageView) helper.getView(R.id.iv_avatar),
                item.itemType == ChatBeanItem.RIGHT_TYPE ? item.mineAvatar : item.otherAvatar, R.drawable.ic_avatar);
        String type = item.getMsgType();
        // Only the block matching the message type is shown; an unknown type hides all three.
        // Visibility is reset on every bind because holders are recycled.
        helper.getView(R.id.tv_content).setVisibility(ChatBeanItem.MSG_TYPE_TEXT.equals(type) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_image).setVisibility(ChatBeanItem.MSG_TYPE_IMAGE.equals(type) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.layout_voice).setVisibility(ChatBeanItem.MSG_TYPE_AUDIO.equals(type) ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_content, item.content == null ? "" : item.content);
        if (ChatBeanItem.MSG_TYPE_IMAGE.equals(type)) {
            ImageView image = helper.getView(R.id.iv_image);
            // A path to an existing local file is decoded directly; anything else goes through
            // Glide with a chat-image placeholder.
            if (new File(item.imgPath).isFile()) {
                image.setImageBitmap(BitmapFactory.decodeFile(item.imgPath));
            } else {
                GlideUtil.loadImage(mContext, image, item.imgPath, R.drawable.bg_chat_image);
            }
        }
        if (ChatBeanItem.MSG_TYPE_AUDIO.equals(type)) {
            // The runtime is followed by a double quote; for example, runtime 12 shows as 12".
            helper.setText(R.id.tv_voice_time, item.recorder.runtime + "\"");
        }
        helper.addOnClickListener(R.id.iv_image);
        helper.addOnClickListener(R.id.layout_voice);
        // The failed-send mark belongs to the right layout, so it is only touched for the user's
        // rows. It shows while sendSuccess is false, and its tap is the resend.
        if (item.itemType == ChatBeanItem.RIGHT_TYPE) {
            helper.getView(R.id.iv_fail).setVisibility(item.sendSuccess ? View.GONE : View.VISIBLE);
            helper.addOnClickListener(R.id.iv_fail);
        }
    }

    /**
     * Once the saved answer says it is evaluated, the stored choices are checked and every option
     * and the submit button are disabled. Before that, they stay enabled.
     */
    private void convertAppraise(BaseViewHolder helper, ChatBeanItem item) {
        SubmitAppraiseResponseInfo info = item.appraiseResponseInfo;
        boolean evaluated = info != null && info.isEvaluate;
        RadioGroup question = helper.getView(R.id.rg_question);
        RadioGroup attitude = helper.getView(R.id.rg_attitude);
        // Listeners are removed before check() so that restoring saved answers on a recycled
        // holder does not post SelectAppraiseEvent as if the user had chosen.
        question.setOnCheckedChangeListener(null);
        attitude.setOnCheckedChangeListener(null);
        if (evaluated) {
            question.check(info.solve == 1 ? R.id.rb_solved : R.id.rb_unsolved);
            // A score of 10 or more is satisfied, 6 to 9 normal, and below 6 unsatisfied; for
            // example, score 7 checks rb_normal. solve 1 is solved, and any other value is
            // unsolved.
            attitude.check(info.score >= 10 ? R.id.rb_satisfied : info.score >= 6 ? R.id.rb_normal : R.id.rb_unsatisfied);
        }
        for (RadioGroup group : new RadioGroup[]{question, attitude}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(!evaluated);
            }
        }
        helper.getView(R.id.btn_submit).setEnabled(!evaluated);
        helper.setText(R.id.btn_submit, mContext.getString(evaluated ? R.string.txt_appraised : R.string.txt_submit_appraise));
        // Each event carries the group name and the chosen button's tag as text, so the radio
        // buttons' tags must hold the values to submit.
        question.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EventBus.getDefault().post(new Event.SelectAppraiseEvent("question",
                        String.valueOf(group.findViewById(checkedId).getTag())));
            }
        });
        attitude.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EventBus.getDefault().post(new Event.SelectAppraiseEvent("attitude",
                        String.valueOf(group.findViewById(checkedId).getTag())));
            }
        });
        helper.addOnClickListener(R.id.btn_submit);
    }
}
