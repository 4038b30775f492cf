/*
 * Lists the time slots of a shift. A booked slot shows txt_shift_full on a second line under its
 * time and cannot be enabled, and the row whose data index equals selectPosition is drawn
 * selected.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.TimeInfo;

/**
 * The time slots of a shift: a booked one is shown as such, the chosen one marked selected.
 */
public class MzyyDateTimeAdapter extends BaseQuickAdapter<TimeInfo, BaseViewHolder> {
    /**
     * Holds a data index, not a layout position; -1 selects no row.
     */
    private int selectPosition = -1;

    public MzyyDateTimeAdapter() {
        super(R.layout.item_mzyy_time);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // All rows are rebound so the previously selected row loses its selected state as well.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeInfo item) {
        helper.setText(R.id.tv_time, item.isBooked ? item.time + "\n" + mContext.getString(R.string.txt_shift_full) : item.time);
        helper.itemView.setEnabled(!item.isBooked);
        // Subtracting the header count turns the layout position into a data index. For example,
        // with one header the row at layout position 3 matches selectPosition 2.
        helper.itemView.setSelected(helper.getLayoutPosition() - getHeaderLayoutCount() == selectPosition);
    }
}
