/*
 * Binds SectionFunctionInfo items as title chips with single selection. The row whose layout
 * position equals selectedPosition gets the selected background and white text. Every other row
 * gets the normal background and gray text.
 */
package com.dj.drawbill.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;

public class CommonSectionAdapter extends BaseQuickAdapter<SectionFunctionInfo, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;  //选择位置

    public CommonSectionAdapter() {
        this(R.layout.item_common_section_list);
    }

    public CommonSectionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, SectionFunctionInfo sectionFunctionInfo) {
        bindSectionItem(holder ,sectionFunctionInfo);
    }

    /**
     * Rebinds every row, so the old highlight is cleared as well as the new one drawn.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    protected void bindSectionItem(BaseViewHolder holder ,SectionFunctionInfo functionInfo){
        if(functionInfo == null)
            return;

        holder.setTag(R.id.item_layout  ,functionInfo);

        TextView tv_name = holder.getView(R.id.tv_title);
        tv_name.setText(functionInfo.getName());

        // Layout position counts any header rows, so selectedPosition must be counted the same
        // way.
        int position = holder.getLayoutPosition();
        if(selectedPosition == position){
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_checktype_selected));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_white));
        }else{
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_checktype_normal));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_gray_a6));
        }
    }
}
