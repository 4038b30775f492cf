/*
 * Runs the radiology order form. initData loads two tag rows from the server: the check types
 * under the current order type, and the run ways. Each row is drawn by an AutoLinearLayoutUtil
 * helper whose select callback stores the choice in checkType or runWay. Body sections picked in
 * SelectSectionDialog collect in selectedSections, shown one row each in selectedSectionLayout.
 * Template buttons open a template picker whose choice comes back as an EventBus event that fills
 * a text field. Submit passes the order type, record id and lines built from all of these to
 * TreatmentActivity.submit.
 */
package com.dj.drawbill.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TagBean;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.ui.fragment.SuperSoundFragment;
import com.dj.drawbill.views.dialog.SelectSectionDialog;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.util.ListUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

/**
 * 影像科
 */
public class RadiateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values stored as view tags. The included blocks reuse ids such as tv_name, layout_img and
     * btn_template, so onClick reads the tag to know which block was touched: 1 marks the
     * check-section row, and 2, 3 and 4 mark the template buttons of check target, diagnosis and
     * illness history.
     */
    private static final int TAG_CHECK_SECTION = 1;
    private static final int TAG_CHECK_TARGET = 2;
    private static final int TAG_DIAGNOSE_RESULT = 3;
    private static final int TAG_ILLNESS_HISTORY = 4;

    private TextView cancelButton;
    private TextView submitButton;

    private TextView titleText;
    private ScrollView scrollView;

    private ImageView avatarImage;
    private TextView patientNameText;
    private TextView cardNumberText;

    //检查类型
    private TextView checkTypeTagText;
    private TextView runDeptText;
    private AutoLinefeedLayout checkTypeLayout;
    private AutoLinearLayoutUtil checkTypeHelper;
    private TextView checkTypeExplainText;

    //执行方式相关的
    private TextView runWayTagText;
    private AutoLinefeedLayout runWayLayout;
    private AutoLinearLayoutUtil runWayHelper;


    /**
     * Kept in the same order as the rows in selectedSectionLayout, because removeSection removes
     * the child view at the section's list index. Any change to one must be matched in the other.
     * The field is replaced by a new list after de-duplication.
     */
    private ArrayList<SelectSectionFunctionInfo> selectedSections = new ArrayList<>();
    private LinearLayout selectedSectionLayout;
    private RelativeLayout checkSectionView;
    private TextView checkSectionNameText;

    private LinearLayout checkSectionImgLayout;
    private LinearLayout addSectionButton;

    private RelativeLayout checkTargetView;
    private TextView checkTargetTagText;
    private EditText checkTargetEdit;
    private LinearLayout checkTargetImgLayout;
    private ImageView checkTargetTemplateButton;


    private RelativeLayout specialExplainView;
    private TextView specialExplainTagText;
    private EditText specialExplainEdit;
    private LinearLayout targetHiddenImgLayout;

    private RelativeLayout medicalResultView;
    private TextView medicalResultTagText;
    private EditText medicalResultEdit;
    private LinearLayout medicalResultImgLayout;

    private RelativeLayout operationResultView;
    private TextView operationResultTagText;
    private EditText operationResultEdit;
    private LinearLayout operationResultImgLayout;

    private RelativeLayout diagnoseResultView;
    private TextView diagnoseResultTagText;
    private ImageView diagnoseTemplateButton;
    private EditText diagnoseResultEdit;


    private RelativeLayout illnessHistoryView;
    private TextView illnessHistoryTagText;
    private ImageView illnessHistoryTemplateButton;
    private EditText illnessHistoryEdit;

    /**
     * orderTypeInfo comes from the intent, and its unit picks which sub-types load. checkType and
     * runWay stay null until a tag is tapped and are passed to submit as they are.
     */
    private OrderTypeInfo orderTypeInfo;//开单类型
    private String recordId;//就诊记录ID
    private TagBean checkType;//选中的检查类型
    private BaseKeyVauleInfo runWay;//选中的执行方式


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radiate);
        // Registered here and unregistered in onDestroy, so onSelectedTemplateEvent receives
        // template choices for the whole life of the activity.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        // The helpers are configured before the requests start, because onNext calls
        // setCheckTypeTags and setRunWayTags, which use them. orderTypeInfo must be in the intent,
        // since reading its unit throws on null.
        setupCheckTypeHelper();
        setupRunWayHelper();
        orderTypeInfo = getIntent().getParcelableExtra(Constants.infoKey);
        recordId = getIntent().getStringExtra(Constants.reservationIdKey);
        loadTags(HttpUtil.getSubOrderTypes(orderTypeInfo.unit), true);
        loadTags(HttpUtil.getMetadata(Constants.transToolName), false);
    }

    //检查类型（该开单类型的子类型，id 为其 unit）或执行方式从服务器取来作标签
    private void loadTags(Observable request, final boolean isCheckType) {
        // Raw subscriber: onNext casts the response to ResultInfo and its data to a List. The
        // entries must be OrderTypeInfo for check types or BaseKeyVauleInfo for run ways, or the
        // casts throw. A run-way tag reuses its name as id. Errors are only printed, so that row
        // keeps whatever it showed before.
        request.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object response) {
                List<TagBean> tags = new ArrayList<TagBean>();
                for (Object entry : (List) ((ResultInfo) response).data) {
                    TagBean tag = new TagBean();
                    // The type constant records which row the tag belongs to.
                    tag.type = isCheckType ? Constants.checkTypeTag : Constants.runWayTag;
                    tag.name = isCheckType ? ((OrderTypeInfo) entry).name : ((BaseKeyVauleInfo) entry).name;
                    tag.id = isCheckType ? ((OrderTypeInfo) entry).unit : tag.name;
                    tags.add(tag);
                }
                // An empty result list makes the setter return early, leaving the row unchanged.
                if (isCheckType) {
                    setCheckTypeTags(tags);
                } else {
                    setRunWayTags(tags);
                }
            }
        });
    }

    @Override
    public void initView() {
        //标题栏
        cancelButton = findViewById(R.id.btn_cancel);
        submitButton = findViewById(R.id.btn_submit);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.txt_radiate_title));

        scrollView = findViewById(R.id.scrollview);

        avatarImage = findViewById(R.id.iv_patient_avatar);
        patientNameText = findViewById(R.id.tv_patient_name);
        cardNumberText = findViewById(R.id.tv_card_number);

        // This local shadows the field; the field is assigned through this.checkTypeLayout below.
        // Both tag rows inflate the same ids (tv_checktype_tag, layout_checktype), so each lookup
        // goes through its own container view.
        View checkTypeLayout = findViewById(R.id.view_checktype);
        checkTypeTagText = checkTypeLayout.findViewById(R.id.tv_checktype_tag);
        checkTypeTagText.setText(getString(R.string.txt_checktype));
        runDeptText = checkTypeLayout.findViewById(R.id.tv_run_dept);
        this.checkTypeLayout = checkTypeLayout.findViewById(R.id.layout_checktype);
        checkTypeExplainText = findViewById(R.id.tv_ct_explain);
        checkTypeExplainText.setVisibility(View.GONE);

        View runWay = findViewById(R.id.view_run_way);
        runWayTagText = runWay.findViewById(R.id.tv_checktype_tag);
        runWayTagText.setText(getString(R.string.txt_run_way));
        runWayLayout = runWay.findViewById(R.id.layout_checktype);

        selectedSectionLayout = findViewById(R.id.layout_selected_section);
        checkSectionView = findViewById(R.id.view_check_section);
        checkSectionImgLayout = checkSectionView.findViewById(R.id.layout_img);
        // Both the image area and the name text of the check-section block carry
        // TAG_CHECK_SECTION, so a tap on either opens the section dialog through onClick.
        checkSectionImgLayout.setTag(TAG_CHECK_SECTION);
        checkSectionNameText = checkSectionView.findViewById(R.id.tv_name);
        checkSectionNameText.setText(getString(R.string.txt_select_please));
        checkSectionNameText.setTag(TAG_CHECK_SECTION);
        addSectionButton = findViewById(R.id.btn_add_section);
        checkTargetView = findViewById(R.id.view_check_target);
        checkTargetTagText = checkTargetView.findViewById(R.id.tv_tag);
        checkTargetTagText.setText(getString(R.string.txt_check_target));
        checkTargetEdit = checkTargetView.findViewById(R.id.tv_name);
        checkTargetTemplateButton = checkTargetView.findViewById(R.id.btn_template);
        // Of the text-entry blocks here, only check target shows a template button; their image
        // areas are hidden.
        checkTargetTemplateButton.setVisibility(View.VISIBLE);
        checkTargetTemplateButton.setTag(TAG_CHECK_TARGET);
        checkTargetImgLayout = checkTargetView.findViewById(R.id.layout_img);
        checkTargetImgLayout.setVisibility(View.GONE);
        specialExplainView = findViewById(R.id.view_sppecial_explain);
        specialExplainTagText = specialExplainView.findViewById(R.id.tv_tag);
        specialExplainTagText.setText(getString(R.string.txt_special_explain));
        specialExplainEdit = specialExplainView.findViewById(R.id.tv_name);
        targetHiddenImgLayout = specialExplainView.findViewById(R.id.layout_img);
        targetHiddenImgLayout.setVisibility(View.GONE);

        medicalResultView = findViewById(R.id.view_medical_result);
        medicalResultTagText = medicalResultView.findViewById(R.id.tv_tag);
        medicalResultTagText.setText(getString(R.string.txt_meidical_result));
        medicalResultEdit = medicalResultView.findViewById(R.id.tv_name);
        medicalResultImgLayout = medicalResultView.findViewById(R.id.layout_img);
        medicalResultImgLayout.setVisibility(View.GONE);

        operationResultView = findViewById(R.id.view_operation_result);
        operationResultTagText = operationResultView.findViewById(R.id.tv_tag);
        operationResultTagText.setText(getString(R.string.txt_operation_result));
        operationResultEdit = operationResultView.findViewById(R.id.tv_name);
        operationResultImgLayout = operationResultView.findViewById(R.id.layout_img);
        operationResultImgLayout.setVisibility(View.GONE);

        diagnoseResultView = findViewById(R.id.view_diagnose_result);
        diagnoseResultTagText = diagnoseResultView.findViewById(R.id.tv_tag);
        diagnoseResultTagText.setText(getString(R.string.txt_diagnose_result));
        // The diagnosis and illness-history blocks hold their edit text under tv_result, not
        // tv_name like the blocks above.
        diagnoseResultEdit = diagnoseResultView.findViewById(R.id.tv_result);
        diagnoseTemplateButton = diagnoseResultView.findViewById(R.id.btn_template);
        diagnoseTemplateButton.setTag(TAG_DIAGNOSE_RESULT);

        illnessHistoryView = findViewById(R.id.view_illness_history);
        illnessHistoryTagText = illnessHistoryView.findViewById(R.id.tv_tag);
        illnessHistoryTagText.setText(getString(R.string.txt_illness_history));
        illnessHistoryEdit = illnessHistoryView.findViewById(R.id.tv_result);
        illnessHistoryTemplateButton = illnessHistoryView.findViewById(R.id.btn_template);
        illnessHistoryTemplateButton.setTag(TAG_ILLNESS_HISTORY);

    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Only these views get this listener. Other views with a tv_name or layout_img id, such as
        // checkTargetEdit, never reach onClick.
        checkSectionImgLayout.setOnClickListener(this);
        checkSectionNameText.setOnClickListener(this);
        checkTargetTemplateButton.setOnClickListener(this);
        diagnoseTemplateButton.setOnClickListener(this);
        illnessHistoryTemplateButton.setOnClickListener(this);
        addSectionButton.setOnClickListener(this);
    }


    /**
     * Hides the cursor and stops focus so the keyboard cannot edit the text, but keeps the view
     * clickable so a click listener can still fire. A null argument is ignored.
     */
    private void makeReadOnly(EditText editText) {
        if (editText != null) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setClickable(true);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Cancel closes without submitting. Submit builds its lines from the current tags,
        // sections and text fields, passing checkType and runWay as null when no tag was picked.
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_submit) {
            //已选部位按选中的检查类型和执行方式开单，成功后关闭
            TreatmentActivity.submit(this, recordId, orderTypeInfo, SuperSoundFragment.createSectionLines(checkType, selectedSections,
                    checkTargetEdit, specialExplainEdit, diagnoseResultEdit, illnessHistoryEdit, runWay, medicalResultEdit, operationResultEdit));
        } else if (id == R.id.tv_name || id == R.id.layout_img) {
            Object tag = v.getTag();
            if (tag != null) {
                // The tag is cast to Integer, so any other tag type would throw
                // ClassCastException. Only TAG_CHECK_SECTION acts: it opens the multi-select
                // dialog with no preselected section and an empty section list.
                int tagType = Integer.valueOf((Integer) tag);
                if (tagType == TAG_CHECK_SECTION) {
                    showSectionDialog(null, new ArrayList<SectionFunctionInfo>(), true);
                }
            }
        } else if (id == R.id.btn_template) {
            //查看模板
            Object tagTemplate = v.getTag();
            if (tagTemplate != null) {
                // Each button starts the template screen with a type constant; the same constant
                // comes back as event.index in onSelectedTemplateEvent and decides which field is
                // filled.
                Integer tagInteger = (Integer) tagTemplate;
                if (tagInteger == TAG_CHECK_TARGET) {
                    IntentUtil.startTemplateActivity(this, Constants.templateCheckTarget, getString(R.string.txt_target_template));
                } else if (tagInteger == TAG_DIAGNOSE_RESULT) {
                    IntentUtil.startTemplateActivity(this, Constants.templateDiagnoseResult, getString(R.string.txt_diagnose_result_template));
                } else if (tagInteger == TAG_ILLNESS_HISTORY) {
                    IntentUtil.startTemplateActivity(this, Constants.templateIllnessHistory, getString(R.string.txt_illness_history_template));
                }
            }
        } else if (id == R.id.btn_add_section) {
            // The add button opens the same multi-select dialog as tapping the empty section row.
            showSectionDialog(null, new ArrayList<SectionFunctionInfo>(), true);
        }
    }

    private void setupCheckTypeHelper() {

        // The helper is given the item layout and its title view id, then background and
        // text-colour resources for its none, normal and selected states.
        checkTypeHelper = new AutoLinearLayoutUtil<TagBean>(this, R.layout.item_checktype_list, R.id.tv_title, 0);
        //TODO: 这个上层使用的时候需要制定边距，default_padding_top
        checkTypeHelper.noneBackgroundRes = R.drawable.bg_tag_none;
        checkTypeHelper.normalBackgroundRes = R.drawable.bg_checktype_normal;
        checkTypeHelper.selectedBackgroundRes = R.drawable.bg_checktype_selected;

        checkTypeHelper.noneTextColorRes = R.color.color_gray_e9;
        checkTypeHelper.normalTextColorRes = R.color.color_gray_e9;
        checkTypeHelper.selectedTextColorRes = R.color.color_white;

        //TODO: 这个上层设置的时候需要设置rightMargin，layout_margin
        checkTypeHelper.margins = new int[]{0, 4, 16, 4};
        checkTypeHelper.paddings = new int[]{32, 4, 32, 4};

        // Picking a check type marks its tag, shows the run department text built from the tag
        // name and stores the tag in checkType. onMultiSelected does nothing, so only single
        // selection has any effect.
        checkTypeHelper.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback<TagBean>() {
            private void selectTag(int position, TagBean data) {
                checkTypeHelper.setTagSelected(position, true);
                runDeptText.setText(Html.fromHtml(getString(R.string.txt_run_dept, data.name)));
                checkType = data;
            }

            @Override
            public void onSelected(int position, TagBean data) {
                selectTag(position, data);
            }

            @Override
            public void onMultiSelected(List<TagBean> datas) {
            }

        });
    }


    private void setupRunWayHelper() {

        // Configured the same way as the check-type helper, with the same item layout and
        // resources.
        runWayHelper = new AutoLinearLayoutUtil<TagBean>(this, R.layout.item_checktype_list, R.id.tv_title, 0);
        //TODO: 这个上层使用的时候需要制定边距，default_padding_top
        runWayHelper.noneBackgroundRes = R.drawable.bg_tag_none;
        runWayHelper.normalBackgroundRes = R.drawable.bg_checktype_normal;
        runWayHelper.selectedBackgroundRes = R.drawable.bg_checktype_selected;

        runWayHelper.noneTextColorRes = R.color.color_gray_e9;
        runWayHelper.normalTextColorRes = R.color.color_gray_e9;
        runWayHelper.selectedTextColorRes = R.color.color_white;

        //TODO: 这个上层设置的时候需要设置rightMargin，layout_margin
        runWayHelper.margins = new int[]{0, 4, 16, 4};
        runWayHelper.paddings = new int[]{32, 4, 32, 4};

        // Each pick builds a new BaseKeyVauleInfo from the tag's name and position instead of
        // changing the previous one, so runWay always reflects the latest tap.
        runWayHelper.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback<TagBean>() {
            private void selectTag(int position, TagBean data) {
                runWayHelper.setTagSelected(position, true);
                runWay = new BaseKeyVauleInfo();
                runWay.name = data.name;
                runWay.position = position;
            }

            @Override
            public void onSelected(int position, TagBean data) {
                selectTag(position, data);
            }

            @Override
            public void onMultiSelected(List<TagBean> datas) {
            }

        });
    }


    public void setCheckTypeTags(List<TagBean> data) {
        // A null or empty list returns early and keeps the existing tags. Otherwise the row is
        // rebuilt from scratch, and each tag is created with index i, the position the callback
        // later reports.
        if (Util.isEmpty(data)) {
            return;
        }
        checkTypeLayout.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            TagBean item = data.get(i);
            checkTypeLayout.addView(checkTypeHelper.createTagView(i, item, item.name, null, true));
        }

        // Called with -1, which is not the index of any tag created above.
        checkTypeHelper.setTagSelected(-1, true);
    }

    public void setRunWayTags(List<TagBean> data) {
        if (Util.isEmpty(data)) {
            return;
        }
        runWayLayout.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            TagBean item = data.get(i);
            runWayLayout.addView(runWayHelper.createTagView(i, item, item.name, null, true));
        }

        runWayHelper.setTagSelected(-1, true);
    }


    private void refreshSelectedSections(boolean needAddEmptyView) {
        // Rebuilds the section rows from selectedSections. needAddEmptyView decides whether an
        // empty list gets a placeholder row.
        try {
            List<SelectSectionFunctionInfo> list = selectedSections;
            // A non-empty list clears every child first, including a placeholder, then adds one
            // row per section in list order.
            if (!Util.isEmpty(list)) {
                selectedSectionLayout.removeAllViews();
                View view = null;
                for (int i = 0; i < list.size(); i++) {
                    final SelectSectionFunctionInfo selectedInfo = list.get(i);
                    view = LayoutInflater.from(this).inflate(R.layout.view_selected_sections, null);
                    // Each row view is tagged with the section it shows.
                    view.setTag(selectedInfo);

                    TextView textView = view.findViewById(R.id.tv_name);
                    ImageView iconImage = view.findViewById(R.id.iv_arrow);
                    ImageView btnDelete = view.findViewById(R.id.btn_delete);
                    iconImage.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);

                    // Shows the first level with the second in brackets: first level "A" and
                    // second level "B" give "A【B】".
                    textView.setText(selectedInfo.firstLevel.getName() + "【" + selectedInfo.secondLevel.getName() + "】");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a row's text reopens the dialog in single mode with this
                            // section preselected.
                            showSectionDialog(selectedInfo, new ArrayList<SectionFunctionInfo>(), false);
                        }
                    });
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSection(selectedInfo);
                        }
                    });

                    selectedSectionLayout.addView(view);
                }

            } else {
                // An empty list with needAddEmptyView false leaves the layout untouched, including
                // any rows already there.
                if (needAddEmptyView) {
                    addSectionPlaceholder();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null level on a section, stops the rebuild and is only
            // printed, leaving the rows added so far.
            e.printStackTrace();
        }
    }

    private void addSectionPlaceholder() {
        // A row with no section behind it: it is not in selectedSections and has no delete button.
        // Both its image and its text open the multi-select dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.view_selected_sections, null);
        TextView textView = view.findViewById(R.id.tv_name);
        LinearLayout imgButton = view.findViewById(R.id.layout_img);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSectionDialog(null, new ArrayList<SectionFunctionInfo>(), true);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSectionDialog(null, new ArrayList<SectionFunctionInfo>(), true);
            }
        });
        selectedSectionLayout.addView(view);
    }


    private void removeSection(SelectSectionFunctionInfo info) {

        // The index is taken before the section leaves the list, so the matching row can be
        // removed at the same position; indexOf compares with equals. If the section is not found,
        // nothing is removed. When the list becomes empty, its last row is already gone, so
        // refreshing with true adds the placeholder.
        int index = selectedSections.indexOf(info);
        if (index >= 0) {
            selectedSectionLayout.removeViewAt(index);
            selectedSections.remove(info);
        }
        if (Util.isEmpty(selectedSections)) {
            refreshSelectedSections(true);
        }


    }


    private void showSectionDialog(SelectSectionFunctionInfo info, List<SectionFunctionInfo> list, boolean isMultiple) {

        // isMultiple true is used when adding sections and false when reopening one existing row.
        SelectSectionDialog.show(this)
                .setSections(list)
                .setSelectedInfo(info)
                .setMultiSelect(isMultiple) // 设置是否是多选模式
                .setOnClickCallback(new SelectSectionDialog.OnClickCallback() {

                    @Override
                    public void onInfosSelected(ArrayList<SelectSectionFunctionInfo> infoList) {
                        if (!Util.isEmpty(infoList)) {
                            // New picks are appended and duplicates removed. The cast needs
                            // removeDuplicates to return an ArrayList. The list is non-empty at
                            // this point, so the refresh passes false.
                            selectedSections.addAll(infoList);
                            // 去重
                            List<SelectSectionFunctionInfo> uniqueSections = ListUtil.removeDuplicates(selectedSections);
                            selectedSections = (ArrayList<SelectSectionFunctionInfo>) uniqueSections;
                            refreshSelectedSections(false);
                        }
                    }

                    @Override
                    public void onInfoSelected(SelectSectionFunctionInfo info) {
                        // The single-mode answer: a section that comes back unselected is removed;
                        // a still-selected one changes nothing.
                        if (info != null && !info.selected) {
                            removeSection(info);
                        }
                    }
                });
    }

    /**
     * Each fill method copies the template's templatePath text into its field; a null template
     * would throw here.
     */
    private void fillCheckTarget(TemplateBean info) {
        //检查目的
        checkTargetEdit.setText(info.templatePath);

    }

    private void fillDiagnoseResult(TemplateBean info) {
        diagnoseResultEdit.setText(info.templatePath);

    }


    private void fillIllnessHistory(TemplateBean info) {
        illnessHistoryEdit.setText(info.templatePath);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedTemplateEvent(Event.SelectedTemplateEvent event) {
        // The event index is compared with the constants passed to startTemplateActivity, and an
        // unknown index is ignored. ThreadMode.MAIN delivers the event on the main thread, so the
        // fill methods may touch views.
        if (event != null) {
            int type = event.index;
            TemplateBean infoBean = event.template;
            if (type == Constants.templateCheckTarget) {

                //检查目的
                fillCheckTarget(infoBean);

            } else if (type == Constants.templateDiagnoseResult) {
                fillDiagnoseResult(infoBean);

            } else if (type == Constants.templateIllnessHistory) {
                fillIllnessHistory(infoBean);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity's own teardown, so no template event reaches its views
        // after onDestroy.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    //TODO: 删除
    private List<TagBean> createTagList(int value) {
        // Builds five tags with ids "0" to "4". Names are "CT0" to "CT4" for check types and "步行0"
        // to "步行4" for run ways. Any other value sets only the type.
        List<TagBean> list = new ArrayList<TagBean>();
        for (int i = 0; i < 5; i++) {
            TagBean data = new TagBean();
            data.type = value;

            if (value == Constants.checkTypeTag) {
                data.id = "" + i;
                data.name = "CT" + i;
            } else if (value == Constants.runWayTag) {
                data.id = "" + i;
                data.name = "步行" + i;
            }
            list.add(data);
        }

        return list;
    }

    private List<SectionFunctionInfo> createSectionList() {
        ArrayList<SectionFunctionInfo> list = new ArrayList<>();
        // Builds eight sections with ids "110000" to "110007", since i is appended to the string
        // "11000", all named 腹部.
        for (int i = 0; i < 8; i++) {
            SectionFunctionInfo info = new SectionFunctionInfo();
            info.setId("11000" + i);
            info.setName("腹部");
            list.add(info);
        }
        return list;
    }
}
