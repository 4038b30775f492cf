/*
 * Builds a radiology check form. Two tag selectors, filled by the presenter through showCheckTypes
 * and showRunWays, let the user pick one check type and one run way, and each pick is passed to
 * the presenter. Selected body sections appear as removable rows in layoutSelectedSection whenever
 * the presenter calls showSelectedSections, and the add button, the picker row and each section
 * row all call presenter.selectSection. All six text fields share this fragment as their
 * TextWatcher, so any edit triggers presenter.onInputChanged. Template buttons open a template
 * screen chosen by an integer view tag, and the set…Template methods write a chosen template's
 * text back into a field.
 */
package com.dj.drawbill.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.operation.inf.IRadiateContract;
import com.dj.drawbill.operation.presenter.RadiatePresenter;
import com.dj.drawbill.tools.IntentUtil;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;

import java.util.List;

/**
 * 放射检查页
 */
public class RadiateFragment extends BaseFragment implements TextWatcher, View.OnClickListener, IRadiateContract.IView {
    /**
     * Integer view tags that tell apart rows sharing the same ids. The included rows reuse
     * layout_img, tv_name and btn_template, so onClick reads the tag to know which row was hit.
     */
    private static final int tagSection = 1;
    private static final int tagTarget = 2;
    private static final int tagDiagnose = 3;
    private static final int tagIllness = 4;
    private TextView tvMedicalResultTag;
    private EditText etMedicalResult;
    private LinearLayout layoutMedicalImg;
    private RelativeLayout viewOperationResult;
    private TextView tvOperationTag;
    private EditText etOperationResult;
    private LinearLayout layoutOperationImg;
    private RelativeLayout viewDiagnoseResult;
    private TextView tvDiagnoseTag;
    private ImageView btnDiagnoseTemplate;
    private EditText etDiagnoseResult;
    private RelativeLayout viewIllnessHistory;
    private TextView tvIllnessTag;
    private ImageView btnIllnessTemplate;
    private EditText etIllnessHistory;

    /**
     * Built in initData before the presenter is created, so they already exist if the presenter
     * fills the chip lists from start.
     */
    private AutoLinearLayoutUtil runDeptSelector;
    private AutoLinearLayoutUtil runWaySelector;

    private IRadiateContract.IPresenter presenter;
    private String recordId;
    private OrderTypeInfo orderTypeInfo;
    private TextView tvCheckTypeTag;
    private TextView tvRunDept;

    private AutoLinefeedLayout layoutCheckType;
    private TextView tvCtExplain;
    private View viewRunWay;
    private TextView tvRunWayTag;
    private AutoLinefeedLayout layoutRunWay;
    private LinearLayout layoutSelectedSection;
    private RelativeLayout viewCheckSection;
    private TextView tvSectionName;
    private LinearLayout layoutSectionImg;
    private LinearLayout btnAddSection;

    private RelativeLayout viewCheckTarget;
    private TextView tvTargetTag;
    private EditText etTargetName;
    private LinearLayout layoutTargetImg;
    private ImageView btnTargetTemplate;

