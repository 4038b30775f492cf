package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.AddressInfo;

public interface IAddAddressContract {
    interface IView {
        /** The address list; null on the add/edit form. */
        BaseQuickAdapter<AddressInfo, BaseViewHolder> getAdapter();

        /** Null on the add/edit form. */
        SwipeRefreshLayout getRefreshLayout();

        void setAddressInfo(AddressInfo info);

        /** The values of the form. */
        AddressInfo getAddress();

        void setArea(String area);
    }

    interface IPresenter extends IBasePresenter {
        /** 0 manage the list, 1 pick an address for paying. */
        void setFrom(int from);

        void bindData(boolean isEdit, AddressInfo addressInfo);

        void requestAddress();

        void clickSave();

        void clickSelectArea();

        void requestAddressList();

        void clickDelete();

        void clickTag(String msg);
    }
}
