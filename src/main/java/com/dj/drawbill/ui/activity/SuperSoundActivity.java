/*
 * Builds an ultrasound order from the order type and visit record id passed in the intent. It
 * fetches the check types for that order type and shows them as tags; tapping a tag records it as
 * the chosen check type. Examination sections are collected through a selection dialog, with free
 * text for target, special explanation, diagnosis and illness history. Template buttons open a
 * template screen, and the chosen template comes back as an EventBus event; the activity registers
 * for events in onCreate and unregisters in onDestroy. Submit hands the record id, order type and
 * the lines built from type, sections and text fields to TreatmentActivity.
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
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TagBean;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.bean.response.GetOrderTypeItemsRespInfo;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.tools.http.HttpUtil;
import com.dj.drawbill.tools.http.ResultInfo;
import com.dj.drawbill.ui.fragment.SuperSoundFragment;
import com.dj.drawbill.views.dialog.SelectSuperSoundSectionDialog;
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

import rx.Subscriber;

/**
 * 超声
 */

public class SuperSoundActivity extends BaseActivity implements View.OnClickListener {
     private TextView cancelButton;
     private TextView submitButton;
     private TextView titleText;

     private ScrollView scrollView;
     private ImageView avatarImage;
     private TextView patientNameText;
     private TextView cardNumberText;
     private TextView checktypeTag;
     private TextView runDeptText;

     private AutoLinefeedLayout checktypeLayout;
     private LinearLayout selectedSectionLayout;
     private RelativeLayout sectionView;
     private TextView sectionNameText;
     private LinearLayout sectionImgLayout;
     private LinearLayout addSectionButton;

     private RelativeLayout targetView;
     private TextView targetTag;
     private EditText targetText;
     private LinearLayout targetImgLayout;
     private ImageView targetTemplateButton;

     private RelativeLayout explainView;
     private TextView explainTag;
     private EditText explainText;
     private LinearLayout explainImgLayout;

     private RelativeLayout diagnoseView;
     private TextView diagnoseTag;
     private EditText diagnoseText;
     private ImageView diagnoseTemplateButton;

     private RelativeLayout illnessView;
     private TextView illnessTag;
     private EditText illnessText;
     private ImageView illnessTemplateButton;

     private AutoLinearLayoutUtil tagUtil;

     /**
      * Tags stored on clickable views so onClick can tell rows apart. Several rows reuse the same
      * view ids (layout_img, tv_name, btn_template), and only the tag says which row was tapped.
      */
     private static final int TAG_SECTION = 1;
     private static final int TAG_TARGET = 2;
     private static final int TAG_DIAGNOSE = 3;
     private static final int TAG_ILLNESS = 4;

