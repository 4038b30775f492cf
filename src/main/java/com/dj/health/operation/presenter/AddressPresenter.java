/*
 * Drives an address list and an add/edit address form through IAddAddressContract.IView. On the
 * list, row taps either send the address back through EventBus when from is 1 or open the edit
 * form when from is 0, and delete buttons open a confirm dialog. The dialog's ConfirmBackEvent
 * then triggers the server delete. On the form, bindData seeds the working addressInfo, area picks
 * and tag clicks fill it, and clickSave copies the view's fields into it, validates it and saves
 * or edits it. Successful changes post UpdateAddressListEvent, which a registered presenter
 * answers by reloading the list, so subscribe must run before events can arrive.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.bean.AddressInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IAddAddressContract;
import com.dj.health.tools.AddressUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.dj.health.views.dialog.ConfirmBackDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class AddressPresenter implements IAddAddressContract.IPresenter {

    /**
     * Used for dialogs, toasts and navigation; finish() closes it only when it is an Activity.
     */
    private Context mContext;
    private IAddAddressContract.IView mView;
    /**
     * Working address for the form, created lazily by createAddress, so clickSelectArea, clickTag
     * or clickSave may create it first and later calls keep the fields earlier ones set.
     */
    private AddressInfo addressInfo;
    /**
     * Caller mode set by setFrom: 1 picks an address and returns it, 0 manages the list; with any
     * other value row taps do nothing and a save posts no event but still closes the screen.
     */
    private int from;
    /**
     * Address from the last delete button tap, held until the confirm dialog answers through
     * onConfirmDeleteEvent.
     */
    private AddressInfo deleteAddress;
    /**
     * Makes clickSave update the existing record by its id instead of saving a new one.
     */
    private boolean isEdit;

    public AddressPresenter(Context context, IAddAddressContract.IView view) {
        mContext = context;
        mView = view;

        initData();
    }

    private void initData() {
        // Listeners are attached only when the view supplies an adapter, so a view without one
        // gets no row handling.
        if (mView.getAdapter() != null) {
            mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AddressInfo addressInfo = (AddressInfo) adapter.getItem(position);
                    // Picking mode: listeners for SelectAddressEvent receive the chosen address
                    // and this screen closes.
                    if (from == 1) {
                        EventBus.getDefault().post(new Event.SelectAddressEvent(addressInfo));
                        finish();
                    } else if (from == 0) {
                        // Managing mode: opens the form in edit mode preloaded with this address.
                        IntentUtil.startAddAddress(mContext, 0, true, addressInfo);
                    }
                }
            });
            mView.getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    AddressInfo addressInfo = (AddressInfo) adapter.getItem(position);
                    if (view.getId() == R.id.btn_edit) {
                        IntentUtil.startAddAddress(mContext, 0, true, addressInfo);
                    } else if (view.getId() == R.id.btn_del) {
                        // Stored rather than deleted now, because deletion waits for the dialog's
                        // confirmation event.
                        deleteAddress = addressInfo;
                        clickDelete();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmDeleteEvent(Event.ConfirmBackEvent event) {
        // Any ConfirmBackEvent with isBack set starts a delete while this presenter is registered;
        // deleteAddress returns at once if no address was marked.
        if (event != null && event.isBack)
            deleteAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAddressListEvent(Event.UpdateAddressListEvent event) {
        // Posted after saves, edits and deletes, so each of them ends with a reload from the
        // server.
        if (event != null)
            requestAddressList();
    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public void bindData(boolean isEdit, AddressInfo addressInfo) {
        this.isEdit = isEdit;
        if (addressInfo != null) {
            // Area is the plain concatenation of province, city and county, e.g. "A" + "B" + "C"
            // gives "ABC"; a null part turns into the text "null" under Java string concatenation.
            addressInfo.area = addressInfo.province + addressInfo.city + addressInfo.county;
            this.addressInfo = addressInfo;
        }
        // In edit mode the view is filled even when no address was given, in which case
        // setAddressInfo receives null.
        if (isEdit)
            mView.setAddressInfo(addressInfo);
    }

    @Override
    public void requestAddress() {

    }

    @Override
    public void clickSave() {
        try {
            // The view's values override stored ones, while fields the form does not supply, such
            // as id, province, city, county and tag, stay from bindData, clickSelectArea or
            // clickTag; editAddress sends that id.
            AddressInfo address = mView.getAddress();
            createAddress();
            addressInfo.name = address.name;
            addressInfo.phone = address.phone;
            addressInfo.area = address.area;
            addressInfo.address = address.address;
            addressInfo.fullAddress = address.fullAddress;
            addressInfo.isDefault = address.isDefault;

            // checkData shows a toast for the first empty field, and nothing is sent.
            if (checkData(addressInfo)) {
                if (isEdit) editAddress();
                else saveAddress();
            }
        } catch (Exception e) {
            // Hides any loading dialog in case one was already showing when the exception was
            // thrown.
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void saveAddress() {
        try {
            LoadingDialog.showLoading(mContext);
            // The loading dialog stays until onNext or onError runs; onCompleted does nothing.
            HttpUtil.saveAddress(addressInfo).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext, "保存成功");
                    // Managing mode asks lists to reload, picking mode hands the new address
                    // straight back, and either way the form closes.
                    if (from == 0)
                        EventBus.getDefault().post(new Event.UpdateAddressListEvent());
                    else if (from == 1)
                        EventBus.getDefault().post(new Event.SelectAddressEvent(addressInfo));
                    finish();
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void editAddress() {
        try {
            LoadingDialog.showLoading(mContext);
            // The server record is addressed by the numeric id converted to text.
            HttpUtil.editAddress(String.valueOf(addressInfo.id), addressInfo).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext, "修改成功");
                    // Posts the list update whatever from is, unlike saveAddress.
                    EventBus.getDefault().post(new Event.UpdateAddressListEvent());
                    finish();
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void deleteAddress() {
        try {
            if (deleteAddress == null)
                return;
            LoadingDialog.showLoading(mContext);
            // The screen stays open after a delete; the posted UpdateAddressListEvent reloads the
            // list, including in this same presenter.
            HttpUtil.deleteAddress(String.valueOf(deleteAddress.id)).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext, "删除地址成功");
                    EventBus.getDefault().post(new Event.UpdateAddressListEvent());
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void finish() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void clickSelectArea() {
        if (addressInfo == null)
            addressInfo = new AddressInfo();
        // The picker opens on these fixed province and city values every time, replacing any
        // earlier choice until the user picks again.
        addressInfo.province = "山东省";
        addressInfo.city = "济宁市";
        AddressUtil.selectAddress(mContext, addressInfo, new AddressUtil.SelectAddressCallback() {
            @Override
            public void onSelectAddress(String province, String city, String area) {
                // The view shows the joined text, but addressInfo.area is not set here; clickSave
                // takes area from the view's getAddress instead.
                String cacheArea = province + city + area;
                createAddress();
                addressInfo.province = province;
                addressInfo.city = city;
                addressInfo.county = area;
                mView.setArea(cacheArea);
            }
        });
    }

    private void createAddress() {
        if (addressInfo == null)
            addressInfo = new AddressInfo();
    }

    @Override
    public void requestAddressList() {
        try {
            // Turns the refresh spinner on; onNext and onError turn it off, while onCompleted
            // leaves it alone.
            starRefresh();
            HttpUtil.getAddressList().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    stopRefresh();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    stopRefresh();
                    // Also hides any loading dialog still showing when the list arrives.
                    LoadingDialog.hideLoading();
                    ResultInfo resultInfo = (ResultInfo) o;
                    if (resultInfo != null) {
                        List<AddressInfo> addressInfoList = (List<AddressInfo>) resultInfo.result;
                        // An empty list empties the list on screen.
                        mView.getAdapter().setNewData(addressInfoList);
                    }
                }
            });
        } catch (Exception e) {
            stopRefresh();
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void starRefresh() {
        // Views without a refresh layout simply skip the spinner.
        if (mView.getRefreshLayout() != null)
            mView.getRefreshLayout().setRefreshing(true);
    }

    private void stopRefresh() {
        if (mView.getRefreshLayout() != null)
            mView.getRefreshLayout().setRefreshing(false);
    }

    @Override
    public void clickDelete() {
        // Only shows the dialog; the delete itself runs when its ConfirmBackEvent arrives.
        ConfirmBackDialog confirmBackDialog = ConfirmBackDialog.showDialog(mContext);
        confirmBackDialog.bindData(mContext.getString(R.string.txt_delete_address_info));
    }

    @Override
    public void clickTag(String msg) {
        createAddress();
        // The tag is sent with the next save or edit.
        addressInfo.tag = msg;
    }

    /**
     * Fields are checked in the order name, phone, area, detail address, so only the first missing
     * one is reported.
     */
    private boolean checkData(AddressInfo addressInfo) {
        if (addressInfo == null)
            return false;
        if (StringUtil.isEmpty(addressInfo.name)) {
            ToastUtil.showToast(mContext, "请输入收货人姓名");
            return false;
        }
        if (StringUtil.isEmpty(addressInfo.phone)) {
            ToastUtil.showToast(mContext, "请输入手机号码");
            return false;
        }
        if (StringUtil.isEmpty(addressInfo.area)) {
            ToastUtil.showToast(mContext, "请选择地址");
            return false;
        }
        if (StringUtil.isEmpty(addressInfo.address)) {
            ToastUtil.showToast(mContext, "请输入详细地址");
            return false;
        }
        return true;
    }
}
