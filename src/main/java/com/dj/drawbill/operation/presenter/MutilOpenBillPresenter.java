/*
 * Drives the screen that creates or edits a bill across several order types, one tab and one
 * fragment per type. init loads the visit record for the patient header. For a new bill it fetches
 * the order types, builds the fragments and selects the first tab; in detail mode it uses the
 * single type carried by the passed bill. Pickers such as RadiatePresenter post
 * AddOrderTypeDataEvent and UpdateCyDataEvent, which fill requestsByType, keyed by type code.
 * submit collects the non-empty requests, creates orders or updates the existing bill, then posts
 * SubmitBillSuccess and finishes the Activity. Events arrive only between start and stop.
 */
package com.dj.drawbill.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.ShowMedicalRecordRespInfo;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.IMultiOpenBillContract;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.ui.activity.MultiOpenBillActivity;
import com.dj.drawbill.ui.fragment.DrugFragment;
import com.dj.drawbill.ui.fragment.RadiateFragment;
import com.dj.drawbill.ui.fragment.SuperSoundFragment;
import com.dj.drawbill.ui.fragment.TreatmentFragment;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class MutilOpenBillPresenter implements IMultiOpenBillContract.IPresenter {

    private IMultiOpenBillContract.IView view;
    private Context context;
    private List<OrderTypeInfo> orderTypes = new ArrayList<>();//开单类型
    /**
     * -1 means no tab is selected yet, so selectTab has no previous tab to clear.
     */
    private int selectedIndex = -1;//当前选中的Tab索引
    /**
     * One request per type code; a later AddOrderTypeDataEvent for the same code replaces its drug
     * list rather than adding to it.
     */
    private HashMap<String, OpenDrugBillReqInfo> requestsByType = new HashMap<>();//存放每个开单类型对应的开单数据
    /**
     * Refilled by validateRequests on each submit and sent as the body of createOrders or
     * updateOrderDetail.
     */
    private List<OpenDrugBillReqInfo> pendingRequests = new ArrayList<>();//正在提交的开单数据
    /**
     * Null when creating a bill; when present, it supplies the bill number to each fragment and to
     * saveBill.
     */
    private BillBean bill;//已开单数据
    private OrderTypeInfo orderType;//开单数据类型
    private String recordId;//诊疗记录ID
    /**
     * Chooses between loading all types and using the bill's one type, between createOrders and
     * updateOrderDetail, and between the two title strings.
     */
    private boolean isDetailMode;//true表示详情模式

    public MutilOpenBillPresenter(IMultiOpenBillContract.IView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void init(String recordId, BillBean bill, boolean isDetailMode) {
        // The fields are set before any request because loadMedicalRecord and loadOrderTypes read
        // recordId.
        this.bill = bill;
        this.recordId = recordId;
        this.isDetailMode = isDetailMode;

        //获取就诊记录
        loadMedicalRecord();

        if (!isDetailMode) {
            //加载开单类型
            loadOrderTypes();
        } else {
            // With a null bill, orderType stays null and the detail screen gets no tab. The posted
            // title reaches onUpdateTypeTitleEvent only if start has already registered this
            // presenter.
            if (bill != null) {
                //设置开单类型
                this.orderType = bill.orderType;
                //更新标题
                EventBus.getDefault().post(new Event.UpdateTypeTitleEvent(bill.getDoctor()));
            }

            //创建详情对应的开单Tab
            if (orderType != null) {
                // orderTypes starts empty, so in detail mode it holds just this type; unlike the
                // new-bill path, no showOrderTypes or selectTab call follows.
                this.orderTypes.add(orderType);
                buildTabFragments();
            }
        }
    }

    //加载开单类型
    private void loadOrderTypes() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getOrderTypes(recordId).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onNext(Object response) {
                    LoadingDialog.hideLoading();
                    ResultInfo<List<OrderTypeInfo>> result = (ResultInfo<List<OrderTypeInfo>>) response;
                    // The server list replaces the field; null or empty data only shows a toast
                    // and builds no tabs.
                    orderTypes = result.data;
                    if (!Util.isEmpty(orderTypes)) {
                        //创建每个开单Tab对应的界面
                        buildTabFragments();
                        //填充Tab
                        view.showOrderTypes(orderTypes);
                        //默认选中第一个
                        selectTab(0);
                    } else {
                        ToastUtil.show(context, "暂无可下医嘱的类型数据");
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    //创建每个开单Tab对应的界面
    private void buildTabFragments() {
        // New fragments are added to the list the view holds, in orderTypes order, so tab i
        // matches fragment i. Each gets the record id, the bill number when editing, and the
        // OrderTypeInfo as a parcelable.
        List<BaseFragment> tabFragments = view.getFragments();
        for (int i = 0, size = orderTypes.size(); i < size; i++) {
            OrderTypeInfo orderType = orderTypes.get(i);
            String parentCode = orderType.getParentCode();
            BaseFragment tabFragment;
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(Constants.reservationIdKey, recordId);
            if (bill != null) {
                fragmentArgs.putString(Constants.prescNoKey, bill.getBillNo());
            }
            fragmentArgs.putParcelable(Constants.infoKey, orderType);

            // Dispatch on parentCode: drug and herb share DrugFragment with different type ints;
            // ris and us get their own fragments with no typeKey; lis and other get
            // TreatmentFragment with lisTypeValue; anything else, including a null parentCode,
            // gets TreatmentFragment with treatTypeValue.
            if (Constants.drugType.equals(parentCode)) {
                tabFragment = new DrugFragment();
                fragmentArgs.putInt(Constants.typeKey, Constants.typeWestDrug);
            } else if (Constants.herbType.equals(parentCode)) {
                tabFragment = new DrugFragment();
                fragmentArgs.putInt(Constants.typeKey, Constants.typeChineseDrug);
            } else if (Constants.risType.equals(parentCode)) {
                //影像
                tabFragment = new RadiateFragment();
            } else if (Constants.usType.equals(parentCode)) {
                //超声
                tabFragment = new SuperSoundFragment();
            } else if (Constants.lisType.equals(parentCode) || Constants.otherType.equals(parentCode)) {
                tabFragment = new TreatmentFragment();
                fragmentArgs.putInt(Constants.typeKey, Constants.lisTypeValue);
            } else {
                //治疗
                tabFragment = new TreatmentFragment();
                fragmentArgs.putInt(Constants.typeKey, Constants.treatTypeValue);
            }
            tabFragment.setArguments(fragmentArgs);
            tabFragments.add(tabFragment);
        }

        //更新界面
        view.notifyFragmentsChanged();
    }

    /**
     * The index must be valid in orderTypes, or get throws. Example: moving from tab 0 to tab 2
     * marks tab 0 unselected, then tab 2 selected.
     */
    @Override
    public void selectTab(int index) {
        if (selectedIndex != -1) {
            //之前选中的设为false
            OrderTypeInfo lastTypeInfo = orderTypes.get(selectedIndex);
            view.setTabSelected(selectedIndex, false, lastTypeInfo);
        }

        selectedIndex = index;
        //当前选中的设为true
        OrderTypeInfo currentTypeInfo = orderTypes.get(selectedIndex);
        view.setTabSelected(selectedIndex, true, currentTypeInfo);
    }

    @Override
    public void submit() {
        // Nothing is sent unless at least one type has items; validateRequests shows the toast
        // otherwise.
        if (validateRequests()) {
            if (!isDetailMode) {
                //提交新的开单
                submitNewBill();
            } else {
                //保存开单
                saveBill();
            }
        }
    }

    //检查每个对应的开单类型是否有选择数据
    private boolean validateRequests() {
        // Clears the pending list first and then copies in each request that has a non-empty drug
        // list. Example: type A with two drugs and type B with none leaves only A pending. The
        // order follows HashMap iteration, not tab order.
        pendingRequests.clear();
        if (requestsByType != null && requestsByType.size() > 0) {
            Iterator<String> keys = requestsByType.keySet().iterator();
            while (keys.hasNext()) {
                OpenDrugBillReqInfo req = requestsByType.get(keys.next());
                if (req != null && !Util.isEmpty(req.drugs)) {
                    pendingRequests.add(req);
                }
            }
            if (!Util.isEmpty(pendingRequests)) {
                return true;
            } else {
                ToastUtil.show(context, "没有任何的开单数据，请先添加");
            }
        } else {
            ToastUtil.show(context, "没有任何的开单数据，请先添加");
        }

        return false;
    }

    /**
     * 提交新的开单
     */
    private void submitNewBill() {
        try {
            LoadingDialog.showLoading(context);
            // Integer.valueOf throws for a non-numeric recordId; the catch below then closes the
            // dialog and nothing is sent.
            HttpUtil.createOrders(Integer.valueOf(recordId), pendingRequests).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object response) {
                    LoadingDialog.hideLoading();
                    ToastUtil.show(context, "提交成功");
                    //发送事件给开单界面，刷新开单列表
                    EventBus.getDefault().post(new Event.SubmitBillSuccess());
                    //关闭界面
                    closeView();
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * 保存开单
     */
    private void saveBill() {
        try {
            LoadingDialog.showLoading(context);
            // Reads bill.getBillNo(), so this path needs the bill that was passed to init.
            HttpUtil.updateOrderDetail(bill.getBillNo(), Integer.valueOf(recordId), pendingRequests).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object response) {
                    LoadingDialog.hideLoading();
                    ToastUtil.show(context, "保存成功");
                    //发送事件给开单界面，刷新开单列表
                    EventBus.getDefault().post(new Event.SubmitBillSuccess());
                    //关闭界面
                    closeView();
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Finishes only when the context is an Activity; any other context leaves the screen open.
     */
    private void closeView() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    //获取就诊记录
    private void loadMedicalRecord() {
        try {
            LoadingDialog.showLoading(context);
            // The response goes to FindMedicalRecordDetailSubscriber, which shows the patient.
            HttpUtil.getClinicRecord(this.recordId).subscribe(new FindMedicalRecordDetailSubscriber());
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrderTypeDataEvent(Event.AddOrderTypeDataEvent event) {
        if (event != null) {
            String typeCode = event.orderTypeCode;
            List<DrugBean> data = event.drugs;
            OpenDrugBillReqInfo req = requestsByType.get(typeCode);
            if (req == null) {
                req = new OpenDrugBillReqInfo();
                req.setBillId(Integer.valueOf(recordId));
                req.setBillNo(typeCode);
                req.setDrugs(data);
                requestsByType.put(typeCode, req);
            } else {
                req.setBillNo(typeCode);
                req.setDrugs(data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTypeTitleEvent(Event.UpdateTypeTitleEvent event) {
        // Only handled when the view is a MultiOpenBillActivity; the event title fills the format
        // of the new-bill or detail title string.
        if (event != null && view != null && view instanceof MultiOpenBillActivity) {
            //更新标题
            String title = "";
            if (!isDetailMode) {
                title = context.getString(R.string.txt_multi_open_bill_title, event.title);
            } else {
                title = context.getString(R.string.txt_multi_open_bill_detail_title, event.title);
            }
            ((MultiOpenBillActivity) view).setTitleText(title);
        }
    }

    /**
     * 更新对应开单类型的请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCyDataEvent(Event.UpdateCyDataEvent event) {
        // Looks up the stored request by the incoming billNo and copies only billKind and remark.
        // A type with no request yet, because no items were added, ignores the event.
        if (event != null) {
            OpenDrugBillReqInfo req = event.reqInfo;
            if (req != null) {
                String typeCode = req.billNo;
                // req now points at the stored request; event.reqInfo still holds the incoming
                // values.
                req = requestsByType.get(typeCode);
                //更新请求数据
                if (req != null) {
                    req.billKind = event.reqInfo.billKind;
                    req.remark = event.reqInfo.remark;
                }
            }
        }
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inner class so that onNext can reach the outer view.
     */
    class FindMedicalRecordDetailSubscriber extends Subscriber {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

        @Override
        public void onNext(Object response) {
            LoadingDialog.hideLoading();
            ResultInfo<ShowMedicalRecordRespInfo> result = (ResultInfo<ShowMedicalRecordRespInfo>) response;
            if (result != null) {
                ShowMedicalRecordRespInfo record = result.data;
                if (record != null) {
                    // A null result or a null record shows nothing.
                    view.showPatient(record.patient);
                }
            }
        }
    }
}
