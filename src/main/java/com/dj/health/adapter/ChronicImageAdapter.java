package com.dj.health.adapter;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.utils.SystemUtils;

/**
 * The pictures picked for an application; the empty Uri is the "add a picture" tile. A picture's
 * delete button is a child click.
 */
public class ChronicImageAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

    public ChronicImageAdapter() {
        super(R.layout.item_chronic_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, Uri item) {
        ImageView image = helper.getView(R.id.iv_image);
        boolean addTile = item.toString().isEmpty();
        if (addTile) {
            image.setImageResource(R.drawable.icon_add_image);
        } else {
            image.setImageBitmap(BitmapFactory.decodeFile(SystemUtils.getRealFilePath(mContext, item)));
        }
        helper.getView(R.id.btn_delete).setVisibility(addTile ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.btn_delete);
    }
}