    private RelativeLayout viewSpecialExplain;
    private TextView tvSpecialTag;
    private EditText etSpecialName;
    private LinearLayout layoutSpecialImg;
    private RelativeLayout viewMedicalResult;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fg_radiate;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // recordId is read from reservationIdKey and later passed as the second argument of
        // setOrderInfo.
        recordId = bundle.getString(Constants.reservationIdKey);
        orderTypeInfo = bundle.getParcelable(Constants.infoKey);
    }

    @Override
    public void initData() {
        initRunDeptSelector();
        initRunWaySelector();

        // Unlike the drug presenters, this one is started before setOrderInfo is given the order
        // info and recordId.
        presenter = new RadiatePresenter(getActivity(), this);
        presenter.start();
        presenter.setOrderInfo(orderTypeInfo, recordId);
    }


    @Override
    public void initView() {
        // view_checktype and view_run_way include the same layout, so their tag text, title and
        // chip container share ids. They must be looked up inside each include rather than from
        // the root.
        View viewCheckType = findViewById(R.id.view_checktype);
        tvCheckTypeTag = viewCheckType.findViewById(R.id.tv_checktype_tag);
        tvCheckTypeTag.setText(getString(R.string.txt_checktype));
        tvRunDept = viewCheckType.findViewById(R.id.tv_run_dept);
        layoutCheckType = viewCheckType.findViewById(R.id.layout_checktype);

        tvCtExplain = findViewById(R.id.tv_ct_explain);
        // Hidden here, and nothing in this class shows it again.
        tvCtExplain.setVisibility(View.GONE);

        viewRunWay = findViewById(R.id.view_run_way);
        tvRunWayTag = viewRunWay.findViewById(R.id.tv_checktype_tag);
        tvRunWayTag.setText(getString(R.string.txt_run_way));
        layoutRunWay = viewRunWay.findViewById(R.id.layout_checktype);
        layoutSelectedSection = findViewById(R.id.layout_selected_section);

        viewCheckSection = findViewById(R.id.view_check_section);
        layoutSectionImg = viewCheckSection.findViewById(R.id.layout_img);
        // The image and the name of the section row both carry tagSection, so a click on either
        // one opens section selection.
        layoutSectionImg.setTag(Integer.valueOf(tagSection));
        tvSectionName = viewCheckSection.findViewById(R.id.tv_name);
        tvSectionName.setText(getString(R.string.txt_select_please));
        tvSectionName.setTag(Integer.valueOf(tagSection));
        btnAddSection = findViewById(R.id.btn_add_section);

        viewCheckTarget = findViewById(R.id.view_check_target);
        tvTargetTag = viewCheckTarget.findViewById(R.id.tv_tag);
        tvTargetTag.setText(getString(R.string.txt_check_target));
        // The included row's tv_name is bound as an editable field here and becomes the
        // check-target input.
        etTargetName = viewCheckTarget.findViewById(R.id.tv_name);
        btnTargetTemplate = viewCheckTarget.findViewById(R.id.btn_template);
        btnTargetTemplate.setTag(Integer.valueOf(tagTarget));
        layoutTargetImg = viewCheckTarget.findViewById(R.id.layout_img);
        layoutTargetImg.setVisibility(View.GONE);

        viewSpecialExplain = findViewById(R.id.view_sppecial_explain);
        tvSpecialTag = viewSpecialExplain.findViewById(R.id.tv_tag);
        tvSpecialTag.setText(getString(R.string.txt_special_explain));
        etSpecialName = viewSpecialExplain.findViewById(R.id.tv_name);
        layoutSpecialImg = viewSpecialExplain.findViewById(R.id.layout_img);
        layoutSpecialImg.setVisibility(View.GONE);

        viewMedicalResult = findViewById(R.id.view_medical_result);
        tvMedicalResultTag = viewMedicalResult.findViewById(R.id.tv_tag);
        tvMedicalResultTag.setText(getString(R.string.txt_meidical_result));
        etMedicalResult = viewMedicalResult.findViewById(R.id.tv_name);
        layoutMedicalImg = viewMedicalResult.findViewById(R.id.layout_img);
        layoutMedicalImg.setVisibility(View.GONE);

        viewOperationResult = findViewById(R.id.view_operation_result);
        tvOperationTag = viewOperationResult.findViewById(R.id.tv_tag);
        tvOperationTag.setText(getString(R.string.txt_operation_result));
        etOperationResult = viewOperationResult.findViewById(R.id.tv_name);
        layoutOperationImg = viewOperationResult.findViewById(R.id.layout_img);
        layoutOperationImg.setVisibility(View.GONE);

        viewDiagnoseResult = findViewById(R.id.view_diagnose_result);
        tvDiagnoseTag = viewDiagnoseResult.findViewById(R.id.tv_tag);
        tvDiagnoseTag.setText(getString(R.string.txt_diagnose_result));
        etDiagnoseResult = viewDiagnoseResult.findViewById(R.id.tv_result);
        btnDiagnoseTemplate = viewDiagnoseResult.findViewById(R.id.btn_template);
        // The diagnose and illness template buttons are tagged but hidden, so their onClick
        // branches run only if the buttons are made visible again.
        btnDiagnoseTemplate.setVisibility(View.GONE);
        btnDiagnoseTemplate.setTag(Integer.valueOf(tagDiagnose));

        viewIllnessHistory = findViewById(R.id.view_illness_history);
        tvIllnessTag = viewIllnessHistory.findViewById(R.id.tv_tag);
        tvIllnessTag.setText(getString(R.string.txt_illness_history));
        etIllnessHistory = viewIllnessHistory.findViewById(R.id.tv_result);
        btnIllnessTemplate = viewIllnessHistory.findViewById(R.id.btn_template);
        btnIllnessTemplate.setVisibility(View.GONE);
        btnIllnessTemplate.setTag(Integer.valueOf(tagIllness));
    }

    @Override
    public void initListener() {
        layoutSectionImg.setOnClickListener(this);
        tvSectionName.setOnClickListener(this);
        btnTargetTemplate.setOnClickListener(this);
        btnDiagnoseTemplate.setOnClickListener(this);
        btnIllnessTemplate.setOnClickListener(this);
        btnAddSection.setOnClickListener(this);
        etTargetName.addTextChangedListener(this);
        etMedicalResult.addTextChangedListener(this);
        etSpecialName.addTextChangedListener(this);
        etOperationResult.addTextChangedListener(this);
        etDiagnoseResult.addTextChangedListener(this);
        etIllnessHistory.addTextChangedListener(this);
    }

    /**
     * @param editText 使得EditText不可以输入文字，不可以选中，不过可以点击事件
     */
    private void disableEditText(EditText editText) {
        // A null field is ignored. Otherwise the field loses focus and cursor but stays clickable.
        if (editText != null) {
            editText.setCursorVisible(false);   //禁止光标
            editText.setFocusable(false);
            editText.setClickable(true);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id first, then by integer tag, because ids repeat across included
        // rows. A view with no tag falls through without action, and a non-Integer tag would fail
        // the cast.
        int viewId = v.getId();
        if (viewId == R.id.btn_delete) {
            // 删除按钮在此不做处理
        } else if (viewId == R.id.layout_img || viewId == R.id.tv_name) {
            Object object = v.getTag();
            if (object != null) {
                int tag = ((Integer) object).intValue();
                if (tag == tagSection) {
                    // Same call as the add button and the empty row: no existing section, with the
                    // flag set to true.
                    presenter.selectSection(null, true);
                }
            }
        } else if (viewId == R.id.btn_template) {
            Object object = v.getTag();
            if (object != null) {
                int tag = ((Integer) object).intValue();
                if (tag == tagTarget) {
                    // Each template kind passes its own Constants key and a matching title string.
                    IntentUtil.startTemplateActivity(getActivity(), Constants.templateCheckTarget, getString(R.string.txt_target_template));
                } else if (tag == tagDiagnose) {
                    IntentUtil.startTemplateActivity(getActivity(), Constants.templateDiagnoseResult, getString(R.string.txt_diagnose_result_template));
                } else if (tag == tagIllness) {
                    IntentUtil.startTemplateActivity(getActivity(), Constants.templateIllnessHistory, getString(R.string.txt_illness_history_template));
                }
            }
        } else if (viewId == R.id.btn_add_section) {
            presenter.selectSection(null, true);  //添加部位
        }
    }


    private void initRunDeptSelector() {
        // Both selectors share one configuration: margins {0, 4, 16, 4} and paddings {32, 4, 32,
        // 4}, gray text for the none and normal states, and white text when selected.
        runDeptSelector = new AutoLinearLayoutUtil(getActivity(), R.layout.item_checktype_list, R.id.tv_title, 0);
        runDeptSelector.noneBackgroundRes = R.drawable.bg_tag_none;
        runDeptSelector.normalBackgroundRes = R.drawable.bg_checktype_normal;
        runDeptSelector.selectedBackgroundRes = R.drawable.bg_checktype_selected;
        runDeptSelector.noneTextColorRes = R.color.color_gray_b9;
        runDeptSelector.normalTextColorRes = R.color.color_gray_b9;
        runDeptSelector.selectedTextColorRes = R.color.color_white;
        runDeptSelector.margins = new int[]{0, 4, 1 * 16, 4};
        runDeptSelector.paddings = new int[]{2 * 16, 4, 2 * 16, 4};
        runDeptSelector.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback() {
            @Override
            public void onSelected(int position, Object select) {
                selectOrderType(position, (OrderTypeInfo) select);
            }

            // Picking a check type reveals the run-way row and marks the chip selected. It then
            // formats the name into tvRunDept through an HTML-capable string resource and passes
            // the type to the presenter.
            private void selectOrderType(int position, OrderTypeInfo info) {
                viewRunWay.setVisibility(View.VISIBLE);
                runDeptSelector.setTagSelected(position, true);
                tvRunDept.setText(Html.fromHtml(getString(R.string.txt_run_dept, info.name)));
                presenter.selectCheckType(info);
            }

            @Override
            public void onMultiSelected(List list) {

            }
        });
    }

    private void initRunWaySelector() {
        runWaySelector = new AutoLinearLayoutUtil(getActivity(), R.layout.item_checktype_list, R.id.tv_title, 0);
        runWaySelector.noneBackgroundRes = R.drawable.bg_tag_none;
        runWaySelector.normalBackgroundRes = R.drawable.bg_checktype_normal;
        runWaySelector.selectedBackgroundRes = R.drawable.bg_checktype_selected;
        runWaySelector.noneTextColorRes = R.color.color_gray_b9;
        runWaySelector.normalTextColorRes = R.color.color_gray_b9;
        runWaySelector.selectedTextColorRes = R.color.color_white;
        runWaySelector.margins = new int[]{0, 4, 1 * 16, 4};
        runWaySelector.paddings = new int[]{2 * 16, 4, 2 * 16, 4};
        runWaySelector.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback() {
            @Override
            public void onSelected(int position, Object select) {
                selectBaseKeyInfo(position, (BaseKeyVauleInfo) select);
            }

            private void selectBaseKeyInfo(int position, BaseKeyVauleInfo info) {
                // The position is stored on the item; showDrugInfo later reselects a chip from
                // extraInfo.position.
                info.position = position; //使用保存位置来实现恢复某个View的选中状态
                runWaySelector.setTagSelected(position, true);
                presenter.selectRunWay(info);
            }

            @Override
            public void onMultiSelected(List list) {

            }
        });
    }

    @Override
    public LinearLayout getSelectedSectionLayout() {
        return layoutSelectedSection;
    }

    @Override
    public void showCheckTypes(List<OrderTypeInfo> list) {
        // A null or empty list returns early and keeps the previous chips. Otherwise the chips are
        // rebuilt with loop index i as each chip's position.
        if (Util.isEmpty(list)) {
            return;
        }
        layoutCheckType.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            OrderTypeInfo item = list.get(i);

            View view = runDeptSelector.createTagView(i, item, item.name, null, true);
            layoutCheckType.addView(view);
        }
        // -1 matches no chip index created in the loop above.
        runDeptSelector.setTagSelected(-1, true);
    }

    @Override
    public void showRunWays(List<BaseKeyVauleInfo> list) {
        if (Util.isEmpty(list)) {
            return;
        }
        // Same rebuild rule as showCheckTypes: an empty input keeps the old chips, and the
        // position passed afterwards matches no new chip.
        layoutRunWay.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            BaseKeyVauleInfo item = list.get(i);

            View view = runWaySelector.createTagView(i, item, item.name, null, true);
            layoutRunWay.addView(view);
        }
        runWaySelector.setTagSelected(-1, true);
    }

    @Override
    public void showSelectedSections(List<DrugBean> list, boolean isStartSearchPage) {
        try {
            // Rows are always rebuilt from scratch. With a null or empty list, a blank clickable
            // row is added only when isStartSearchPage is true; otherwise the area stays empty. An
            // exception is printed and leaves whatever rows were already added.
            layoutSelectedSection.removeAllViews();
            if (!Util.isEmpty(list)) {

                //加载数据
                for (int i = 0; i < list.size(); i++) {
                    // Final so the two click listeners below capture this row's own bean.
                    final DrugBean item = list.get(i);
                    // Inflated with no parent, so the root's layout params from XML are dropped
                    // and addView applies default ones.
                    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_selected_sections, null);
                    inflate.setTag(item);

                    TextView tvName = inflate.findViewById(R.id.tv_name);
                    ImageView ivArrow = inflate.findViewById(R.id.iv_arrow);
                    ImageView btnDelete = inflate.findViewById(R.id.btn_delete);

                    // Filled rows hide the arrow and show delete; the empty row from
                    // addEmptySectionView keeps the layout's defaults.
                    ivArrow.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);

                    tvName.setText(item.getSpecification());
                    tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //已有数据时直接选择该部位
                            presenter.selectSection(item, false);
                        }
                    });
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击删除图标后删除该部位
                            presenter.removeSection(item);
                        }
                    });
                    layoutSelectedSection.addView(inflate);
                }
            } else {
                if (isStartSearchPage) {
                    addEmptySectionView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCheckTarget() {
        // Returns the raw text, possibly empty and untrimmed; the same holds for the getters
        // below.
        return etTargetName.getText().toString();
    }

    @Override
    public String getSpecialExplain() {
        return etSpecialName.getText().toString();
    }

    @Override
    public String getMedicalResult() {
        return etMedicalResult.getText().toString();
    }

    @Override
    public String getOperationResult() {
        return etOperationResult.getText().toString();
    }

    @Override
    public String getDiagnoseResult() {
        return etDiagnoseResult.getText().toString();
    }

    @Override
    public String getIllnessHistory() {
        return etIllnessHistory.getText().toString();
    }

    @Override
    public void showDrugInfo(DrugBean bean) {
        // A null bean does nothing. Otherwise the six fields are filled from generic DrugBean
        // fields: createTime to target, updateTime to special explanation, creator to medical
        // result, updater to operation result, deptCode to diagnosis and remarkExt to illness
        // history. Each setText fires afterTextChanged, so onInputChanged runs six times.
        if (bean != null) {
            etTargetName.setText(bean.createTime);
            etSpecialName.setText(bean.updateTime);
            etMedicalResult.setText(bean.creator);
            etOperationResult.setText(bean.updater);
            etDiagnoseResult.setText(bean.deptCode);
            etIllnessHistory.setText(bean.remarkExt);

            if (bean.extraInfo != null) {
                // Without extraInfo, no run-way chip is reselected.
                runWaySelector.setTagSelected(bean.extraInfo.position, true);
            }
        }
    }

    /**
     * 在已选项目界面添加一个空的rowView视图
     */
    private void addEmptySectionView() {
        // Untagged and filled with no data; both its image and its name start a new section pick,
        // matching the picker row above.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_selected_sections, null);
        TextView tvName = inflate.findViewById(R.id.tv_name);
        LinearLayout layoutImg = inflate.findViewById(R.id.layout_img);

        layoutImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectSection(null, true);
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectSection(null, true);
            }
        });


        layoutSelectedSection.addView(inflate);
    }


    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all six fields, so the presenter learns only that something changed,
        // not which field. Edits that arrive while the presenter is still null are skipped.
        if (presenter != null) {
            presenter.onInputChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void setTargetTemplate(TemplateBean bean) {
        // Puts the template's templatePath text into the field, which also fires onInputChanged;
        // bean must be non-null.
        etTargetName.setText(bean.templatePath);
    }

    @Override
    public void setDiagnoseTemplate(TemplateBean bean) {
        etDiagnoseResult.setText(bean.templatePath);
    }

    @Override
    public void setIllnessTemplate(TemplateBean bean) {
        etIllnessHistory.setText(bean.templatePath);
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {

    }

    @Override
    public void onClickLoadFailed() {

    }

    @Override
    public void onDestroy() {
        // The presenter is created only in initData, so this relies on initData having run.
        presenter.stop();
        super.onDestroy();
    }
}
