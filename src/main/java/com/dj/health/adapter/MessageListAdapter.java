/*
 * Binds each recent IM contact to a row: the default avatar, the nick, the time formatted by
 * Util.longToDate, the last message's text, and an unread badge. The badge is hidden when the
 * count is zero. The message text may be replaced by a fixed label, depending on the message type.
 */
package com.dj.health.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.utils.Util;
import com.ha.cjy.common.util.GlideUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The user's conversations: name, last message, its time and the unread count.
 */
public class MessageListAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    public MessageListAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        // The URL is null, so GlideUtil shows the ic_avatar placeholder on every row.
        GlideUtil.loadImage(mContext, (ImageView) helper.getView(R.id.iv_avatar), null, R.drawable.ic_avatar);
        helper.setText(R.id.tv_name, item.getNick());
        helper.setText(R.id.tv_time, Util.longToDate(item.getTime()));
        IMMessage last = item.getLastMessage();
        // The message's own content is the default; the branches below overwrite it only when one
        // of their comparisons matches.
        String content = last.getContent();
        // The message type is compared against the strings "image", "audio" and "custom", in that
        // order; the first match picks the txt_msg_image, txt_msg_voice or txt_msg_notice label.
        if ("image".equals(last.getMsgType())) {
            content = mContext.getString(R.string.txt_msg_image);
        } else if ("audio".equals(last.getMsgType())) {
            content = mContext.getString(R.string.txt_msg_voice);
        } else if ("custom".equals(last.getMsgType())) {
            content = mContext.getString(R.string.txt_msg_notice);
        }
        helper.setText(R.id.tv_content, content);
        helper.setText(R.id.tv_count, String.valueOf(item.getUnreadCount()));
        // GONE rather than INVISIBLE, so a row with no unread messages keeps no empty space for
        // the badge.
        helper.getView(R.id.tv_count).setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
