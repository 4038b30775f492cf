/*
 * Builds one examination order for the bill from three inputs: a check type picked from tags
 * loaded over HTTP, body sections picked in a dialog, and four free-text fields. A tag tap, a
 * section added or removed, a keystroke or a filled-in template each lead to postBillData.
 * postBillData rebuilds every bill line from the current state and posts the lines on EventBus,
 * keyed by the order type's unit. Rows in selectedSectionsLayout follow the order of
 * selectedSections, so a removal can use one index for both. Template picks leave through
 * IntentUtil and come back as a SelectedTemplateEvent, routed by template type.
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
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TagBean;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.bean.response.GetOrderTypeItemsRespInfo;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.views.dialog.SelectSuperSoundSectionDialog;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.util.ListUtil;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class SuperSoundFragment extends BaseFragment implements View.OnClickListener {
    private AutoLinefeedLayout checkTypeLayout;
    private LinearLayout selectedSectionsLayout;

    //检查科室和检查项目的view
    private RelativeLayout sectionView;
    private TextView sectionNameText;//检查名称
    private LinearLayout sectionImgLayout;//检查部位照片
    private LinearLayout addSectionBtn;//添加检查按钮
    //检查科室和检查项目的view

    //检查目的的view
    private RelativeLayout targetView;
    private TextView targetTag;//检查目的标题
    private EditText targetEdit;//检查目的详情
    private LinearLayout targetImgLayout;//检查目的照片
    private ImageView targetTemplateBtn;//检查目的模板按钮
    //检查目的的view

    //特殊说明的view
    private RelativeLayout specialExplainView;
    private TextView specialExplainTag;//特殊说明标题
    private EditText specialExplainEdit;//特殊说明详情
    private LinearLayout specialImgLayout;//特殊说明照片
    //特殊说明的view

    //诊疗结果的view
    private RelativeLayout diagnoseView;
    private TextView diagnoseTag;//诊疗标题
    private ImageView diagnoseTemplateBtn;//诊疗模板按钮
    private EditText diagnoseResultEdit;//诊疗结果
    //诊疗结果的view

    //既往病史的view
    private RelativeLayout illnessHistoryView;
    private TextView illnessHistoryTag;//既往病史标题
    private ImageView illnessHistoryTemplateBtn;//既往病史模板按钮
    private EditText illnessHistoryEdit;//既往病史结果
    //既往病史的view

    private AutoLinearLayoutUtil tagLayoutUtil;

    //标识，用于区分
    private static final int SECTION_TAG = 1;//检查项目标识
    /**
     * The tags 1 to 4 are set on clickable views in initView; onClick reads them because the
     * target, diagnosis and history rows all reuse the btn_template id, and section views share
     * ids with other rows.
     */
    private static final int TARGET_TAG = 2;//检查目的标识
    private static final int DIAGNOSE_TAG = 3;//诊断结果标识
    private static final int HISTORY_TAG = 4;//既往病史标识
    //标识，用于区分

    private TextView checkTypeTag;//检查科别标题
    private TextView runDeptText;//检查所属科室

    /**
     * Reassigned to the list returned by ListUtil.removeDuplicate after each dialog pick, so an
     * earlier reference to it goes stale.
     */
    private ArrayList<SelectSectionFunctionInfo> selectedSections = new ArrayList<>();
    /**
     * Its unit is the HTTP query key for check types and the key of each bill event.
     */
    private OrderTypeInfo orderTypeInfo;//开单类型
    /**
     * Null until a tag is tapped; while null, createSectionLines returns no lines, so the bill
     * gets an empty list for this unit even when sections are chosen.
     */
    private TagBean checkType;//选中的检查类型

    //输入变化后把数据交给开单
    private TextWatcher billWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit in any of the four text fields, including setText from a
            // template, and reposts the whole bill rather than just the changed field.
            postBillData();
        }
    };

    @Override
    public void getBundleData(Bundle bundle) {
        // The arguments must carry an OrderTypeInfo under Constants.infoKey; its unit is read
        // later without a null check.
        orderTypeInfo = bundle.getParcelable(Constants.infoKey);
    }

    @Override
    public int getFragmentLayoutId() {
        // Registered here and unregistered in onDestroy, so onSelectedTemplateEvent gets template
        // picks for the fragment's lifetime.
        EventBus.getDefault().register(this);
        return R.layout.fg_supersound;
    }

    @Override
    public void initData() {
        // The tag helper must exist before loadCheckTypes, because the response handler calls
        // showTags and with it tagLayoutUtil.createTagView.
        setupTagLayout();
        loadCheckTypes();
    }

    //检查类型：该开单类型的项目目录
    private void loadCheckTypes() {
        // Requests the item catalogue for this order type's unit; each returned item becomes one
        // check-type tag.
        HttpUtil.getOrderItemsByCode(orderTypeInfo.unit, "").subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged, so the check-type area stays empty and no check
                // type can be chosen.
                e.printStackTrace();
            }

            @Override
            public void onNext(Object response) {
                // The response is cast to ResultInfo and its data to GetOrderTypeItemsRespInfo;
                // null data leaves the shown tags untouched.
                GetOrderTypeItemsRespInfo items = (GetOrderTypeItemsRespInfo) ((ResultInfo) response).data;
                if (items != null) {
                    showTags(createTags(Constants.superSoundType, items.drugs));
                }
            }
        });
    }

    @Override
    public void initView() {
        View checkTypeView = findViewById(R.id.view_checktype);
        checkTypeTag = checkTypeView.findViewById(R.id.tv_checktype_tag);
        checkTypeTag.setText(getString(R.string.txt_checktype));
        //检查所属科室
        runDeptText = checkTypeView.findViewById(R.id.tv_run_dept);
        checkTypeLayout = checkTypeView.findViewById(R.id.layout_checktype);

        selectedSectionsLayout = findViewById(R.id.layout_selected_section);

        //检查科室和检查项目
        sectionView = findViewById(R.id.view_check_section);
        sectionImgLayout = sectionView.findViewById(R.id.layout_img);
        // The tag lets onClick tell this image area apart from the other rows' views that use the
        // layout_img id.
        sectionImgLayout.setTag(SECTION_TAG);
        sectionNameText = sectionView.findViewById(R.id.tv_name);//检查名称
        sectionNameText.setText(getString(R.string.txt_select_please));
        // targetEdit also has the tv_name id but gets no click listener, so only this view reaches
        // the tv_name branch of onClick.
        sectionNameText.setTag(SECTION_TAG);
        addSectionBtn = findViewById(R.id.btn_add_section);
        //检查科室和检查项目

        //检查目的
        targetView = findViewById(R.id.view_check_target);
        targetTag = targetView.findViewById(R.id.tv_tag);//检查目的标题
        targetTag.setText(getString(R.string.txt_check_target));
        targetEdit = targetView.findViewById(R.id.tv_name);//检查目的详情
        targetTemplateBtn = targetView.findViewById(R.id.btn_template);
        // The target row shows its template button and hides its images; the special-explanation
        // row below hides its images and sets up no template button.
        targetTemplateBtn.setVisibility(View.VISIBLE);
        targetTemplateBtn.setTag(TARGET_TAG);
        targetImgLayout = targetView.findViewById(R.id.layout_img);
        targetImgLayout.setVisibility(View.GONE);
        //检查目的

        //特殊说明
        specialExplainView = findViewById(R.id.view_sppecial_explain);
        specialExplainTag = specialExplainView.findViewById(R.id.tv_tag);//特殊说明标题
        specialExplainTag.setText(getString(R.string.txt_special_explain));
        specialExplainEdit = specialExplainView.findViewById(R.id.tv_name);//特殊说明详情
        specialImgLayout = specialExplainView.findViewById(R.id.layout_img);
        specialImgLayout.setVisibility(View.GONE);
        //特殊说明

        //诊疗结果
        diagnoseView = findViewById(R.id.view_diagnose_result);
        diagnoseTag = diagnoseView.findViewById(R.id.tv_tag);//诊疗标题
        diagnoseTag.setText(getString(R.string.txt_diagnose_result));
        // The diagnosis and history rows hold their text in tv_result, while the target and
        // explanation rows use tv_name.
        diagnoseResultEdit = diagnoseView.findViewById(R.id.tv_result);//诊疗结果
        diagnoseTemplateBtn = diagnoseView.findViewById(R.id.btn_template);
        // DIAGNOSE_TAG and HISTORY_TAG let onClick pick the template type, since all three
        // template buttons share btn_template.
        diagnoseTemplateBtn.setTag(DIAGNOSE_TAG);
        //诊疗结果

        //既往病史
        illnessHistoryView = findViewById(R.id.view_illness_history);
        illnessHistoryTag = illnessHistoryView.findViewById(R.id.tv_tag);//既往病史标题
        illnessHistoryTag.setText(getString(R.string.txt_illness_history));
        illnessHistoryEdit = illnessHistoryView.findViewById(R.id.tv_result);//既往病史结果
        illnessHistoryTemplateBtn = illnessHistoryView.findViewById(R.id.btn_template);
        illnessHistoryTemplateBtn.setTag(HISTORY_TAG);
        //既往病史
    }

    @Override
    public void initListener() {
        sectionImgLayout.setOnClickListener(this);
        sectionNameText.setOnClickListener(this);
        targetTemplateBtn.setOnClickListener(this);
        diagnoseTemplateBtn.setOnClickListener(this);
        illnessHistoryTemplateBtn.setOnClickListener(this);
        addSectionBtn.setOnClickListener(this);
        // One watcher is shared by all four fields, so typing in any of them reposts the full
        // bill.
        targetEdit.addTextChangedListener(billWatcher);
        specialExplainEdit.addTextChangedListener(billWatcher);
        diagnoseResultEdit.addTextChangedListener(billWatcher);
        illnessHistoryEdit.addTextChangedListener(billWatcher);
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
    public void onClick(View v) {
        int vId = v.getId();
        // The delete buttons of section rows get their own listeners in refreshSelectedSections,
        // so nothing is done here.
        if (vId == R.id.btn_delete) {
            //删除按钮在此无需处理
        } else if (vId == R.id.layout_img || vId == R.id.tv_name) {
            Object tagObj = v.getTag();
            if (tagObj != null) {
                // Tags are set as Integer in initView and unboxed here; only SECTION_TAG opens the
                // dialog.
                int tag = (int) tagObj;
                if (tag == SECTION_TAG) {
                    // Opens the section dialog with an empty list, nothing preselected and
                    // autoSelect on, the same as the add-section button and the placeholder row.
                    showSectionDialog(null, createEmptySectionList(), true);
                }
            }
        } else if (vId == R.id.btn_template) {
            Object tagObj = v.getTag();
            if (tagObj != null) {
                int tagType = (int) tagObj;
                if (tagType == TARGET_TAG) {
                    // The template type constant sent here comes back as event.index in
                    // onSelectedTemplateEvent, which uses it to choose the field to fill.
                    IntentUtil.startTemplateActivity(getActivity(), Constants.templateCheckTarget, getString(R.string.txt_target_template));
                } else if (tagType == DIAGNOSE_TAG) {
                    IntentUtil.startTemplateActivity(getActivity(), Constants.templateDiagnoseResult, getString(R.string.txt_diagnose_result_template));
                } else if (tagType == HISTORY_TAG) {
                    IntentUtil.startTemplateActivity(getActivity(), Constants.templateIllnessHistory, getString(R.string.txt_illness_history_template));
                }
            }
        } else if (vId == R.id.btn_add_section) {
            showSectionDialog(null, createEmptySectionList(), true);
        }
    }

    //==============================tagLayout start =============================

    private void setupTagLayout() {
        // Tag views are built from item_checktype_list with tv_title holding the text; the
        // drawables and colours below give the none, normal and selected looks.
        tagLayoutUtil = new AutoLinearLayoutUtil<>(getActivity(), R.layout.item_checktype_list, R.id.tv_title, 0);
        tagLayoutUtil.noneBackgroundRes = R.drawable.bg_tag_none;
        tagLayoutUtil.normalBackgroundRes = R.drawable.bg_checktype_normal;
        tagLayoutUtil.selectedBackgroundRes = R.drawable.bg_checktype_selected;
        tagLayoutUtil.noneTextColorRes = R.color.color_gray_e9;
        tagLayoutUtil.normalTextColorRes = R.color.color_gray_e9;
        tagLayoutUtil.selectedTextColorRes = R.color.color_white;
        tagLayoutUtil.margins = new int[]{0, 4, 16, 4};
        tagLayoutUtil.paddings = new int[]{32, 4, 32, 4};
        tagLayoutUtil.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback<TagBean>() {
            @Override
            public void onSelected(int position, TagBean bean) {
                // Only onSelected acts, marking the tapped position; onMultiSelected is left
                // empty.
                tagLayoutUtil.setTagSelected(position, true);
                // Html.fromHtml renders the markup of txt_run_dept once the tag name has been put
                // into it.
                runDeptText.setText(Html.fromHtml(getString(R.string.txt_run_dept, bean.name)));
                checkType = bean;
                // Posting at once lets the bill pick up the new check type for each section
                // already chosen.
                postBillData();
            }

            @Override
            public void onMultiSelected(List<TagBean> list) {

            }
        });
    }

    public void showTags(List<TagBean> tagList) {
        // An empty or null list returns early and keeps the tags already shown.
        if (Util.isEmpty(tagList)) return;
        // Existing tag views are removed first so a reload does not append; each new view is
        // created with its index in tagList.
        checkTypeLayout.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            TagBean tag = tagList.get(i);
            View tagView = tagLayoutUtil.createTagView(i, tag, tag.name, null, true);
            checkTypeLayout.addView(tagView);
        }
        //清除选中状态
        tagLayoutUtil.setTagSelected(-1, true);
    }

    //==============================tagLayout end =============================


    /**
     * 刷新已选的检查部位
     */
    private void refreshSelectedSections(boolean addEmptyFlag) {
        // Any exception while building rows is caught and only logged, which can leave the list
        // partly drawn.
        try {
            List<SelectSectionFunctionInfo> selectedList = selectedSections;
            if (!Util.isEmpty(selectedList)) {
                // Clearing first also drops the placeholder row, and adding rows in list order
                // keeps each row's index equal to its list index, as removeSection needs.
                selectedSectionsLayout.removeAllViews();
                for (int i = 0; i < selectedList.size(); i++) {
                    final SelectSectionFunctionInfo info = selectedList.get(i);
                    View sectionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_selected_sections, null);
                    sectionView.setTag(info);
                    TextView sectionNameText = sectionView.findViewById(R.id.tv_name);
                    ImageView imgView = sectionView.findViewById(R.id.iv_arrow);
                    ImageView deleteBtn = sectionView.findViewById(R.id.btn_delete);
                    imgView.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    // The label is the first-level name followed by the second-level name in 【】
                    // brackets; for example, first level A and second level B give A【B】.
                    sectionNameText.setText(info.firstLevel.getName() + "【" + info.secondLevel.getName() + "】");
                    sectionNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row reopens the dialog with that section preselected and
                            // autoSelect off.
                            showSectionDialog(info, createEmptySectionList(), false);
                        }
                    });
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSection(info);
                        }
                    });
                    selectedSectionsLayout.addView(sectionView);
                }
            } else if (addEmptyFlag) {
                // The placeholder is appended without clearing; the only caller passing true is
                // removeSection, and only once the list is empty.
                addAddSectionView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placeholder row shown when no section is chosen; it carries no section tag, and tapping its
     * image or its name opens the dialog the same way the add button does.
     */
    private void addAddSectionView() {
        View addView = LayoutInflater.from(getActivity()).inflate(R.layout.view_selected_sections, null);
        TextView sectionNameText = addView.findViewById(R.id.tv_name);//检查名称
        LinearLayout sectionImgLayout = addView.findViewById(R.id.layout_img);
        sectionImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSectionDialog(null, createEmptySectionList(), true);
            }
        });
        sectionNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSectionDialog(null, createEmptySectionList(), true);
            }
        });
        selectedSectionsLayout.addView(addView);
    }

    private void removeSection(SelectSectionFunctionInfo info) {
        // indexOf compares with equals; the same index is used for the row, which holds while the
        // rows mirror selectedSections.
        int index = selectedSections.indexOf(info);
        if (index >= 0) {
            selectedSectionsLayout.removeViewAt(index);
            selectedSections.remove(info);
            postBillData();
        }
        // This check runs even when the section was not found, so an empty list gets the
        // placeholder row.
        if (Util.isEmpty(selectedSections)) {
            refreshSelectedSections(true);
        }
    }

    /**
     * selectedInfo is the section to show as chosen (null when adding), list is handed to the
     * dialog as is, and autoSelect is passed through; the two callbacks add new picks and remove
     * deselected sections.
     */
    private void showSectionDialog(SelectSectionFunctionInfo selectedInfo, List<SectionFunctionInfo> list, boolean autoSelect) {
        SelectSuperSoundSectionDialog.showInstance(getActivity()).setSectionList(list)
                .setSelectedInfo(selectedInfo)
                .setAutoSelect(autoSelect)
                .setCallback(new SelectSuperSoundSectionDialog.OnClickCallback() {
                    @Override
                    public void onSelectionChanged(ArrayList<SelectSectionFunctionInfo> infoArrayList) {
                        // An empty or null result leaves the selection alone.
                        if (!Util.isEmpty(infoArrayList)) {
                            selectedSections.addAll(infoArrayList);
                            // New picks are appended, then the result of ListUtil.removeDuplicate
                            // is cast back to ArrayList, so that call has to return an ArrayList.
                            List<SelectSectionFunctionInfo> newList = ListUtil.removeDuplicate(selectedSections);
                            selectedSections = (ArrayList<SelectSectionFunctionInfo>) newList;
                            // Passing false is enough because the list is non-empty here, so the
                            // rows are rebuilt and the placeholder is cleared.
                            refreshSelectedSections(false);
                            postBillData();
                        }
                    }

                    @Override
                    public void onSectionSelected(SelectSectionFunctionInfo functionInfo) {
                        // Only a section reported as no longer selected is removed; selected ones
                        // come in through onSelectionChanged.
                        if (functionInfo == null || functionInfo.selected) return;
                        removeSection(functionInfo);
                    }
                });
    }

    //===================================模板 start =========================

    private void setTargetText(TemplateBean bean) {
        // templatePath becomes the field text; setText fires billWatcher, so the bill is reposted.
        // The same holds for the two setters below.
        targetEdit.setText(bean.templatePath);
    }

    private void setDiagnoseText(TemplateBean bean) {
        diagnoseResultEdit.setText(bean.templatePath);
    }

    private void setHistoryText(TemplateBean bean) {
        illnessHistoryEdit.setText(bean.templatePath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedTemplateEvent(Event.SelectedTemplateEvent event) {
        // Null events are ignored; event.index carries the template type sent from onClick, and a
        // type that matches none of the three is dropped.
        if (event == null) return;
        int type = event.index;
        TemplateBean bean = event.template;
        if (type == Constants.templateCheckTarget) {
            setTargetText(bean);
        } else if (type == Constants.templateDiagnoseResult) {
            setDiagnoseText(bean);
        } else if (type == Constants.templateIllnessHistory) {
            setHistoryText(bean);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in getFragmentLayoutId.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //===================================模板 end =========================

    public static List<TagBean> createTags(int type, List<DrugBean> drugs) {
        // One tag of the given type per catalogue item: its id and name.
        List<TagBean> tags = new ArrayList<>();
        // drugs must not be null; an empty list gives no tags, and showTags then returns without
        // redrawing.
        for (int i = 0; i < drugs.size(); i++) {
            TagBean bean = new TagBean();
            bean.type = type;
            // The numeric id is turned into a String here and parsed back with Integer.valueOf in
            // createSectionLines.
            bean.id = drugs.get(i).getDrugId() + "";
            bean.name = drugs.get(i).getName();
            tags.add(bean);
        }
        return tags;
    }

    //把已选部位交给开单
    private void postBillData() {
        // The three trailing nulls select the branch of createSectionLines without medical data,
        // and the event is keyed by this fragment's unit.
        EventBus.getDefault().post(new Event.AddOrderTypeDataEvent(orderTypeInfo.unit, createSectionLines(checkType,
                selectedSections, targetEdit, specialExplainEdit, diagnoseResultEdit, illnessHistoryEdit, null, null, null)));
    }

    /**
     * One bill line per chosen section of the check type (none without one), with the target,
     * special explanation, diagnosis and history in the imaging tab's fields. Without the medical
     * result field the check type is a catalogue item (ultrasound); with it (stand-alone imaging) a
     * sub order type whose id is its unit, put in displayName, with the run way and the medical and
     * operation results.
     */
    public static List<DrugBean> createSectionLines(TagBean checkType, List<SelectSectionFunctionInfo> sections,
                                                    EditText target, EditText explain, EditText diagnose, EditText history,
                                                    BaseKeyVauleInfo runWay, EditText medical, EditText operation) {
        List<DrugBean> drugs = new ArrayList<>();
        // checkType is tested in the loop condition, so a null check type gives an empty list;
        // when it is set, sections must be non-null.
        for (int i = 0; checkType != null && i < sections.size(); i++) {
            DrugBean drug = new DrugBean();
            drug.setName(checkType.name);
            // Each line is one unit of the check type for one section; for example, check type id
            // 12 named X with sections A and B gives two lines, X/A and X/B, each with quantity 1.
            drug.setQuantity(1);
            drug.setSection(sections.get(i).getName());
            // medical picks the branch. When it is null, drugId is parsed from checkType.id, so
            // that id must be numeric, and displayName is the name. Otherwise displayName holds
            // checkType.id, and the run way, medical text and operation text go in extraInfo,
            // creator and updater, so operation must then be non-null too.
            if (medical == null) {
                drug.setDrugId(Integer.valueOf(checkType.id));
                drug.displayName = checkType.name;
            } else {
                drug.displayName = checkType.id;
                drug.extraInfo = runWay;
                drug.creator = medical.getText().toString();
                drug.updater = operation.getText().toString();
            }
            // The four shared texts are read at call time into createTime (target), updateTime
            // (special explanation), deptCode (diagnosis) and remarkExt (history).
            drug.createTime = target.getText().toString();
            drug.updateTime = explain.getText().toString();
            drug.deptCode = diagnose.getText().toString();
            drug.remarkExt = history.getText().toString();
            drugs.add(drug);
        }
        return drugs;
    }


    /**
     * Returns a new empty list on each call, so each dialog opening starts with no sections handed
     * in.
     */
    private List<SectionFunctionInfo> createEmptySectionList() {
        return new ArrayList<>();
    }

}
