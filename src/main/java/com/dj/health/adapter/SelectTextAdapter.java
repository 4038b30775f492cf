package com.dj.health.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;

/**
 * A one-line list of names (body parts, symptoms, drug categories) whose selected row is
 * highlighted.
 */
public class SelectTextAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /** The text a row shows for its item. */
    public interface TextOf<T> {
        String text(T item);
    }

    private final TextOf<T> textOf;
    private int selectedPosition = -1;

    public SelectTextAdapter(TextOf<T> textOf) {
        super(R.layout.item_select_text);
        this.textOf = textOf;
    }

    /** -1 selects no row. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        boolean selected = helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        helper.setText(R.id.tv_name, textOf.text(item));
        helper.setBackgroundColor(R.id.tv_name, ContextCompat.getColor(mContext, selected ? R.color.white : R.color.bg_gray));
        helper.<android.widget.TextView>getView(R.id.tv_name)
                .setTextColor(ContextCompat.getColor(mContext, selected ? R.color.colorPrimary : R.color.text_black));
    }
}
