/*
 * Drives a treatment-order entry screen: it loads a saved bill, fetches option lists for five
 * sections (project, size, body part, sample, running department), lets the user pick from them in
 * a selection dialog, and collects the finished entries in projectList. Each select method shows
 * its cached list when there is one; otherwise it calls loadOptions, whose response stores the
 * list and opens the dialog. Searches posted on the EventBus reuse loadOptions to refill the open
 * dialog. Picks are cached in the attached TreatmentProjectView, and per-list index fields
 * remember which entry carries the active flag so it can be cleared later.
 */
package com.dj.drawbill.operation.presenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;
import com.dj.drawbill.bean.response.GetOrderTypeItemsRespInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.ITreatmentContract;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.ui.fragment.DrugFragment;
import com.dj.drawbill.ui.fragment.RadiateFragment;
import com.dj.drawbill.ui.fragment.SuperSoundFragment;
import com.dj.drawbill.ui.fragment.TreatmentFragment;
import com.dj.drawbill.utils.ParcelHelper;
import com.dj.drawbill.views.dialog.SelectProjectDialog;
import com.dj.drawbill.views.view.TreatmentProjectView;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class TreatmentPresenter implements ITreatmentContract.IPresenter {
    private ITreatmentContract.IView contractView;
    private Context context;
    private TreatmentProjectView projectView;
    private int typeIndex;
    /**
     * Key of a saved bill; when it is non-empty, initOrder fetches that bill through loadDrugBill,
     * so setBillKey must run before initOrder.
     */
    private String billKey;
    private OrderTypeInfo orderType;
    /**
     * Request whose bill id initReqInfo parses from recordId; it is created only once, so repeated
     * initOrder calls reuse the same instance.
     */
    private OpenDrugBillReqInfo reqInfo;
    /**
     * Taken from orderType.unit in initOrder and sent with every AddOrderTypeDataEvent; it stays
     * null when initOrder gets a null order type.
     */
    private String orderTypeCode;
    /**
     * Reservation id used as the bill id, for fetching order types and as a fragment argument;
     * initOrder overwrites the empty default.
     */
    private String recordId = "";
    /**
     * Kept after creation so loadOptions can push search results, or the restored full list, into
     * the dialog of the section being searched; each is null until its dialog is first built.
     */
    private SelectProjectDialog itemDialog, sizeDialog, sectionDialog, sampleDialog, runDeptDialog;
    private String keyword = "";
    /**
     * Entry last passed to showProject; addProject replaces it in projectList when the button
     * reads as save.
     */
    private DrugBean selectedDrug;
    /**
     * Entries added to the bill so far; replaced by the drugs of a loaded bill and summed by
     * updateTotal.
     */
    private List<DrugBean> projectList = new ArrayList<>();

    /**
     * Index into the matching full list of the entry last picked in that section, or -1 when
     * nothing has been picked; used to clear that entry's active flag on the next pick and after
     * addProject.
     */
    int projectIndex = -1;
    int sizeIndex = -1;
    int sectionIndex = -1;
    int sampleIndex = -1;
    int runDeptIndex = -1;

    /**
     * Full option lists per section, fetched once with an empty keyword and reused by the select
     * methods while non-empty.
     */
    private List<DrugBean> itemList = new ArrayList<>();
    private List<DrugBean> sizeList = new ArrayList<>();
    private List<DrugBean> sectionList = new ArrayList<>();
    private List<DrugBean> sampleList = new ArrayList<>();
    private List<DrugBean> runDeptList = new ArrayList<>();
    /**
     * Latest search result for whichever section was searched; this one list is shared by all five
     * dialogs.
     */
    private List<DrugBean> searchResults = new ArrayList<>();
    /**
     * Order types behind the tabs, filled by loadOrderTypes; selectTab and buildFragments read it
     * by index.
     */
    private List<OrderTypeInfo> orderTypes;

    /**
     * Index of the selected tab; -1 before the first selectTab, so no previous tab is deselected
     * then.
     */
    private int currentTab = -1;
    /**
     * Section currently being selected or searched; each select and show method sets it before
     * use.
     */
    private int currentType;

    public TreatmentPresenter(ITreatmentContract.IView view, Context context) {
        contractView = view;
        this.context = context;
    }

    /**
     * Registers for SearchEvent and RemoveDrugEvent; stop must be called to unregister, otherwise
     * the bus keeps a reference to this presenter.
     */
    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    @Override
    public void setBillKey(String billKey) {
        this.billKey = billKey;
    }

    /**
     * Stores the type and its unit code, builds the request, hides the tabs and loads the saved
     * bill only if setBillKey gave a non-empty key.
     */
    @Override
    public void initOrder(OrderTypeInfo orderType, String reservationId) {
        this.orderType = orderType;
        if (this.orderType != null) {
            this.orderTypeCode = this.orderType.unit;
        }
        // recordId must be assigned before initReqInfo(), which parses it into the bill id.
        this.recordId = reservationId;
        initReqInfo();
        contractView.setTabsVisible(false);
        if (!StringUtil.isEmpty(billKey)) {
            loadDrugBill();
        }
    }

    /**
     * Fetches the saved bill and, when the response has data, takes its drugs as projectList and
     * posts CreateAllDrugEvent with the whole bill; the bill read here is a local value and does
     * not replace the reqInfo field. The loading dialog is hidden on result and on error, and the
     * outer catch covers exceptions thrown while subscribing.
     */
    private void loadDrugBill() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getDrugBill(billKey).subscribe(new Subscriber<ResultInfo<OpenDrugBillReqInfo>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(ResultInfo<OpenDrugBillReqInfo> info) {
                    LoadingDialog.hideLoading();
                    OpenDrugBillReqInfo reqInfo = info.data;
                    if (reqInfo != null) {
                        projectList = reqInfo.drugs;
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
     * Parses recordId into the bill id, so "1024" sets bill id 1024; a null, empty or non-numeric
     * id throws NumberFormatException, which is caught and logged, leaving the bill id as it was.
     */
    private void initReqInfo() {
        if (reqInfo == null) {
            reqInfo = new OpenDrugBillReqInfo();
        }
        try {
            int billId = Integer.valueOf(this.recordId);
            reqInfo.setBillId(billId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any select or show method, since all of them read projectView.
     */
    @Override
    public void attachView(TreatmentProjectView projectView) {
        this.projectView = projectView;
    }

    /**
     * Maps a section type to its option code and reruns loadOptions in search mode with the
     * keyword; a type matching none of the five sections only stores keyword and type. The project
     * branch reads orderType.unit, so initOrder must have received a non-null order type.
     */
    @Override
    public void applySearch(int type, String keyword) {
        this.keyword = keyword;
        this.currentType = type;
        if (type == Constants.treatProjectSection) {
            loadOptions(true, this.orderType.unit);
        } else if (type == Constants.treatSizeSection) {
            loadOptions(true, Constants.sizeCode);
        } else if (type == Constants.treatBodyPartSection) {
            loadOptions(true, Constants.bodyPartKey);
        } else if (type == Constants.treatSampleSection) {
            loadOptions(true, Constants.sampleCode);
        } else if (type == Constants.treatRunDeptSection) {
            loadOptions(true, Constants.runDeptCode);
        }
    }

    /**
     * Each select method marks its section as current, then opens the dialog on the cached list
     * or, when that list is empty, fetches it; the fetch response then opens the dialog itself.
     */
    @Override
    public void selectProject() {
        this.currentType = Constants.treatProjectSection;
        if (Util.isEmpty(itemList)) {
            loadOptions(false, this.orderType.unit);
        } else {
            showItemDialog();
        }
    }

    @Override
    public void selectProjectSize() {
        this.currentType = Constants.treatSizeSection;
        if (Util.isEmpty(sizeList)) {
            loadOptions(false, Constants.sizeCode);
        } else {
            showSizeDialog();
        }
    }

    @Override
    public void selectSection() {
        this.currentType = Constants.treatBodyPartSection;
        if (Util.isEmpty(sectionList)) {
            loadOptions(false, Constants.bodyPartKey);
        } else {
            showSectionDialog();
        }
    }

    @Override
    public void selectSample() {
        this.currentType = Constants.treatSampleSection;
        if (Util.isEmpty(sampleList)) {
            loadOptions(false, Constants.sampleCode);
        } else {
            showSampleDialog();
        }
    }

    @Override
    public void selectRunDept() {
        this.currentType = Constants.treatRunDeptSection;
        if (Util.isEmpty(runDeptList)) {
            loadOptions(false, Constants.runDeptCode);
        } else {
            showRunDeptDialog();
        }
    }

    /**
     * Each show method builds a new dialog from the full list, preselecting the bean the view has
     * cached for that section, and keeps the dialog in its field so later searches can refill it.
     */
    private void showItemDialog() {
        String title = context.getString(R.string.txt_project_title);
        this.currentType = Constants.treatProjectSection;
        DrugBean drugBean = projectView.getCachedBean(currentType);
        itemDialog = createSelectDialog(projectView.arrowProject, currentType, title, drugBean, itemList);
        if (!itemDialog.isShowing()) {
            itemDialog.show();
        }
    }

    private void showSizeDialog() {
        String title = context.getString(R.string.txt_project_size_title);
        this.currentType = Constants.treatSizeSection;
        DrugBean drugBean = projectView.getCachedBean(currentType);
        sizeDialog = createSelectDialog(projectView.arrowSize, currentType, title, drugBean, sizeList);
        if (!sizeDialog.isShowing()) {
            sizeDialog.show();
        }
    }

    private void showSectionDialog() {
        String title = context.getString(R.string.txt_project_section_title);
        this.currentType = Constants.treatBodyPartSection;
        DrugBean drugBean = projectView.getCachedBean(currentType);
        sectionDialog = createSelectDialog(projectView.arrowSection, currentType, title, drugBean, sectionList);
        if (!sectionDialog.isShowing()) {
            sectionDialog.show();
        }
    }

    private void showSampleDialog() {
        String title = context.getString(R.string.txt_project_sample_title);
        this.currentType = Constants.treatSampleSection;
        DrugBean drugBean = projectView.getCachedBean(currentType);
        sampleDialog = createSelectDialog(projectView.arrowSample, currentType, title, drugBean, sampleList);
        if (!sampleDialog.isShowing()) {
            sampleDialog.show();
        }
    }

    private void showRunDeptDialog() {
        String title = context.getString(R.string.txt_project_run_dept_title);
        this.currentType = Constants.treatRunDeptSection;
        DrugBean drugBean = projectView.getCachedBean(currentType);
        runDeptDialog = createSelectDialog(projectView.arrowRunDept, currentType, title, drugBean, runDeptList);
        if (!runDeptDialog.isShowing()) {
            runDeptDialog.show();
        }
    }

    /**
     * Rotates the section's arrow open and builds a selection dialog whose callbacks update the
     * active-flag index and the view's cached bean on a pick and rotate the arrow back on close.
     * The captured type decides which list and index the callback works on.
     */
    private SelectProjectDialog createSelectDialog(final ImageView arrow, final int type, String title, DrugBean selectedBean, List<DrugBean> dataList) {
        projectView.rotateArrow(arrow, true);
        return SelectProjectDialog.show(context)
                .setSearchLabel(type, title)
                .setSelectedDrug(selectedBean)
                .setDrugs(dataList)
                .setOnClickCallback(new SelectProjectDialog.OnClickCallback() {
            @Override
            public void onDrugSelected(DrugBean drug) {
                // clear the flag of the previously picked entry of this list
                if (type == Constants.treatProjectSection) {
                    // The range check skips the -1 value that means nothing has been picked in
                    // this section yet.
                    if (projectIndex >= 0 && projectIndex < itemList.size()) {
                        itemList.get(projectIndex).setActive(false);
                    }
                } else if (type == Constants.treatSizeSection) {
                    if (sizeIndex >= 0 && sizeIndex < sizeList.size()) {
                        sizeList.get(sizeIndex).setActive(false);
                    }
                } else if (type == Constants.treatBodyPartSection) {
                    if (sectionIndex >= 0 && sectionIndex < sectionList.size()) {
                        sectionList.get(sectionIndex).setActive(false);
                    }
                } else if (type == Constants.treatSampleSection) {
                    if (sampleIndex >= 0 && sampleIndex < sampleList.size()) {
                        sampleList.get(sampleIndex).setActive(false);
                    }
                } else if (type == Constants.treatRunDeptSection) {
                    if (runDeptIndex >= 0 && runDeptIndex < runDeptList.size()) {
                        runDeptList.get(runDeptIndex).setActive(false);
                    }
                }

                // A null pick skips caching, but the button state below is still refreshed.
                if (drug != null) {
                    boolean reload = false;
                    if (!Util.isEmpty(projectList)) {
                        // An entry already in projectList (found by indexOf, so by DrugBean
                        // equality) is rejected with a duplicate-item toast and nothing is cached;
                        // the old index is kept, but its flag has already been cleared above.
                        int index = projectList.indexOf(drug);
                        if (index >= 0) {
                            reload = true;
                            ToastUtil.showToast(context, "项目重复，请重新选择");
                        }
                    }

                    if (!reload) {
                        // Stores the result of ParcelHelper.copy(drug) rather than the dialog's
                        // instance, then shows it in the form for this section.
                        projectView.cacheBean(type, (DrugBean) ParcelHelper.copy(drug));
                        projectView.showCachedBean(type);
                        // Records where the pick sits in the full list; a pick from search results
                        // with no equal entry in the full list gives -1, so its flag is never
                        // cleared later.
                        if (type == Constants.treatProjectSection) {
                            projectIndex = itemList.indexOf(drug);
                        } else if (type == Constants.treatSizeSection) {
                            sizeIndex = sizeList.indexOf(drug);
                        } else if (type == Constants.treatBodyPartSection) {
                            sectionIndex = sectionList.indexOf(drug);
                        } else if (type == Constants.treatSampleSection) {
                            sampleIndex = sampleList.indexOf(drug);
                        } else if (type == Constants.treatRunDeptSection) {
                            runDeptIndex = runDeptList.indexOf(drug);
                        }
                    }
                }
                // Runs for every pick, including rejected and null ones, so the button matches the
                // current form.
                projectView.updateButtonState();
            }

            @Override
            public void onClosed() {
                projectView.rotateArrow(arrow, false);
            }
        });
    }

    /**
     * Loads or searches one section's options by code. Not searching, it shows loading, fetches
     * with an empty keyword, stores the result as the section's full list and opens its dialog.
     * Searching with an empty keyword, it puts the stored full list back into the dialog without a
     * request; otherwise it fetches with the keyword and shows the results in the dialog. Codes
     * matching no named section fall to the project list.
     */
    private void loadOptions(final boolean searching, final String code) {
        try {
            if (!searching) {
                LoadingDialog.showLoading(context);
            } else if (StringUtil.isEmpty(keyword)) {
                // an empty search restores the full list
                if (Constants.sizeCode.equals(code)) {
                    if (sizeDialog != null) {
                        sizeDialog.setDrugs(sizeList);
                    }
                } else if (Constants.bodyPartKey.equals(code)) {
                    if (sectionDialog != null) {
                        sectionDialog.setDrugs(sectionList);
                    }
                } else if (Constants.sampleCode.equals(code)) {
                    if (sampleDialog != null) {
                        sampleDialog.setDrugs(sampleList);
                    }
                } else if (Constants.runDeptCode.equals(code)) {
                    if (runDeptDialog != null) {
                        runDeptDialog.setDrugs(runDeptList);
                    }
                } else {
                    if (itemDialog != null) {
                        itemDialog.setDrugs(itemList);
                    }
                }
                // Returning here skips the request, so no loading dialog was shown and none needs
                // hiding.
                return;
            }
            // The keyword is sent only in search mode; a plain load always asks for the unfiltered
            // list.
            HttpUtil.getOrderItemsByCode(code, searching ? keyword : "").subscribe(new Subscriber<ResultInfo<GetOrderTypeItemsRespInfo>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(ResultInfo<GetOrderTypeItemsRespInfo> info) {
                    LoadingDialog.hideLoading();
                    GetOrderTypeItemsRespInfo respInfo = info.data;
                    // A response without data yields an empty list, so the dialog still opens with
                    // no entries, and the next select call fetches again because the cached list
                    // is empty.
                    List<DrugBean> list = new ArrayList<>();
                    if (respInfo != null) {
                        list = respInfo.drugs;
                    }

                    // Codes are matched ignoring case here, with the same fall-through to the
                    // project list as above.
                    if (Constants.sizeCode.equalsIgnoreCase(code)) {
                        if (!searching) {
                            // Not searching, the full list is replaced and the dialog opened;
                            // searching, only searchResults and the open dialog change, leaving
                            // the full list intact for an empty-keyword restore.
                            TreatmentPresenter.this.sizeList = list;
                            showSizeDialog();
                        } else {
                            searchResults = list;
                            if (sizeDialog != null) {
                                sizeDialog.setDrugs(searchResults);
                            }
                        }
                    } else if (Constants.bodyPartKey.equalsIgnoreCase(code)) {
                        if (!searching) {
                            TreatmentPresenter.this.sectionList = list;
                            showSectionDialog();
                        } else {
                            searchResults = list;
                            if (sectionDialog != null) {
                                sectionDialog.setDrugs(searchResults);
                            }
                        }
                    } else if (Constants.sampleCode.equalsIgnoreCase(code)) {
                        if (!searching) {
                            TreatmentPresenter.this.sampleList = list;
                            showSampleDialog();
                        } else {
                            searchResults = list;
                            if (sampleDialog != null) {
                                sampleDialog.setDrugs(searchResults);
                            }
                        }
                    } else if (Constants.runDeptCode.equalsIgnoreCase(code)) {
                        if (!searching) {
                            TreatmentPresenter.this.runDeptList = list;
                            showRunDeptDialog();
                        } else {
                            searchResults = list;
                            if (runDeptDialog != null) {
                                runDeptDialog.setDrugs(searchResults);
                            }
                        }
                    } else {
                        if (!searching) {
                            TreatmentPresenter.this.itemList = list;
                            showItemDialog();
                        } else {
                            searchResults = list;
                            if (itemDialog != null) {
                                itemDialog.setDrugs(searchResults);
                            }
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
     * When the button text equals the save-template string and an entry was opened through
     * showProject, that entry is replaced at its index in projectList (update becomes true even if
     * it is no longer there); otherwise the form's entry is appended. Then the active flags are
     * cleared, the view receives the entry, the button is disabled and the whole projectList is
     * posted with orderTypeCode.
     */
    @Override
    public void addProject() {
        if (canSave()) {
            boolean update = false;
            String buttonText = projectView.getButtonText();
            if (context.getString(R.string.txt_save_template).equals(buttonText)) {
                if (selectedDrug != null) {
                    int index = projectList.indexOf(selectedDrug);
                    if (index >= 0) {
                        projectList.remove(index);
                        projectList.add(index, projectView.getProjectInfo());
                    }
                    update = true;
                }
            } else {
                projectList.add(projectView.getProjectInfo());
            }

            resetSelectedFlags();
            projectView.submitProject(projectView.getProjectInfo(), selectedDrug, update);
            projectView.setButtonState(false);
            EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeCode, projectList));
        }
    }

    /**
     * Loads an existing entry into the form and remembers it as selectedDrug so addProject can
     * replace it; edit sets the button state.
     */
    @Override
    public void showProject(DrugBean bean, boolean edit) {
        selectedDrug = bean;
        projectView.setValue(bean);
        projectView.setButtonState(edit);
    }

    /**
     * Clears the active flag of the last pick in each section; indices are checked only against -1
     * here, and any exception is caught and logged.
     */
    private void resetSelectedFlags() {
        try {
            if (projectIndex >= 0) {
                itemList.get(projectIndex).active = false;
            }
            if (sizeIndex >= 0) {
                sizeList.get(sizeIndex).active = false;
            }
            if (sectionIndex >= 0) {
                sectionList.get(sectionIndex).active = false;
            }
            if (sampleIndex >= 0) {
                sampleList.get(sampleIndex).active = false;
            }
            if (runDeptIndex >= 0) {
                runDeptList.get(runDeptIndex).active = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums quantity times price over projectList; for example, quantities 2 and 1 at prices 3.5
     * and 10 give 17.0, shown as "总额：17.0". A zero total, including an empty list, sends an empty
     * string.
     */
    @Override
    public void updateTotal() {
        float total = 0.0f;
        String totalStr = "";
        if (!Util.isEmpty(projectList)) {
            for (int i = 0; i < projectList.size(); i++) {
                DrugBean drugBean = projectList.get(i);
                float price = drugBean.getPrice();
                total += drugBean.getQuantity() * price;
            }
        }
        if (total != 0.0f) {
            totalStr = "总额：" + total;
        }
        contractView.showTotal(totalStr);
    }

    /**
     * Removes the first entry equal to drugBean through List.remove(Object); skipped when
     * Util.isEmpty reports the list as empty.
     */
    @Override
    public void removeProject(DrugBean drugBean) {
        if (!Util.isEmpty(projectList)) {
            projectList.remove(drugBean);
        }
    }

    /**
     * Saving requires the view to produce an entry; null means the input was not valid, and a
     * toast asks for correct values.
     */
    private boolean canSave() {
        if (projectView.getProjectInfo() == null) {
            ToastUtil.show(context, "请输入正确的数值");
            return false;
        }
        return true;
    }

    /**
     * Finishes the host activity only when the view still returns one.
     */
    @Override
    public void closePage() {
        if (contractView.getHostActivity() != null) {
            contractView.getHostActivity().finish();
        }
    }

    /**
     * Runs on the main thread for each SearchEvent posted while registered, between start and
     * stop, and forwards it to applySearch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(Event.SearchEvent searchEvent) {
        if (searchEvent != null) {
            applySearch(searchEvent.searchType, searchEvent.keyword);
        }
    }

    /**
     * Clears the form only when the removed bean is the very instance the view returns as its
     * current entry, because the check compares references, not equality; projectList is not
     * changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveDrugEvent(Event.RemoveDrugEvent removeDrugEvent) {
        if (removeDrugEvent != null) {
            DrugBean bean = removeDrugEvent.drug;
            if (bean != null && bean == projectView.getProjectInfo()) {
                projectView.clearForm();
                projectView.setButtonState(false);
            }
        }
    }

    /**
     * Fetches the order types for recordId; a non-empty result builds one fragment per type, shows
     * the tabs and selects the first, while an empty result shows a toast saying there are no
     * order types.
     */
    private void loadOrderTypes() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getOrderTypes(recordId).subscribe(new Subscriber<ResultInfo<List<OrderTypeInfo>>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(ResultInfo<List<OrderTypeInfo>> response) {
                    LoadingDialog.hideLoading();
                    orderTypes = response.data;
                    if (!Util.isEmpty(orderTypes)) {
                        buildFragments();
                        contractView.showOrderTypes(orderTypes);
                        selectTab(0);
                    } else {
                        ToastUtil.showToast(context, "暂无可下医嘱的类型数据");
                    }
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Appends one fragment per order type to the view's fragment list, chosen by parent code: drug
     * and herb codes get DrugFragment, the ris code RadiateFragment, the us code
     * SuperSoundFragment, lis and other codes TreatmentFragment in lab mode, and any other code
     * TreatmentFragment in treatment mode. The tabs then become visible, undoing the hiding done
     * in initOrder.
     */
    private void buildFragments() {
        List<BaseFragment> fragments = contractView.getFragments();
        int length = orderTypes.size();
        for (int i = 0; i < length; i++) {
            OrderTypeInfo info = orderTypes.get(i);
            String code = info.getParentCode();
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString(Constants.reservationIdKey, recordId);
            if (Constants.drugType.equals(code)) {
                fragment = new DrugFragment();
                bundle.putInt(Constants.typeKey, Constants.drugFragmentType);
                fragment.setArguments(bundle);
            } else if (Constants.herbType.equals(code)) {
                fragment = new DrugFragment();
                bundle.putInt(Constants.typeKey, Constants.herbFragmentType);
                fragment.setArguments(bundle);
            } else if (Constants.risType.equals(code)) {
                // RadiateFragment and SuperSoundFragment get no arguments, so the bundle with the
                // reservation id is not attached to them.
                fragment = new RadiateFragment();
            } else if (Constants.usType.equals(code)) {
                fragment = new SuperSoundFragment();
            } else if (Constants.lisType.equals(code) || Constants.otherType.equals(code)) {
                fragment = new TreatmentFragment();
                bundle.putInt(Constants.typeKey, Constants.labFragmentType);
                fragment.setArguments(bundle);
            } else {
                fragment = new TreatmentFragment();
                bundle.putInt(Constants.typeKey, Constants.treatmentFragmentType);
                fragment.setArguments(bundle);
            }
            fragments.add(fragment);
        }
        contractView.refreshFragments();
        contractView.setTabsVisible(true);
    }

    /**
     * Deselects the previous tab before selecting the new one; orderTypes must already be loaded
     * and index must lie within it. For example, from tab 0, selectTab(2) unselects tab 0 and
     * selects tab 2.
     */
    @Override
    public void selectTab(int index) {
        if (this.currentTab != -1) {
            OrderTypeInfo orderType = orderTypes.get(currentTab);
            contractView.setTabSelected(this.currentTab, false, orderType);
        }
        this.currentTab = index;
        OrderTypeInfo orderType = orderTypes.get(currentTab);
        contractView.setTabSelected(this.currentTab, true, orderType);
    }
}
