/*
 * Binds each followed doctor to an item_focus_doctor row: name, job title with department,
 * speciality and an avatar loaded through GlideUtil with default_avatar as fallback. Taps on the
 * follow button do not go to the row; they reach the host screen as child clicks.
 */
package com.dj.health.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.DoctorInfo;
import com.ha.cjy.common.util.GlideUtil;

/**
 * The followed doctors, each with its unfollow button (child click btn_focus).
 */
public class FocusListAdapter extends BaseQuickAdapter<DoctorInfo, BaseViewHolder> {

    public FocusListAdapter() {
        super(R.layout.item_focus_doctor);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorInfo item) {
        helper.setText(R.id.tv_name, item.name);
        // Job title and department are joined by two spaces; a null part prints as the text "null"
        // by Java string concatenation.
        helper.setText(R.id.tv_dept, item.getJobTitle() + "  " + item.deptName);
        helper.setText(R.id.tv_good_at, item.goodAt);
        GlideUtil.loadImage(mContext, helper.getView(R.id.iv_avatar), item.avatarUrl, R.drawable.default_avatar);
        // Registering the view routes its taps to the adapter's OnItemChildClickListener instead
        // of the row's item click.
        helper.addOnClickListener(R.id.btn_focus);
    }
}
