package com.dj.health.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.ha.cjy.common.util.GlideUtil;

/**
 * The pictures of a medical record in a grid; a tap shows one large.
 */
public class ImageViewShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImageViewShowAdapter() {
        super(R.layout.item_image_show);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideUtil.loadImage(mContext, (ImageView) helper.getView(R.id.iv_image), item, R.drawable.bg_chat_image);
    }
}
