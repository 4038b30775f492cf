/*
 * Runs the western-drug prescription form: it loads the drug catalog, give-style and frequency
 * lists into selection dialogs, keeps the list of drugs added to the bill, and submits that list
 * as a recipe. setPrescNo should come before setOrderInfo, because setOrderInfo decides from
 * prescNo whether to load an existing prescription. attachView must have supplied a
 * WestDrugProjectView before any dialog, add, edit or remove-event path runs, since those call
 * projectView without a null check. selectedDrugs is the shared state: addDrug and removeDrug
 * change it, AddOrderTypeDataEvent carries it, and submitBill sends it. start and stop bracket the
 * EventBus subscriptions.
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
import com.dj.drawbill.views.view.WestDrugProjectView;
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

public class WestDrugPresenter implements IDrugContract.IPresenter {
	/**
	 * Receives the total-price text, the patient info and the request to finish the activity.
	 */
	private IDrugContract.IView view;
	private Context context;

	/**
	 * Starts as an empty string and is replaced in setOrderInfo; prepareBillRequest parses it as
	 * an int bill id.
	 */
	private String recordId = "";
	/**
	 * Null until setPrescNo is called; an empty or null value means there is no saved prescription
	 * to load.
	 */
	private String prescNo;
	private String orderTypeCode;
	/**
	 * Shared by search and the load methods, which read this field rather than taking the keyword
	 * as a parameter. An empty keyword makes a search show the cached full list without a request.
	 */
	private String keyword = "";
	/**
	 * Created once and then reused, so each submit sends the same object with its bill id and
	 * drugs refreshed.
	 */
	private OpenDrugBillReqInfo drugBillReq;
   /**
    * loadRecordDrugs replaces this list with the server's list, so its identity can change. The
    * list posted in AddOrderTypeDataEvent is this same object.
    */
   private List<DrugBean> selectedDrugs = new ArrayList<>();

	/**
	 * Each show method builds a new dialog and stores it here, so search results and restored
	 * lists go to the most recently opened dialog of each kind.
	 */
	private SelectDrugProjectDialog catalogDialog;
	private SelectDrugProjectDialog giveStyleDialog;
	private SelectDrugProjectDialog frequencyDialog;
	/**
	 * Position of the last accepted choice in the matching full list, or -1 for none.
	 * onDrugSelected uses it to clear that item's active flag before a new choice.
	 */
	int catalogIndex = -1;
	int giveStyleIndex = -1;
	int frequencyIndex = -1;
	/**
	 * Full lists cached after the first load. An empty list makes the select method fetch from the
	 * server instead of opening the dialog.
	 */
	private List<DrugBean> catalogDrugs = new ArrayList<>();
	private List<DrugBean> giveStyleDrugs = new ArrayList<>();
	private List<DrugBean> frequencyDrugs = new ArrayList<>();
	// 搜索结果列表
	private List<DrugBean> fetchedDrugs = new ArrayList<>();
	/**
	 * Set by editDrug; addDrug finds this object in selectedDrugs to know which position to
	 * replace.
	 */
	private DrugBean editingDrug;
	private WestDrugProjectView projectView;
	private int orderType;

	/**
	 * The context is used for dialogs, string resources, toasts and the loading indicator.
	 */
	public WestDrugPresenter(IDrugContract.IView view, Context context) {
		this.view = view;
		this.context = context;
	}


	/**
	 * Call before setOrderInfo so that the record-drug load can see the prescription number.
	 */
	@Override
	public void setPrescNo(String prescNo) {
		this.prescNo = prescNo;
	}

	@Override
	public void setOrderInfo(OrderTypeInfo orderTypeInfo, String recordId) {
		// 就诊记录ID
		this.recordId = recordId;
		// orderTypeCode comes from the unit field and is used for the catalog query, recipe creation
		// and AddOrderTypeDataEvent.
		orderTypeCode = orderTypeInfo.unit;
		// Builds the request with the new bill id before any prescription drugs load.
		prepareBillRequest();
		// Record drugs load only when setPrescNo was given a non-empty id. Otherwise
		// selectedDrugs stays the initial empty list.
		if (!StringUtil.isEmpty(prescNo)) {
			loadRecordDrugs();
		}
	}

	/**
	 * 拉取就诊记录，获取诊断等数据
	 */
	private void loadMedicalRecord(){
		// The loading indicator shown here is dismissed by FindMedicalRecordDetailSubscriber on
		// either outcome, or by the catch if the call throws before subscribing.
		try {
			LoadingDialog.showLoading(context);
			HttpUtil.getClinicRecord(recordId)
				.subscribe(new FindMedicalRecordDetailSubscriber());
		} catch (Exception e) {
			LoadingDialog.dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 拉取选中的处方详情
	 */
	private void loadRecordDrugs() {
		try {
			LoadingDialog.showLoading(context);
			// The raw Subscriber gets an untyped response, which onNext casts to the result type
			// this call returns.
			HttpUtil.getOrderDetail(prescNo).subscribe(new Subscriber() {
				@Override
				public void onError(Throwable e) {
					LoadingDialog.dismissLoading();
					e.printStackTrace();
				}

				@Override
				public void onNext(Object response) {
					LoadingDialog.dismissLoading();
					ResultInfo<OpenDrugBillReqInfo> resultInfo =
						(ResultInfo<OpenDrugBillReqInfo>) response;
					OpenDrugBillReqInfo createDrugBillReq = resultInfo.data;
					if (createDrugBillReq != null) {
						// The form then works on the server's list object instead of the initial
						// empty list.
						selectedDrugs = createDrugBillReq.drugs;
						// Carries the whole loaded request, not only the drugs, to whichever
						// subscribers rebuild the saved prescription.
						EventBus.getDefault().post(new Event.CreateAllDrugEvent(createDrugBillReq));
					}
				}

				@Override public void onCompleted() {

				}
			});
		} catch (Exception e) {
			LoadingDialog.dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 组装提交处方请求数据
	 */
	private void prepareBillRequest() {
		// Lazy creation keeps fields set on an earlier call instead of starting a new request each
		// time.
		if (drugBillReq == null) {
			drugBillReq = new OpenDrugBillReqInfo();
		}
		try {
			// recordId must parse as an int. Otherwise the exception is printed and setBillId is not
			// called, so the request keeps any earlier bill id.
			drugBillReq.setBillId(Integer.valueOf(recordId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void attachView(BaseView projectView) {
		// A view of any other type is ignored, and projectView keeps its earlier value.
		if (projectView != null && projectView instanceof WestDrugProjectView) {
			this.projectView = (WestDrugProjectView) projectView;
		}
	}

	@Override
	public void search(int type, String keyword) {
		// A type that matches none of the three sections only updates keyword.
		this.keyword = keyword;
		if (type == Constants.catalogSection) {
			loadCatalog(true);
		} else if (type == Constants.drugSection) {
			// The drug section is the give-style list, fetched with the route key;
			// showGiveStyleDialog uses the same section type.
			loadDrugList(true, Constants.routeKey);
		}else if(type == Constants.frequencySection){
			loadDrugList(true, Constants.frequencyKey);
		}
	}

	@Override
	public void searchDrug() {
		// The first call only starts a load; loadCatalog's onNext stores the list and opens the
		// dialog. Later calls reuse the cached list.
		if (Util.isEmpty(catalogDrugs)) {
			loadCatalog(false);
		} else {
			showCatalogDialog();
		}
	}

	@Override
	public void selectGiveStyle() {
		// The same load-then-show pattern as searchDrug, using the route key.
		if (Util.isEmpty(giveStyleDrugs)) {
			loadDrugList(false, Constants.routeKey);
		} else {
			showGiveStyleDialog();
		}
	}

	@Override
	public void selectFrequency() {
		// The same load-then-show pattern as searchDrug, using the frequency key.
		if (Util.isEmpty(frequencyDrugs)) {
			loadDrugList(false, Constants.frequencyKey);
		} else {
			showFrequencyDialog();
		}
	}

	private void showCatalogDialog() {
		String title = context.getString(R.string.txt_medicine_catalog_title);
		final int type = Constants.catalogSection;
		// The view's cached bean for this section is passed in as the current selection, so the
		// dialog opens with the earlier choice marked.
		catalogDialog = createSelectDialog(projectView.arrowSearch, type, title
			, projectView.getCachedBean(type), catalogDrugs);
		if (!catalogDialog.isShowing()) {
			catalogDialog.show();
		}
	}

	private void showGiveStyleDialog() {
		String title = context.getString(R.string.txt_medicine_give_style);
		final int type = Constants.drugSection;
		giveStyleDialog = createSelectDialog(projectView.arrowGiveStyle
			, type, title, projectView.getCachedBean(type), giveStyleDrugs);
		if (!giveStyleDialog.isShowing()) {
			giveStyleDialog.show();
		}
	}

	private void showFrequencyDialog() {
		String title = context.getString(R.string.txt_medicine_frequency);
		final int type = Constants.frequencySection;
		frequencyDialog = createSelectDialog(projectView.arrowFrequency
			, type, title, projectView.getCachedBean(type), frequencyDrugs);
		if (!frequencyDialog.isShowing()) {
			frequencyDialog.show();
		}
	}

	private SelectDrugProjectDialog createSelectDialog(final ImageView arrowView, final int type
		, String title, DrugBean chosenBean, List<DrugBean> drugs) {
		// The arrow is turned open here, and onDismissed turns it back, so each dialog leaves the
		// arrow in its closed state.
		projectView.rotateArrow(arrowView, true);
		return SelectDrugProjectDialog.showDialog(context)
			.setSearchType(type, title)
			.setSelectedDrug(chosenBean)
			.setDrugs(drugs)
			.setOnClickCallback(new SelectDrugProjectDialog.OnClickCallback() {
			@Override
			public void onDrugSelected(DrugBean drugBean) {
				// The earlier choice loses its active flag before the duplicate check, so a
				// rejected duplicate still clears the old mark. For example, with catalogIndex 2,
				// catalogDrugs.get(2) is set inactive. The bounds check allows for a list replaced
				// by a shorter one.
				if (type == Constants.catalogSection) {
					if (catalogIndex >= 0 && catalogIndex < catalogDrugs.size()) {
						catalogDrugs.get(catalogIndex).setActive(false);
					}
				} else if (type == Constants.drugSection) {
					if (giveStyleIndex >= 0 && giveStyleIndex < giveStyleDrugs.size()) {
						giveStyleDrugs.get(giveStyleIndex).setActive(false);
					}
				} else if (type == Constants.frequencySection) {
					if (frequencyIndex >= 0 && frequencyIndex < frequencyDrugs.size()) {
						frequencyDrugs.get(frequencyIndex).setActive(false);
					}
				}
				if (drugBean != null) {
					boolean exist = false;
					// indexOf compares with DrugBean.equals, so a bean equal to one already on the
					// bill counts as a duplicate even if it is a different object.
					if (!Util.isEmpty(selectedDrugs) && selectedDrugs.indexOf(drugBean)
						>= 0) {
						exist = true;
						ToastUtil.show(context, "药品重复，请重新选择");
					}
					if (!exist) {
						// The view caches what ParcelHelper.copy returns, not the list item
						// itself.
						projectView.cacheBean(type, (DrugBean) ParcelHelper.copy(drugBean));
						projectView.showCachedBean(type);
						if (type == Constants.catalogSection) {
							// The index is looked up in the full list. A bean picked from search
							// results that is not in that list gives -1, so no item is marked for
							// later clearing.
							catalogIndex = catalogDrugs.indexOf(drugBean);
						} else if (type == Constants.drugSection) {
							giveStyleIndex = giveStyleDrugs.indexOf(drugBean);
						}else if (type == Constants.frequencySection) {
							frequencyIndex = frequencyDrugs.indexOf(drugBean);
						}
					}
				}
				// Runs on every callback, including a null bean or a rejected duplicate.
				projectView.updateButtonState();
			}

			@Override
			public void onDismissed() {
				projectView.rotateArrow(arrowView, false);
			}
		});
	}

	/**
	 * 拉取开单目录
	 */
	private void loadCatalog(boolean isSearch) {
		try {
			// A full load shows the loading indicator and later opens the dialog. A search shows
			// no indicator.
			if (!isSearch) {
				LoadingDialog.showLoading(context);
			} else if (StringUtil.isEmpty(keyword)) {
				if (catalogDialog != null) {
					catalogDialog.setDrugs(catalogDrugs);
				}
				return;
			}
			// a full load asks for the whole list, whatever keyword a dialog searched last
			HttpUtil.getOrderItems(orderTypeCode, isSearch ? keyword : "").subscribe(new Subscriber() {
				@Override public void onError(Throwable e) {
					LoadingDialog.dismissLoading();
					e.printStackTrace();
				}

				@Override public void onNext(Object response) {
					// Dismissed for searches too, where no indicator was shown.
					LoadingDialog.dismissLoading();
					ResultInfo<GetOrderTypeItemsRespInfo> resultInfo =
						(ResultInfo<GetOrderTypeItemsRespInfo>) response;
					List<DrugBean> drugBeanList = resultInfo.data.drugs;
					// A full load replaces the cache and opens the dialog. Search results go to
					// fetchedDrugs and only into the current dialog, so the cached full list stays
					// whole.
					if (!isSearch) {
						catalogDrugs = drugBeanList;
						showCatalogDialog();
					} else {
						fetchedDrugs = drugBeanList;
						if (catalogDialog != null) {
							catalogDialog.setDrugs(fetchedDrugs);
						}
					}
				}

				@Override public void onCompleted() {

				}
			});
		} catch (Exception e) {
			LoadingDialog.dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 拉取给药方式、频度列表
	 */
	private void loadDrugList(boolean isSearch, final String type) {
		try {
			if (!isSearch) {
				LoadingDialog.showLoading(context);
			} else if (StringUtil.isEmpty(keyword)) {
				if (Constants.routeKey.equals(type)) {
					if (giveStyleDialog != null) {
						giveStyleDialog.setDrugs(giveStyleDrugs);
					}
				} else if (Constants.frequencyKey.equals(type)) {
					if (frequencyDialog != null) {
						frequencyDialog.setDrugs(frequencyDrugs);
					}
				}
				return;
			}
			// The type key picks which common list the server returns, route or frequency. A full
			// load sends an empty keyword.
			HttpUtil.getCommOrderDrugs(type, isSearch ? keyword : "").subscribe(new Subscriber() {
				@Override public void onError(Throwable e) {
					LoadingDialog.dismissLoading();
					e.printStackTrace();
				}

				@Override public void onNext(Object response) {
					LoadingDialog.dismissLoading();
					ResultInfo<List<DrugBean>> result = (ResultInfo<List<DrugBean>>) response;
					// Results for any key other than route or frequency are dropped.
					if (Constants.routeKey.equals(type)) {
						if (!isSearch) {
							giveStyleDrugs = result.data;
							showGiveStyleDialog();
						} else {
							fetchedDrugs = result.data;
							if (giveStyleDialog != null) {
								giveStyleDialog.setDrugs(fetchedDrugs);
							}
						}
					} else if (Constants.frequencyKey.equals(type)) {
						if (!isSearch) {
							frequencyDrugs = result.data;
							showFrequencyDialog();
						} else {
							fetchedDrugs = result.data;
							if (frequencyDialog != null) {
								frequencyDialog.setDrugs(fetchedDrugs);
							}
						}
					}
				}

				@Override public void onCompleted() {

				}
			});
		} catch (Exception e) {
			LoadingDialog.dismissLoading();
			e.printStackTrace();
		}
	}

	private void submitBill() {
		try {
			// With no drugs, the user gets a toast and no request is sent.
			if (Util.isEmpty(selectedDrugs)) {
				ToastUtil.show(context, "请先添加药品");
				return;
			}
			// Refreshes the bill id from the current recordId before sending.
			prepareBillRequest();
			drugBillReq.setDrugs(selectedDrugs);
			// orderTypeCode picks the recipe type. On success the user sees a toast,
			// SubmitBillSuccess is posted and the activity is finished through closePage.
			HttpUtil.createRecipe(orderTypeCode, drugBillReq).subscribe(
				new Subscriber() {
				@Override public void onError(Throwable e) {
					LoadingDialog.dismissLoading();
					e.printStackTrace();
				}

				@Override public void onNext(Object response) {
					LoadingDialog.dismissLoading();
					ToastUtil.show(context,
						context.getString(R.string.txt_submit_success));
					EventBus.getDefault().post(new Event.SubmitBillSuccess());
					closePage();
				}

				@Override public void onCompleted() {

				}
			});
		} catch (Exception e) {
			LoadingDialog.dismissLoading();
			e.printStackTrace();
		}
	}

	@Override public void onTabChanged(int position) {

	}

	@Override
	public void setOrderType(int type) {
		this.orderType = type;
	}

	/**
	 * The western form has no remark list, dose count or illness text of its own.
	 */
	@Override
	public void selectRemark() {
	}

	@Override
	public void onDoseChanged() {
	}

	@Override
	public void onMedicineDetailChanged() {
	}

	@Override public void selectGroup() {
		showGroupDialog();
	}

	/**
	 * 添加 、 或修改 药品
	 */
	@Override public void addDrug() {
		// Nothing changes if validation fails; the toast from validateDrugInput names the first
		// missing field.
		if (!validateDrugInput()) {
			return;
		}
		boolean editing = false;
		// The mode is chosen by the button's current text: when it shows the save-template string
		// the form is editing, otherwise it adds.
		String buttonText = projectView.getButtonText();
		String saveText = context.getString(R.string.txt_save_template);
		// 编辑状态，点击修改后展示保存按钮
		if (saveText.equals(buttonText)) {
			if (editingDrug != null) {
				// 先删除原数据，再插入当前位置
				int index = selectedDrugs.indexOf(editingDrug);
				if (index >= 0) {
					selectedDrugs.remove(index);
					selectedDrugs.add(index, projectView.getDrugInfo());
				}
				editing = true;
			}
		} else {
			// Add mode appends without a duplicate check here; duplicates are only blocked when a
			// catalog item is picked.
			selectedDrugs.add(projectView.getDrugInfo());
		}

		// Clears the dialog highlights so the next selection starts unmarked.
		resetDrugSelection();
		// The view gets the new drug, the original being edited and the mode, so it can replace or
		// append the matching row.
		projectView.submitDrug(projectView.getDrugInfo(), editingDrug, editing);
		projectView.setButtonState(false);
		// Posts the shared list object itself, so subscribers see later changes to it.
		EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeCode,selectedDrugs));
	}

	/**
	 * 判空，添加或修改药品前先验证
	 */
	private boolean validateDrugInput() {
		// Fields are checked in this order, and only the first empty one is reported by toast. Then
		// dose, day and number must be numbers.
		if (StringUtil.isEmpty(projectView.getDose())) {
			ToastUtil.show(context, "请输入剂量");
			return false;
		}
		if (StringUtil.isEmpty(projectView.getDoseUnit())) {
			ToastUtil.show(context, "请选择剂量单位");
			return false;
		}
		if (StringUtil.isEmpty(projectView.getDay())) {
			ToastUtil.show(context, "请输入天数");
			return false;
		}
		if (StringUtil.isEmpty(projectView.getFrequency())) {
			ToastUtil.show(context, "请选择频次");
			return false;
		}
		if (StringUtil.isEmpty(projectView.getGiveStyle())) {
			ToastUtil.show(context, "请选择给药方式");
			return false;
		}
		if (projectView.getDrugInfo() == null) {
			ToastUtil.show(context, "请输入正确的数值");
			return false;
		}
		return true;
	}

	/**
	 * 清空选中列表中选中的条目
	 */
	private void resetDrugSelection() {
		try {
			// The indexes are not reset to -1, so the same items are cleared again later. The
			// catch absorbs an index past the end after a list was replaced.
			if (catalogIndex >= 0) {
				catalogDrugs.get(catalogIndex).active = false;
			}
			if (giveStyleIndex >= 0) {
				giveStyleDrugs.get(giveStyleIndex).active = false;
			}
			if (frequencyIndex >= 0) {
				frequencyDrugs.get(frequencyIndex).active = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeDrug(DrugBean drugBean) {
		// Removes the first element equal to the given bean. No event is posted, so the view must
		// update its own rows.
		if (!Util.isEmpty(selectedDrugs)) {
			selectedDrugs.remove(drugBean);
		}
	}

	private void showGroupDialog() {
		// The array resource holds string resource ids; each is resolved to text for the list.
		int[] groups = Util.getResourceIds(context, R.array.drug_group_texts);
		int count = groups.length;
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			texts[i] = context.getString(groups[i]);
		}
		DialogPlus.newDialog(context)
			.setContentHolder(new ListHolder())
			.setAdapter(new ArrayAdapter(context, R.layout.item_group_dialog,
				R.id.tv_item_name, texts))
			.setOnItemClickListener(new OnItemClickListener() {

				@Override public void onItemClick(DialogPlus dialogPlus,
					Object o, View view, int i) {
					// The clicked item is the string at that position in the adapter's array.
					String name = (String) o;
					projectView.setGroupText(name);
					dialogPlus.dismiss();
				}
			}).setExpanded(false)
			.setContentWidth((int) (ScreenUtil.getScreenWidth(context) * 0.8))
			.setContentHeight((int) (ScreenUtil.getScreenHeight(context) * 0.4)).setCancelable(
			true).setGravity(Gravity.CENTER).create().show();
	}

	@Override public void onSubmitClick() {
		// 提交处方
		submitBill();
	}

	@Override
	public void closePage() {
		// Does nothing if the view is no longer attached to an activity.
		if (view.getActivity() != null) {
			view.getActivity().finish();
		}
	}

	@Override public void selectDoseUnit() {
		// 表示选中剂量单位，剂量和数量单位一起修改
		fetchUnits(1);
	}

	@Override public void onNumberUnitClick() {
		// 表示选中数量单位，只修改数量单位
		fetchUnits(2);
	}

	/**
	 * 更新合计金额
	 */
	@Override
	public void calculateTotalPrice() {
		String text = "";
		float total = 0f;
		if (!Util.isEmpty(selectedDrugs)) {
			for (int i = 0; i < selectedDrugs.size(); i++) {
				DrugBean drugBean = selectedDrugs.get(i);
				float price = drugBean.getUnitPrice();
				// The total is the sum of unit price times quantity. For example, 2.5 × 4 + 1.0
				// × 2 = 12.0, shown as "总额：12.0".
				total = total + price * drugBean.getNumber();
			}
		}
		// A zero total gives empty text, so an empty list or all-zero prices hide the total line.
		if (total != 0) {
			text = "总额：" + total;
		}
		view.showTotalPrice(text);
	}

	@Override
	public void editDrug(DrugBean drugBean, boolean fromButton) {
		// The same reference is later looked up in selectedDrugs by addDrug, so it must be an
		// element of that list for an edit to replace it.
		this.editingDrug = drugBean;
		projectView.setValue(drugBean);
		projectView.setButtonState(fromButton);
	}

	/**
	 * 根据样式拉取剂量单位列表
	 */
	private void fetchUnits(final int style) {
		try {
			// Units are fetched on every call and not cached. The keyword is always empty, so the
			// full unit list comes back.
			HttpUtil.getCommOrderDrugs(Constants.drugUnitKey, "").subscribe(new Subscriber() {
				@Override public void onError(Throwable e) {
					LoadingDialog.dismissLoading();
					e.printStackTrace();
				}

				@Override public void onNext(Object response) {
					LoadingDialog.dismissLoading();
					ResultInfo<List<DrugBean>> resultInfo = (ResultInfo<List<DrugBean>>) response;
					List<DrugBean> drugBeanList = resultInfo.data;
					// An empty or null unit list opens no dialog.
					if (!Util.isEmpty(drugBeanList)) {
						showUnitDialog(style, drugBeanList);
					}
				}

				@Override public void onCompleted() {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 剂量、数量均需要选择列表内容
	 */
	private void showUnitDialog(final int style, List<DrugBean> drugBeanList) {
		int count = drugBeanList.size();
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			// Each unit's specification is the text shown and, once clicked, the text written into
			// the form.
			texts[i] = drugBeanList.get(i).getSpecification();
		}
		DialogPlus.newDialog(context)
			.setContentHolder(new ListHolder())
			.setAdapter(new ArrayAdapter(context, R.layout.item_group_dialog,
				R.id.tv_item_name, texts))
			.setOnItemClickListener(new OnItemClickListener() {

				@Override public void onItemClick(DialogPlus dialogPlus,
					Object o, View view, int i) {
					String name = (String) o;
					// Any style other than 1 or 2 only closes the dialog.
					if (style == 1) {
						// 剂量和数量均选中
						projectView.setDoseUnitText(name);
						projectView.setNumberUnitText(name);
					} else if (style == 2) {
						// 选中数量单位
						projectView.setNumberUnitText(name);
					}
					dialogPlus.dismiss();
				}
			}).setExpanded(false)
			.setContentWidth((int) (ScreenUtil.getScreenWidth(context) * 0.8))
			.setContentHeight((int) (ScreenUtil.getScreenHeight(context) * 0.4)).setCancelable(
			true).setGravity(Gravity.CENTER).create().show();
	}

	/**
	 * 拉取诊断、处方后删除的处理
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRemoveDrugEvent(Event.RemoveDrugEvent removeDrugEvent) {
		if (removeDrugEvent != null) {
			DrugBean drugBean = removeDrugEvent.drug;
			// Compares by reference, so the form is cleared only when the event holds the very
			// object the form returns.
			if (drugBean != null && drugBean == projectView.getDrugInfo()) {
				// 清空form表单
				projectView.clearForm();
				projectView.setButtonState(false);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSearchEvent(Event.SearchEvent searchEvent) {
		if (searchEvent != null) {
			// Search events are routed through search, which also updates keyword.
			search(searchEvent.searchType, searchEvent.keyword);
		}
	}

	/**
	 * 查找当前就诊记录，为获取诊断药品等作准备
	 */
	class FindMedicalRecordDetailSubscriber extends Subscriber {
		/**
		 * Handles the record query; a null result or null data leaves the patient info unchanged.
		 */
		@Override
		public void onError(Throwable e) {
			LoadingDialog.dismissLoading();
			e.printStackTrace();
		}

		@Override
		public void onNext(Object response) {
			LoadingDialog.dismissLoading();
			ResultInfo<ShowMedicalRecordRespInfo> result =
				(ResultInfo<ShowMedicalRecordRespInfo>) response;
			if (result != null) {
				ShowMedicalRecordRespInfo record = result.data;
				if (record != null) {
					// 设置病人信息
					view.showPatientInfo(record.patient);
				}
			}
		}

		@Override
		public void onCompleted() {

		}
	}

	@Override
	public void start() {
		// Pair with stop(). The @Subscribe methods receive events only between the two
		// calls.
		EventBus.getDefault().register(this);
	}

	@Override public void stop() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The remaining lifecycle callbacks do nothing; event registration lives only in start and
	 * stop.
	 */
	@Override public void onResume() {

	}

	@Override public void onStop() {

	}

	@Override public void onDetach() {

	}
}
