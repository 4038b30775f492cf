/*
 * Drives the herbal prescription form. It loads the drug catalogue, the remark dictionary and the
 * dose units through HttpUtil into selection dialogs, keeps the bill's drug list, and sends the
 * bill with HttpUtil.openDrugBill. setPrescNo must come before setOrderInfo for a saved bill to be
 * loaded, and setOrderInfo also builds the request object that later total and remark changes
 * write into. Changes are published on EventBus. Between start and stop the presenter also
 * receives SearchEvent and RemoveDrugEvent. The form itself is the DrugChineseProjectView given to
 * attachView, and most dialog and add steps call it directly.
 */
package com.dj.drawbill.operation.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.ShowMedicalRecordRespInfo;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;
import com.dj.drawbill.bean.response.GetOrderTypeItemsRespInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.IDrugContract;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.utils.ParcelHelper;
import com.dj.drawbill.views.dialog.SelectDrugProjectDialog;
import com.dj.drawbill.views.view.DrugChineseProjectView;
import com.ha.cjy.common.ui.base.BaseView;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 中药处方单
 */
public class ChineseDrugPresenter implements IDrugContract.IPresenter {
    /**
     * Supplies the dose-count and detail text, shows the total and the patient, and gives the
     * Activity that closePage finishes.
     */
    private IDrugContract.IView view;
    private Context context;
    /**
     * Stays "" until setOrderInfo. Integer.valueOf("") then throws inside prepareRequest, so
     * billId stays unset.
     */
    private String recordId = "";
    /**
     * Set only by attachView. The dialogs, addDrug and the remove handler use it without a null
     * check, so attachView must come before them.
     */
    private DrugChineseProjectView chineseProjectView;
    /**
     * A non-empty value means an existing bill is being edited; it is read in setOrderInfo.
     */
    private String prescNo;
    /**
     * The last keyword passed to search(); both the catalogue and the remark lookups read it.
     */
    private String searchKeyword = "";
    /**
     * The bill's drugs. loadBillDetail swaps in the server's list, and AddOrderTypeDataEvent
     * carries this same list object.
     */
    private List<DrugBean> drugList = new ArrayList<>();
    /**
     * Created once by prepareRequest and then reused, so the remark and billKind written between
     * submissions stay on it.
     */
    private OpenDrugBillReqInfo requestInfo;
    /**
     * The drug picked through editDrug; addDrug finds it with indexOf and replaces it in drugList.
     */
    private DrugBean selectedDrug;
    /**
     * Comes from OrderTypeInfo.unit. It serves as the catalogue query code, as billNo, and as the
     * code passed to openDrugBill.
     */
    private String orderTypeCode;
    /**
     * The index of the last picked item in catalogList (and remarkList below), whose active flag
     * the next pick clears; -1 means there is none.
     */
    int selectedCatalogIndex = -1;
    int selectedRemarkIndex = -1;
    /**
     * Replaced by a new dialog each time the catalogue is shown; keyword results are pushed into
     * the latest one.
     */
    private SelectDrugProjectDialog catalogDialog;
    private SelectDrugProjectDialog remarkDialog;
    /**
     * The full catalogue, fetched once and then reused by searchDrug while it is non-empty.
     */
    private List<DrugBean> catalogList = new ArrayList<>();
    private List<DrugBean> remarkList = new ArrayList<>();
    /**
     * The last keyword results; catalogue and remark searches both write here.
     */
    private List<DrugBean> fetchedList = new ArrayList<>();
    private int orderType;

    public ChineseDrugPresenter(IDrugContract.IView view, Context context) {
        this.view = view;
        this.context = context;
    }


    /**
     * Must be called before setOrderInfo, because the saved bill is loaded only there.
     */
    @Override
    public void setPrescNo(String prescNo) {
        this.prescNo = prescNo;
    }

    @Override
    public void setOrderInfo(OrderTypeInfo info, String recordId) {
        this.recordId = recordId;
        if (info != null) {
            // When info is null, orderTypeCode keeps its previous value.
            this.orderTypeCode = info.unit;
        }
        // The request object exists before the saved bill is loaded, so later
        // onMedicineDetailChanged/calculateTotalPrice calls have something to write into.
        prepareRequest();
        //修改
        if (!StringUtil.isEmpty(prescNo)) {
            loadBillDetail();
        }
    }