     /**
      * Sections in display order. Each row in selectedSectionLayout sits at the same index as its
      * section here, which removeSection relies on.
      */
     private ArrayList<SelectSectionFunctionInfo> selectedSections = new ArrayList<>();
     private OrderTypeInfo orderTypeInfo;//开单类型
     private String recordId;//就诊记录ID
     /**
      * Set by the tag callback, and null until the user taps a check type.
      */
     private TagBean checkType;//选中的检查类型

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_supersound);
          EventBus.getDefault().register(this);
     }

     @Override
     public void initData() {
          setupTagLayout();
          // The intent must carry the order type under infoKey, because its unit is read right
          // away for the request below.
          orderTypeInfo = getIntent().getParcelableExtra(Constants.infoKey);
          recordId = getIntent().getStringExtra(Constants.reservationIdKey);
          // 检查类型：该开单类型的项目目录
          HttpUtil.getOrderItemsByCode(orderTypeInfo.unit, "").subscribe(new Subscriber() {
               @Override
               public void onCompleted() {
               }

               // A failed request is only printed, so no tags appear and checkType stays null.
               @Override
               public void onError(Throwable e) {
                    e.printStackTrace();
               }

               @Override
               public void onNext(Object response) {
                    // The response is cast to ResultInfo and its data to the item response. Null
                    // data draws nothing; otherwise the items become tags through
                    // SuperSoundFragment.createTags with the ultrasound type constant.
                    GetOrderTypeItemsRespInfo items = (GetOrderTypeItemsRespInfo) ((ResultInfo) response).data;
                    if (items != null) {
                         showChecktypes(SuperSoundFragment.createTags(Constants.superSoundType, items.drugs));
                    }
               }
          });
     }

     //提交：已选部位按选中的检查类型开单，成功后关闭
     private void submit() {
          // checkType is the last tapped tag, or null if none was tapped. The text fields are
          // passed as views, and the three trailing null arguments are passed as they stand.
          TreatmentActivity.submit(this, recordId, orderTypeInfo,
                  SuperSoundFragment.createSectionLines(checkType, selectedSections, targetText, explainText, diagnoseText, illnessText, null, null, null));
     }

     @Override
     public void initView() {
          cancelButton = findViewById(R.id.btn_cancel);
          submitButton = findViewById(R.id.btn_submit);
          titleText = findViewById(R.id.tv_title);
          titleText.setText(getString(R.string.txt_supersound_title));

          scrollView = findViewById(R.id.scrollview);
          avatarImage = findViewById(R.id.iv_patient_avatar);
          patientNameText = findViewById(R.id.tv_patient_name);
          cardNumberText = findViewById(R.id.tv_card_number);

          //检查类型行
          View checktypeView = findViewById(R.id.view_checktype);
          checktypeTag = checktypeView.findViewById(R.id.tv_checktype_tag);
          checktypeTag.setText(getString(R.string.txt_checktype));
          runDeptText = checktypeView.findViewById(R.id.tv_run_dept);

          checktypeLayout = checktypeView.findViewById(R.id.layout_checktype);
          selectedSectionLayout = findViewById(R.id.layout_selected_section);

          //检查部位行
          sectionView = findViewById(R.id.view_check_section);
          sectionImgLayout = sectionView.findViewById(R.id.layout_img);
          // The icon area and the name both carry TAG_SECTION, so a tap on either opens the
          // multi-select section dialog through onClick.
          sectionImgLayout.setTag(TAG_SECTION);
          sectionNameText = sectionView.findViewById(R.id.tv_name);
          sectionNameText.setText(getString(R.string.txt_select_please));
          sectionNameText.setTag(TAG_SECTION);
          addSectionButton = findViewById(R.id.btn_add_section);

          //检查目的行 如：除外肝胆胰脾双肾占位。
          targetView = findViewById(R.id.view_check_target);
          targetTag = targetView.findViewById(R.id.tv_tag);
          targetTag.setText(getString(R.string.txt_check_target));
          targetText = targetView.findViewById(R.id.tv_name);
          targetTemplateButton = targetView.findViewById(R.id.btn_template);
          targetTemplateButton.setVisibility(View.VISIBLE);
          // Only this row's template button is made visible here. The diagnose and illness buttons
          // keep whatever visibility the layout gives them.
          targetTemplateButton.setTag(TAG_TARGET);
          targetImgLayout = targetView.findViewById(R.id.layout_img);
          // The hidden image area has no tag, so onClick ignores it even though it shares the
          // layout_img id.
          targetImgLayout.setVisibility(View.GONE);

          //特殊说明行
          explainView = findViewById(R.id.view_sppecial_explain);
          explainTag = explainView.findViewById(R.id.tv_tag);
          explainTag.setText(getString(R.string.txt_special_explain));
          explainText = explainView.findViewById(R.id.tv_name);
          explainImgLayout = explainView.findViewById(R.id.layout_img);
          explainImgLayout.setVisibility(View.GONE);

          //诊断结果行
          diagnoseView = findViewById(R.id.view_diagnose_result);
          diagnoseTag = diagnoseView.findViewById(R.id.tv_tag);
          diagnoseTag.setText(getString(R.string.txt_diagnose_result));
          diagnoseText = diagnoseView.findViewById(R.id.tv_result);
          diagnoseTemplateButton = diagnoseView.findViewById(R.id.btn_template);
          diagnoseTemplateButton.setTag(TAG_DIAGNOSE);

          //疾病史
          illnessView = findViewById(R.id.view_illness_history);
          illnessTag = illnessView.findViewById(R.id.tv_tag);
          illnessTag.setText(getString(R.string.txt_illness_history));
          illnessText = illnessView.findViewById(R.id.tv_result);
          illnessTemplateButton = illnessView.findViewById(R.id.btn_template);
          illnessTemplateButton.setTag(TAG_ILLNESS);

     }

     @Override
     public void initListener() {
          cancelButton.setOnClickListener(this);
          submitButton.setOnClickListener(this);
          sectionImgLayout.setOnClickListener(this);
          sectionNameText.setOnClickListener(this);

          targetTemplateButton.setOnClickListener(this);
          diagnoseTemplateButton.setOnClickListener(this);
          illnessTemplateButton.setOnClickListener(this);

          addSectionButton.setOnClickListener(this);
     }

     /**
      * Hides the cursor and makes the field non-focusable, so it cannot be typed into or raise the
      * keyboard. It stays clickable so a click listener can still react to it.
      */
     private void setReadOnly(EditText editText) {
          if (editText != null) {
               editText.setCursorVisible(false);
               editText.setFocusable(false);
               editText.setClickable(true);
          }
     }

     @Override
     public void onClick(View view) {
          int id = view.getId();
          if (id == R.id.btn_cancel) {
               this.finish();
          } else if (id == R.id.btn_submit) {
               submit();
          } else if (id == R.id.btn_delete) {
               //不处理
          } else if (id == R.id.layout_img || id == R.id.tv_name) {
               // The tag is unboxed to int. An untagged view is skipped, and any tag other than
               // TAG_SECTION does nothing.
               Object tag = view.getTag();
               if (tag != null) {
                    int type = (int) tag;
                    if (type == TAG_SECTION) {
                         //选择检查部位
                         showSelectDialog(null, createEmptySectionList(), true);
                    }
               }
          } else if (id == R.id.btn_template) {
               Object tag = view.getTag();
               if (tag != null) {
                    int type = (int) tag;
                    // The template type constant sent here comes back as
                    // SelectedTemplateEvent.index, which routes the chosen text to the same row.
                    if (type == TAG_TARGET) {
                         IntentUtil.startTemplateActivity(this, Constants.templateCheckTarget, getString(R.string.txt_target_template));
                    } else if (type == TAG_DIAGNOSE) {
                         IntentUtil.startTemplateActivity(this, Constants.templateDiagnoseResult, getString(R.string.txt_diagnose_result_template));
                    } else if (type == TAG_ILLNESS) {
                         IntentUtil.startTemplateActivity(this, Constants.templateIllnessHistory, getString(R.string.txt_illness_history_template));
                    }

               }
          } else if (id == R.id.btn_add_section) {
               //添加检查部位
               List<SectionFunctionInfo> list = this.createEmptySectionList();
               showSelectDialog(null, list,true);
          }
     }

     private void setupTagLayout() {
          // Tags are inflated from item_checktype_list with tv_title as their text view. The
          // resources below set the background and text colour for the none, normal and selected
          // looks.
          tagUtil = new AutoLinearLayoutUtil<>(this, R.layout.item_checktype_list, R.id.tv_title, 0);
          tagUtil.noneBackgroundRes = R.drawable.bg_tag_none;
          tagUtil.normalBackgroundRes = R.drawable.bg_checktype_normal;
          tagUtil.selectedBackgroundRes = R.drawable.bg_checktype_selected;
          tagUtil.noneTextColorRes =  R.color.color_gray_e9;
          tagUtil.normalTextColorRes =  R.color.color_gray_e9;
          tagUtil.selectedTextColorRes =  R.color.color_white;
          tagUtil.margins = new int[]{0,4, 16, 4};
          tagUtil.paddings = new int[]{32,4, 32, 4};
          tagUtil.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback() {
               @Override
               public void onSelected(int position, Object item) {
                    selectDept(position, (TagBean) item);
               }

               @Override
               public void onMultiSelected(List list) {

               }

               // Marks the tapped tag selected, shows its name in the run-department text as
               // formatted HTML, and stores it as checkType for submit.
               public void selectDept(int position, TagBean tag) {
                    tagUtil.setTagSelected(position, true);
                    runDeptText.setText(Html.fromHtml(getString(R.string.txt_run_dept, tag.name)));
                    checkType = tag;
               }
          });
     }

     public void showChecktypes(List<TagBean> list) {
          // A null or empty list returns early and leaves any earlier tags in place. Otherwise
          // every tag is rebuilt, each using its list position as its index.
          if (Util.isEmpty(list)) {
               return;
          }
          checktypeLayout.removeAllViews();
          View view;
          for (int i = 0; i < list.size(); i ++) {
               TagBean tag = list.get(i);
               view = tagUtil.createTagView(i, tag, tag.name, null, true);
               checktypeLayout.addView(view);
          }
          tagUtil.setTagSelected(-1, true);
     }


     /**
      * Rebuilds the section rows from selectedSections. showEmpty matters only for an empty list:
      * true adds the placeholder, false leaves the layout unchanged. Exceptions while building are
      * printed, not rethrown.
      */
     private void refreshSelectedSections(boolean showEmpty) {
          try {
               List<SelectSectionFunctionInfo> list = selectedSections;
               if (!Util.isEmpty(list)) {
                    // Clearing first also drops the placeholder row once the first section
                    // arrives.
                    selectedSectionLayout.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                         final SelectSectionFunctionInfo sectionInfo = list.get(i);
                         View view = LayoutInflater.from(this).inflate(R.layout.view_selected_sections, null);
                         view.setTag(sectionInfo);
                         TextView sectionNameText = view.findViewById(R.id.tv_name);
                         ImageView arrowImg = view.findViewById(R.id.iv_arrow);
                         ImageView deleteButton = view.findViewById(R.id.btn_delete);
                         arrowImg.setVisibility(View.GONE);
                         deleteButton.setVisibility(View.VISIBLE);
                         // The label joins both levels; for example, first level X and second
                         // level Y show as X【Y】.
                         String name = sectionInfo.firstLevel.getName()+"【"+sectionInfo.secondLevel.getName()+"】";
                         sectionNameText.setText(name);
                         sectionNameText.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                   // Tapping a name reopens the dialog in single-select mode with
                                   // this section preselected. Deselecting it there removes it
                                   // through onSectionSelected.
                                   showSelectDialog(sectionInfo, createEmptySectionList(), false);
                              }
                         });

                         deleteButton.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                   removeSection(sectionInfo);
                              }
                         });
                         selectedSectionLayout.addView(view);
                    }
               } else {
                    if (showEmpty) {
                         addSectionPlaceholder();
                    }
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Adds an untagged row whose icon and name both open the multi-select dialog. This gives the
      * user something to tap when no section is chosen.
      */
     private void addSectionPlaceholder() {

          View view = LayoutInflater.from(this).inflate(R.layout.view_selected_sections, null);
          TextView sectionNameText = view.findViewById(R.id.tv_name);
          LinearLayout layout = view.findViewById(R.id.layout_img);
          layout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    //选择检查部位
                    showSelectDialog(null, createEmptySectionList(),true);
               }
          });
          sectionNameText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    //选择检查部位
                    showSelectDialog(null, createEmptySectionList(),true);
               }
          });
          selectedSectionLayout.addView(view);
     }


     /**
      * The index is taken before removal, so the view at the matching position goes. For example,
      * with [A,B,C], removing B drops view 1 and leaves [A,C]. Once the list is empty, the
      * placeholder is shown where the rows were.
      */
     private void removeSection(SelectSectionFunctionInfo info) {
          int index = selectedSections.indexOf(info);
          if (index >= 0) {
               selectedSectionLayout.removeViewAt(index);
               selectedSections.remove(info);
          }
          if (Util.isEmpty(selectedSections)) {
               refreshSelectedSections(true);
          }
     }

     /**
      * isMultiSelect is passed to the dialog as its auto-select flag. onSelectionChanged ignores
      * an empty result; otherwise it appends the sections, replaces the field with the
      * deduplicated list and redraws without a placeholder. onSectionSelected removes a section
      * only when the dialog reports it deselected.
      */
     private void showSelectDialog(SelectSectionFunctionInfo sectionInfo, List<SectionFunctionInfo> list, boolean isMultiSelect) {
          SelectSuperSoundSectionDialog.showInstance(this)
                  .setSectionList(list)
                  .setSelectedInfo(sectionInfo)
                  .setAutoSelect(isMultiSelect)
                  .setCallback(new SelectSuperSoundSectionDialog.OnClickCallback() {
                       @Override
                       public void onSelectionChanged(ArrayList<SelectSectionFunctionInfo> list) {
                            if (!Util.isEmpty(list)) {
                                 selectedSections.addAll(list);
                                 selectedSections = (ArrayList<SelectSectionFunctionInfo>) ListUtil.removeDuplicate(selectedSections);
                                 refreshSelectedSections(false);
                            }
                       }

                       @Override
                       public void onSectionSelected(SelectSectionFunctionInfo info) {
                            if (info != null) {
                                 if (!info.selected) {
                                      removeSection(info);
                                 }
                            }
                       }

                  });
     }


     /**
      * The template's templatePath becomes the field text, replacing anything typed. The diagnose
      * and illness fills below work the same way.
      */
     private void fillTarget(TemplateBean bean) {
          targetText.setText(bean.templatePath);
     }

     private void fillDiagnose(TemplateBean bean) {
          diagnoseText.setText(bean.templatePath);
     }

     private void fillIllness(TemplateBean bean) {
          illnessText.setText(bean.templatePath);
     }

     /**
      * Delivered on the main thread so the fill methods can touch views. An index that matches
      * none of the three template constants is ignored.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onSelectedTemplateEvent(Event.SelectedTemplateEvent event) {
          if (event != null) {
               int type = event.index;
               TemplateBean templateBean = event.template;
               if (type == Constants.templateCheckTarget) {
                    fillTarget(templateBean);
               } else if (type == Constants.templateDiagnoseResult) {
                    fillDiagnose(templateBean);
               } else if (type == Constants.templateIllnessHistory) {
                    fillIllness(templateBean);
               }
          }
     }

     @Override
     protected void onDestroy() {
          // Unregistering pairs with the registration in onCreate, so the bus drops its reference
          // to the finished activity.
          EventBus.getDefault().unregister(this);
          super.onDestroy();
     }


     /**
      * Returns a new empty list on each call, and every dialog in this activity is opened with
      * one.
      */
     private List<SectionFunctionInfo> createEmptySectionList() {
          return new ArrayList<>();
     }
}
