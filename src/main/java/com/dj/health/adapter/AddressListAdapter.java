/*
 * Binds each AddressInfo to an address row: contact name and phone on one line, full address
 * below, and a default badge shown only for the default address.
 */
package com.dj.health.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.bean.AddressInfo;

/**
 * The user's addresses with edit and delete buttons.
 */
public class AddressListAdapter extends BaseQuickAdapter<AddressInfo, BaseViewHolder> {

    public AddressListAdapter() {
        super(R.layout.item_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressInfo item) {
        helper.setText(R.id.tv_name, item.name + "  " + item.phone);
        helper.setText(R.id.tv_address, item.getFullAddress());
        helper.getView(R.id.tv_default).setVisibility(item.isDefault ? View.VISIBLE : View.GONE);
        // Edit and delete taps reach the adapter's child-click listener, which tells them apart by
        // view id and gets the row's position.
        helper.addOnClickListener(R.id.btn_edit);
        helper.addOnClickListener(R.id.btn_del);
    }
}