    /**
     * Fetches the saved bill by prescNo. On success the returned drug list becomes drugList and
     * CreateAllDrugEvent lets listeners build their rows. A null data field changes nothing, and
     * an error only closes the loading dialog.
     */
    private void loadBillDetail() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getBillDetail(prescNo).subscribe(new Subscriber() {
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
                    ResultInfo<OpenDrugBillReqInfo> info = (ResultInfo) o;
                    OpenDrugBillReqInfo reqInfo = info.data;
                    if (reqInfo != null) {
                        // Takes the response's list object itself, so later adds and removes work
                        // on it.
                        drugList = reqInfo.drugs;
                        //创建药品列表
                        EventBus.getDefault().post(new Event.CreateAllDrugEvent(reqInfo));
                    }

                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Both assignments share one try block. If recordId is not a decimal integer, Integer.valueOf
     * throws and billNo is left unchanged too. Example: recordId "12" sets billId to 12 and billNo
     * to orderTypeCode.
     */
    private void prepareRequest() {
        if (requestInfo == null) {
            requestInfo = new OpenDrugBillReqInfo();
        }

        try {
            requestInfo.setBillId(Integer.valueOf(this.recordId));
            requestInfo.billNo = this.orderTypeCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void attachView(BaseView itemView) {
        // Any other view type is ignored and leaves chineseProjectView as it was.
        if (itemView != null && itemView instanceof DrugChineseProjectView) {
            chineseProjectView = (DrugChineseProjectView) itemView;
        }
    }

    @Override
    public void search(int searchType, String keyword) {
        this.searchKeyword = keyword;
        // Only catalog searches start a request; any other type just stores the keyword.
        if (searchType == Constants.catalogSection) {
            loadCatalog(true);
        }
    }

    /**
     * The first call fetches the full catalogue behind a loading dialog and opens the dialog when
     * the data arrives; later calls open it from the cache. An empty server result leaves the
     * cache empty, so the next call fetches again.
     */
    @Override
    public void searchDrug() {
        if (Util.isEmpty(catalogList)) {
            loadCatalog(false);
        } else {
            showCatalogDialog();
        }
    }

    /**
     * Preselects the drug the form already holds for the catalogue section.
     */
    private void showCatalogDialog() {
        String title = context.getString(R.string.txt_medicine_catalog_title);
        int type = Constants.catalogSection;
        DrugBean selectedDrug = chineseProjectView.getDrugBean(type);
        ImageView arrow = chineseProjectView.searchArrow;
        catalogDialog = createSelectDialog(arrow, type, title, selectedDrug, catalogList);

        if (!catalogDialog.isShowing()) {
            catalogDialog.show();
        }
    }

    /**
     * Works like showCatalogDialog, but for the remark section (type 5) and the cached remarkList.
     */
    private void showRemarkDialog() {
        String title = context.getString(R.string.txt_medical_remark_title);
        int type = Constants.medicalRemarkSection;
        DrugBean selectedDrug = chineseProjectView.getDrugBean(type);
        ImageView arrow = chineseProjectView.remarkArrow;
        remarkDialog = createSelectDialog(arrow, type, title, selectedDrug, remarkList);

        if (!remarkDialog.isShowing()) {
            remarkDialog.show();
        }
    }

    /**
     * Turns the arrow open now and back on dismiss. On a pick, the previous pick's active flag is
     * cleared first, even when the new pick is then rejected as a duplicate.
     */
    private SelectDrugProjectDialog createSelectDialog(ImageView arrow, int type, String title, DrugBean selectedDrug, List<DrugBean> list) {
        chineseProjectView.animateArrow(arrow, true);
        return SelectDrugProjectDialog.showDialog(context)
                .setSearchType(type, title)
                .setSelectedDrug(selectedDrug)
                .setDrugs(list)
                .setOnClickCallback(new SelectDrugProjectDialog.OnClickCallback() {

                    @Override
                    public void onDrugSelected(DrugBean bean) {
                        if (type == Constants.catalogSection) {
                            if (selectedCatalogIndex >= 0 && selectedCatalogIndex < catalogList.size()) {
                                catalogList.get(selectedCatalogIndex).setActive(false);
                            }
                        } else if (type == Constants.medicalRemarkSection) {
                            if (selectedRemarkIndex >= 0 && selectedRemarkIndex < remarkList.size()) {
                                remarkList.get(selectedRemarkIndex).setActive(false);
                            }
                        }
                        if (bean != null) {
                            boolean duplicate = false;
                            if (!Util.isEmpty(drugList)) {
                                // List.indexOf compares with equals, so DrugBean.equals decides
                                // what counts as the same drug.
                                int index = drugList.indexOf(bean);
                                if (index >= 0) {
                                    duplicate = true;
                                    ToastUtil.show(context, "药品重复，请重新选择");
                                }
                            }
                            if (!duplicate) {
                                // The form receives the result of ParcelHelper.copy rather than
                                // the list item itself.
                                DrugBean cloneInfo = (DrugBean) ParcelHelper.copy(bean);
                                chineseProjectView.putDrugBean(type, cloneInfo);
                                chineseProjectView.showDrugBean(type);
                                if (type == Constants.catalogSection) {
                                    // A pick from keyword results may not be in catalogList.
                                    // indexOf then gives -1, and the next pick clears no flag.
                                    selectedCatalogIndex = catalogList.indexOf(bean);
                                } else if (type == Constants.medicalRemarkSection) {
                                    selectedRemarkIndex = remarkList.indexOf(bean);
                                }
                            }
                        }
                        // Runs for every pick, including null and rejected ones.
                        chineseProjectView.refreshAddButton();
                    }

                    @Override
                    public void onDismissed() {
                        chineseProjectView.animateArrow(arrow, false);
                    }
                });
    }

    /**
     * With fetch false, it loads the full list behind a loading dialog, caches it in catalogList
     * and opens the dialog. With fetch true, it runs a keyword search without a loading dialog: an
     * empty keyword puts the cached list back into the dialog without a request, and any other
     * keyword sends its results to fetchedList and into the dialog.
     */
    private void loadCatalog(boolean fetch) {
        try {
            if (!fetch) {
                LoadingDialog.showLoading(context);
            } else {
                if (StringUtil.isEmpty(searchKeyword)) {
                    if (catalogDialog != null) {
                        catalogDialog.setDrugs(catalogList);
                    }
                    return;
                }
            }
            // A full load asks for the whole list, whatever keyword a dialog searched last.
            HttpUtil.getOrderTypeItems(orderTypeCode, fetch ? searchKeyword : "").subscribe(new Subscriber() {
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
                    ResultInfo<GetOrderTypeItemsRespInfo> info = (ResultInfo) o;
                    // This local drugList shadows the field, so the bill's drugs are not touched
                    // here.
                    List<DrugBean> drugList = info.data.drugs;
                    if (!fetch) {
                        catalogList = drugList;
                        showCatalogDialog();
                    } else {
                        fetchedList = drugList;
                        if (catalogDialog != null) {
                            catalogDialog.setDrugs(fetchedList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Has the same two modes as loadCatalog, but queries the dictionary named by the orderTypeCode
     * parameter, which shadows the field, and caches the full result in remarkList.
     */
    private void loadRemarkList(boolean fetch, String orderTypeCode) {
        try {
            if (!fetch) {
                LoadingDialog.showLoading(context);
            } else {
                if (StringUtil.isEmpty(searchKeyword)) {
                    if (remarkDialog != null) {
                        remarkDialog.setDrugs(remarkList);
                    }
                    return;
                }
            }
            HttpUtil.getDictItems(orderTypeCode, fetch ? searchKeyword : "").subscribe(new Subscriber() {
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
                    ResultInfo<List<DrugBean>> info = (ResultInfo) o;
                    if (!fetch) {
                        remarkList = info.data;
                        showRemarkDialog();
                    } else {
                        fetchedList = info.data;
                        if (remarkDialog != null) {
                            remarkDialog.setDrugs(fetchedList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * An empty drug list only shows a toast asking for drugs first. On success it shows a toast,
     * posts SubmitBillSuccess and then finishes the Activity; on failure the form stays open.
     */
    private void submitBill() {
        try {
            if (Util.isEmpty(drugList)) {
                ToastUtil.show(context, "请先添加药品");
            } else {
                // Re-run so billId/billNo match the current order type. remark and billKind
                // already written by onMedicineDetailChanged/calculateTotalPrice go out in the same object.
                prepareRequest();
                requestInfo.setDrugs(drugList);
                HttpUtil.openDrugBill(orderTypeCode, requestInfo).subscribe(new Subscriber() {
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
                        ToastUtil.show(context, context.getString(R.string.txt_submit_success));
                        EventBus.getDefault().post(new Event.SubmitBillSuccess());
                        closePage();
                    }
                });
            }
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }


    @Override
    public void selectRemark() {
        // Fetches the herbal remark dictionary again behind a loading dialog every time, replacing
        // remarkList.
        loadRemarkList(false, Constants.tcmRemarkKey);
    }

    @Override
    public void addDrug() {
        // Dose and dose unit must both be set, and the dose a number, before anything is added or
        // replaced.
        boolean ok = validateDoseInput();
        if (ok) {
            boolean edit = false;
            String buttonText = chineseProjectView.getButtonText();
            // Edit mode is recognised only by the button showing the save-template text. In that
            // mode the form's drug replaces selectedDrug at the same index. If selectedDrug is
            // null or no longer in the list, the list stays as it is and edit stays false.
            if (context.getString(R.string.txt_save_template).equals(buttonText)) {//编辑模式
                //判断是否有选择的对象
                if (selectedDrug != null) {
                    edit = true;
                    int index = drugList.indexOf(selectedDrug);
                    if (index >= 0) {
                        drugList.remove(index);
                        drugList.add(index, chineseProjectView.getDrugInfo());
                    }
                }
            } else {
                // Appends without a duplicate check here; duplicates are turned away earlier, in
                // the selection dialog.
                drugList.add(chineseProjectView.getDrugInfo());
            }
            resetSelection();
            // selectedDrug is passed as the row to replace, and edit tells the view which case
            // applies.
            chineseProjectView.notifyAddDrug(chineseProjectView.getDrugInfo(), selectedDrug, edit);
            chineseProjectView.setButtonState(false);
            // Listeners get orderTypeCode together with the live drugList object.
            EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeCode, drugList));
        }
    }

    @Override
    public void onDoseChanged() {
        calculateTotalPrice();
    }

    /**
     * Fills the form from the drug and keeps it for the replace step in addDrug.
     */
    @Override
    public void editDrug(DrugBean selectedDrug, boolean isAdd) {
        this.selectedDrug = selectedDrug;
        chineseProjectView.setValue(selectedDrug);
        chineseProjectView.setButtonState(isAdd);
    }

    /**
     * Checks the dose text, then the dose unit, then that getDrugInfo is non-null, stopping at the
     * first failure with that step's toast.
     */
    private boolean validateDoseInput() {
        if (StringUtil.isEmpty(chineseProjectView.getDose())) {
            ToastUtil.show(context, "请输入剂量");
            return false;
        }
        if (StringUtil.isEmpty(chineseProjectView.getDoseUnit())) {
            ToastUtil.show(context, "请选择剂量单位");
            return false;
        }
        if (chineseProjectView.getDrugInfo() == null) {
            ToastUtil.show(context, "请输入正确的数值");
            return false;
        }
        return true;
    }

    /**
     * Clears the active flags but keeps the indexes. If a list was replaced by a shorter one, the
     * out-of-range get is caught and the rest is skipped.
     */
    private void resetSelection() {
        try {
            if (selectedCatalogIndex >= 0) {
                catalogList.get(selectedCatalogIndex).active = false;
            }
            if (selectedRemarkIndex >= 0) {
                remarkList.get(selectedRemarkIndex).active = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeDrug(DrugBean drugBean) {
        if (!Util.isEmpty(drugList)) {
            drugList.remove(drugBean);
        }
    }

    @Override
    public void onSubmitClick() {
        submitBill();
    }

    @Override
    public void closePage() {
        // Does nothing once the view no longer has an Activity.
        if (view.getActivity() != null) {
            view.getActivity().finish();
        }
    }


    @Override
    public void selectDoseUnit() {
        loadUnitList(1);
    }

    @Override
    public void onNumberUnitClick() {
        loadUnitList(2);
    }

    /**
     * The multiplier is the dose; empty or "0" counts as 1. Example: items 2.5×4 and 1×3 give 13;
     * dose "3" shows "总额：39.0". A non-integer dose such as "1.5" counts as 1 too.
     */
    @Override
    public void calculateTotalPrice() {
        String weight = "1";
        String number = view.getMedicineNumber();
        // The pattern allows at most nine digits, so Integer.valueOf below cannot overflow.
        // Example: 999999999 fits in an int, while "1234567890" fails the match and counts as 1.
        if (StringUtil.isEmpty(number) || number.equals("0") || !number.matches("\\d{1,9}")) {
            weight = "1";
        } else {
            weight = number;
        }
        String txt = "";
        float total = 0f;
        if (!Util.isEmpty(drugList)) {
            for (int index = 0; index < drugList.size(); index++) {
                DrugBean item = drugList.get(index);
                float price = item.getPrice();
                // The item's getTotalPrice value is used as its quantity.
                float quantity = item.getTotalPrice();
                total += price * quantity;
            }
        }
        // A zero sum leaves the text empty instead of showing a zero total.
        if (total != 0.0f) {
            txt = "总额：" + total * Integer.valueOf(weight);
        }
        if (requestInfo != null) {
            // billKind carries the dose count, for example 3, into the submitted request.
            requestInfo.billKind = Integer.valueOf(weight);
        }
        view.showTotalPrice(txt);
        // Posted even while requestInfo is still null, that is, before setOrderInfo has run.
        EventBus.getDefault().post(new Event.UpdateCyDataEvent(requestInfo));
    }

    @Override
    public void onMedicineDetailChanged() {
        // requestInfo must exist, which setOrderInfo ensures through prepareRequest.
        requestInfo.remark = view.getMedicineDetail();
        EventBus.getDefault().post(new Event.UpdateCyDataEvent(requestInfo));
    }

    /**
     * Lists the items' names, and a click hands back the name string itself. With type 1 it
     * becomes the dose unit; any click closes the dialog, which is 80% of the screen wide and 40%
     * high.
     */
    private void showUnitDialog(int type, List<DrugBean> list) {
        int size = list.size();
        String[] stringItems = new String[size];
        for (int index = 0; index < size; index++) {
            stringItems[index] = list.get(index).getName();
        }
        DialogPlus
                .newDialog(context)
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter(context, R.layout.item_group_dialog, R.id.tv_item_name, stringItems))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View v, int position) {
                        String unit = (String) o;
                        switch (type) {
                            case 1:
                                chineseProjectView.setDoseUnitText(unit);
                                break;
                            default:
                                break;
                        }
                        dialogPlus.dismiss();
                    }
                })
                .setExpanded(false)
                .setContentWidth((int) (ScreenUtil.getScreenWidth(context) * 0.8))
                .setContentHeight((int) (ScreenUtil.getScreenHeight(context) * 0.4))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .create()
                .show();
    }

    /**
     * Fetches the whole drug-unit dictionary on each call and passes type through to
     * showUnitDialog. An empty result opens no dialog.
     */
    private void loadUnitList(final int type) {
        try {
            HttpUtil.getDictItems(Constants.drugUnitKey, "").subscribe(new Subscriber() {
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
                    ResultInfo<List<DrugBean>> info = (ResultInfo) o;
                    if (!Util.isEmpty(info.data)) {
                        showUnitDialog(type, info.data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the patient of the fetched medical record; a null response or a null data field shows
     * nothing.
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
        public void onNext(Object o) {
            LoadingDialog.hideLoading();
            ResultInfo<ShowMedicalRecordRespInfo> info = (ResultInfo) o;
            if (info != null) {
                ShowMedicalRecordRespInfo data = info.data;
                if (data != null) {
                    view.showPatientInfo(data.patient);
                }
            }
        }
    }

    /**
     * Loads the record named by recordId behind a loading dialog, and
     * FindMedicalRecordDetailSubscriber handles the response.
     */
    private void loadMedicalRecordDetail() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.findMedicalRecordDetail(this.recordId).subscribe(new FindMedicalRecordDetailSubscriber());
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Bus searches take the same path as direct calls to search(), so only catalogue-section
     * events start a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(Event.SearchEvent event) {
        if (event != null) {
            search(event.searchType, event.keyword);
        }
    }

    /**
     * Clears the form only when the removed drug is the very object getDrugInfo returns (compared
     * with ==, not equals). drugList is not changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveDrugEvent(Event.RemoveDrugEvent event) {
        if (event != null && event.drug != null) {
            DrugBean info = event.drug;
            if (info == chineseProjectView.getDrugInfo()) {
                chineseProjectView.clearFields();
                chineseProjectView.setButtonState(false);
            }
        }
    }

    /**
     * Registers this presenter on the default EventBus; stop unregisters it, so the two calls must
     * be paired.
     */
    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onTabChanged(int position) {

    }

    @Override
    public void setOrderType(int type) {
        this.orderType = type;
    }

    /**
     * The herbal form has no route, frequency or group.
     */
    @Override
    public void selectGiveStyle() {
    }

    @Override
    public void selectFrequency() {
    }

    @Override
    public void selectGroup() {
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {

    }

}
