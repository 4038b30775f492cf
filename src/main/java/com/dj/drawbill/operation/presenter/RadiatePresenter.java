/*
 * Backs an order-type form that loads the type's check sub-types and run-way options, picks
 * projects from a searchable dialog, and keeps, per check type, a form DrugBean and the list of
 * picked projects. setOrderInfo must run first, because it sets orderTypeCode and recordId, which
 * every request uses. currentType, set by selectCheckType, keys both maps. Every change to the
 * picks or the form fields rebuilds the picked projects of all check types, copies each check
 * type's form onto them, and posts them as AddOrderTypeDataEvent under orderTypeCode.
 * MutilOpenBillPresenter stores that list as the type's request. SearchEvent and
 * SelectedTemplateEvent arrive only between start and stop.
 */
package com.dj.drawbill.operation.presenter;

import android.content.Context;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;
import com.dj.drawbill.bean.response.GetOrderTypeItemsRespInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.operation.inf.IRadiateContract;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.views.dialog.SelectProjectDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class RadiatePresenter implements IRadiateContract.IPresenter {

    private Context context;
    private IRadiateContract.IView view;

    /**
     * An empty keyword makes a search show the full projectList again without a request.
     */
    private String searchKeyword = "";
    /**
     * Picked projects per check type key; values are ArrayList instances, which removeSection
     * relies on.
     */
    private HashMap<String, List<DrugBean>> selectedDrugsByType = new HashMap<>();//单次确认成功后的数据
    /**
     * Full project list for orderTypeCode, fetched on the first selectSection and reused while
     * non-empty.
     */
    private List<DrugBean> projectList = new ArrayList<>();
    private List<DrugBean> searchResults = new ArrayList<>();
    /**
     * Stored by selectSection so that showProjectDialog can still pass them after an asynchronous
     * fetch.
     */
    private DrugBean selectedDrug;
    private boolean multiSelect;//说明是否是多选
    /**
     * Null until selectCheckType runs.
     */
    private String currentType;//当前选择的项目
    int selectedIndex = -1;
    /**
     * Built by prepareRequest with billNo set to orderTypeCode and billId set from recordId.
     */
    private OpenDrugBillReqInfo request;
    private String orderTypeCode;
    private OrderTypeInfo orderType;//开单类型
    public String recordId;//就诊记录ID
    private SelectProjectDialog projectDialog;
    /**
     * One form bean per check type; onInputChanged and selectRunWay write into it, and
     * postBillData copies it onto that type's projects.
     */
    private HashMap<String, DrugBean> drugBeansByType = new HashMap();

    public RadiatePresenter(Context context, IRadiateContract.IView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void setOrderInfo(OrderTypeInfo orderType, String recordId) {
        this.orderType = orderType;
        this.recordId = recordId;
        // A null orderType leaves orderTypeCode unchanged, which is null on the first call.
        if (orderType != null) {
            orderTypeCode = orderType.unit;
        }

        //请求对象
        prepareRequest();

        //获取当前开单类型的子类型
        loadCheckTypes();

        // The three steps run independently; each request shows and hides the loading dialog
        // itself.
        loadRunWays();
    }

    @Override
    public void selectSection(DrugBean drugBean, boolean isMulti) {
        selectedDrug = drugBean;
        multiSelect = isMulti;
        // The first call fetches the list and opens the dialog from onNext; later calls reuse the
        // cache. An empty server result means every call fetches again.
        if (Util.isEmpty(projectList)) {
            fetchProjects(false, orderTypeCode);
        } else {
            showProjectDialog();
        }
    }

    private void prepareRequest() {
        if (request == null) {
            request = new OpenDrugBillReqInfo();
        }

        // Integer.valueOf throws for a null or non-numeric recordId; the exception is caught after
        // billNo is set, so billId stays unset.
        try {
            request.billNo = orderTypeCode;
            request.setBillId(Integer.valueOf(recordId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取当前开单类型的子类型
    private void loadCheckTypes() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getSubOrderTypes(orderTypeCode).subscribe(new Subscriber() {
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
                    ResultInfo result = (ResultInfo) response;
                    // result.data is passed on as a raw list without checking its element type.
                    view.showCheckTypes((List) result.data);
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void loadRunWays() {
        try {
            LoadingDialog.showLoading(context);
            HttpUtil.getMetadata(Constants.transToolName).subscribe(new Subscriber() {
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
                    ResultInfo result = (ResultInfo) response;
                    view.showRunWays((List) result.data);
                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    //查询对应开单类型的所有数据
    private void fetchProjects(final boolean isSearch, String typeCode) {
        try {
            // Searches never show the loading dialog, although both callbacks still call
            // hideLoading.
            if (isSearch) {
                if (StringUtil.isEmpty(searchKeyword)) {
                    if (projectDialog != null) {
                        projectDialog.setDrugs(projectList);
                    }
                    return;
                }
            } else {
                LoadingDialog.showLoading(context);
            }

            // A full fetch sends an empty keyword so that the server returns every project of the
            // type.
            HttpUtil.getOrderItemsByCode(typeCode, isSearch ? searchKeyword : "").subscribe(new Subscriber() {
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
                    ResultInfo result = (ResultInfo) response;
                    GetOrderTypeItemsRespInfo items = (GetOrderTypeItemsRespInfo) result.data;
                    // Null data yields an empty list rather than leaving drugs unset.
                    List<DrugBean> drugs = new ArrayList();
                    if (items != null) {
                        drugs = items.drugs;
                    }

                    // A full fetch caches the list and opens the dialog; a search only refreshes
                    // the dialog if one exists.
                    if (!isSearch) {//查询对应开单类型的全部项目
                        projectList = drugs;
                        showProjectDialog();
                    } else {//根据输入关键字查询该类型的项目
                        searchResults = drugs;
                        if (projectDialog != null) {
                            projectDialog.setDrugs(searchResults);
                        }
                    }

                }
            });
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

    }

    //显示项目对话框
    private void showProjectDialog() {
        this.openProjectDialog(selectedDrug, projectList, multiSelect);
    }

    //创建并显示选择项目对话框
    private void openProjectDialog(DrugBean drug, List<DrugBean> drugs, boolean isMulti) {
        String title = context.getString(R.string.txt_project_section_title);
        // The dialog reference is kept so that search results can be pushed into it later.
        projectDialog = SelectProjectDialog.show(this.context).setSearchLabel(Constants.projectSectionType, title).setDrugs(drugs).setSelectedDrug(drug).setOnClickCallback(new SelectProjectDialog.OnClickCallback() {
            @Override
            public void onDrugSelected(DrugBean selected) {
                if (selected != null) {
                    // Picks are filed under currentType. Before selectCheckType runs that key is null,
                    // which HashMap accepts. There is no duplicate check, so picking the same
                    // project twice adds it twice.
                    if (selectedDrugsByType.get(currentType) == null) {
                        ArrayList list = new ArrayList();
                        list.add(selected);
                        selectedDrugsByType.put(currentType, list);
                    } else {
                        selectedDrugsByType.get(currentType).add(selected);
                    }

                    // The second argument is true only when there is nothing to show, the same as
                    // in selectCheckType and removeSection.
                    view.showSelectedSections(selectedDrugsByType.get(currentType), false);
                    postBillData();
                }

            }

            @Override
            public void onClosed() {
            }
        });
    }

    /**
     * Child views of the selected-section layout follow the list order, so the view at the same
     * index is removed before the item. Example: [P1, P2, P3] minus P2 removes child 1 and leaves
     * [P1, P3]. indexOf matches by equals.
     */
    @Override
    public void removeSection(DrugBean drug) {
        // The ArrayList cast holds because onDrugSelected stores ArrayList instances.
        ArrayList list = (ArrayList) this.selectedDrugsByType.get(this.currentType);
        if (!Util.isEmpty(list)) {
            int index = list.indexOf(drug);
            if (index >= 0) {
                this.view.getSelectedSectionLayout().removeViewAt(index);
                list.remove(drug);
                postBillData();
            }

            // Once the last pick is removed, the view switches to its empty state.
            if (Util.isEmpty(list)) {
                this.view.showSelectedSections(list, true);
            }

        }
    }

    /**
     * The first visit to a check type creates its form bean with displayName set to the key.
     * Switching A to B and back to A shows A's earlier form and picks again.
     */
    @Override
    public void selectCheckType(OrderTypeInfo typeInfo) {
        this.currentType = typeInfo.unit;
        if (this.drugBeansByType.get(this.currentType) == null) {
            DrugBean drugBean = new DrugBean();
            drugBean.displayName = this.currentType;
            this.drugBeansByType.put(this.currentType, drugBean);
        } else {
            this.drugBeansByType.get(this.currentType).displayName = this.currentType;
        }

        this.view.showDrugInfo(this.drugBeansByType.get(this.currentType));
        this.view.showSelectedSections(this.selectedDrugsByType.get(this.currentType), this.selectedDrugsByType.get(this.currentType) == null);
    }

    @Override
    public void selectRunWay(BaseKeyVauleInfo info) {
        // Does nothing until selectCheckType has created a DrugBean for the current sub-type.
        DrugBean drugBean = this.drugBeansByType.get(this.currentType);
        if (drugBean != null) {
            drugBean.extraInfo = info;
        }

    }

    @Override
    public void onInputChanged() {
        // Does nothing before selectCheckType. It stores six form texts in the form bean's fields
        // as mapped below, and postBillData copies those same fields onto each project.
        DrugBean drugBean = this.drugBeansByType.get(this.currentType);
        if (drugBean != null) {
            drugBean.createTime = view.getCheckTarget();
            drugBean.updateTime = this.view.getSpecialExplain();
            drugBean.deptCode = this.view.getDiagnoseResult();
            drugBean.updater = this.view.getOperationResult();
            drugBean.remarkExt = this.view.getIllnessHistory();
            drugBean.creator = this.view.getMedicalResult();
            postBillData();
        }

    }

    /**
     * Hands the sections picked under every check type to the bill, each with its check type's
     * form (target, explanation, results, diagnosis, history in the same fields) and run way.
     */
    private void postBillData() {
        List<DrugBean> drugs = new ArrayList<>();
        for (String type : selectedDrugsByType.keySet()) {
            DrugBean form = drugBeansByType.get(type);
            for (DrugBean drug : selectedDrugsByType.get(type)) {
                // Projects filed under a key that has no form bean, such as the null key used
                // before selectCheckType, are posted without form fields.
                if (form != null) {
                    drug.displayName = form.displayName;
                    drug.extraInfo = form.extraInfo;
                    drug.createTime = form.createTime;
                    drug.updateTime = form.updateTime;
                    drug.creator = form.creator;
                    drug.updater = form.updater;
                    drug.deptCode = form.deptCode;
                    drug.remarkExt = form.remarkExt;
                }
                // A quantity of zero or less becomes 1, so each posted project counts at least
                // once.
                if (drug.getQuantity() <= 0) {
                    drug.setQuantity(1);
                }
                drugs.add(drug);
            }
        }
        // The whole set is posted each time and replaces the earlier list for this code. Example:
        // two picks under A and one under B post three projects, in HashMap key order.
        EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeCode, drugs));
    }

    //搜索对应项目
    public void search(String keyword) {
        // Saves the keyword before fetching, because fetchProjects reads the field.
        searchKeyword = keyword;
        fetchProjects(true, orderTypeCode);
    }

    /**
     * 按关键字查询
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(Event.SearchEvent event) {
        if (event != null) {
            this.search(event.keyword);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedTemplateEvent(Event.SelectedTemplateEvent event) {
        if (event != null) {
            int type = event.index;
            TemplateBean template = event.template;
            // Any other template index is ignored.
            if (type == Constants.templateCheckTarget) {
                this.view.setTargetTemplate(template);
            } else if (type == Constants.templateDiagnoseResult) {
                this.view.setDiagnoseTemplate(template);
            } else if (type == Constants.templateIllnessHistory) {
                this.view.setIllnessTemplate(template);
            }

        }
    }

    @Override
    public void start() {
        // Must be called in pairs with stop, because EventBus rejects a second registration of the
        // same object.
        EventBus.getDefault().register(this);
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
