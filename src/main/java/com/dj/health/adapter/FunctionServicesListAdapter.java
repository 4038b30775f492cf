/*
 * Fills each cell of the service grid from a FunctionInfo. Its nameId and picId are resource ids,
 * not text or URLs, so every cell is built from app resources alone.
 */
package com.dj.health.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.FunctionInfo;

/**
 * The home grid of services: a picture and a name each.
 */
public class FunctionServicesListAdapter extends BaseQuickAdapter<FunctionInfo, BaseViewHolder> {

    public FunctionServicesListAdapter() {
        super(R.layout.item_function_service);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionInfo item) {
        // nameId must name an existing string resource; getString throws
        // Resources.NotFoundException otherwise.
        helper.setText(R.id.tv_name, mContext.getString(item.nameId));
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        // The picture is set straight from the drawable resource, with no image loader involved.
        ivIcon.setImageResource(item.picId);
    }
}
