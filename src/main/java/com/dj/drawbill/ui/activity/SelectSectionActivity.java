/*
 * Lets the user build a list of examination sections and returns it to the caller as JSON.
 * Sections arrive as a JSON array in the starting intent and are shown twice: as tappable rows in
 * sectionLayout, and as deletable rows with a running count in selectedSectionLayout. The list
 * grows through a selection dialog whose callbacks merge, deduplicate and redraw. Once the intent
 * or the dialog has supplied sections, both list fields point to one list, so removals keep view
 * positions and list positions in step. Submit serialises the current list back under the same
 * key.
 */
package com.dj.drawbill.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.adapter.multi_select.SelectSectionFunctionInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.views.dialog.SelectSectionDialog;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.util.ListUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择检查部位
 */

public class SelectSectionActivity extends BaseActivity implements View.OnClickListener {
     private TextView cancelButton;
     private TextView submitButton;
     private TextView titleText;
     private LinearLayout sectionLayout;
     private LinearLayout addSectionButton;
     private TextView selectedCountText;
     private LinearLayout selectedSectionLayout;

     /**
      * Sections returned on submit. Rows in selectedSectionLayout follow this list's order, so a
      * row's index equals its section's index here.
      */
     private ArrayList<SelectSectionFunctionInfo> selectedSections = new ArrayList<>();
     /**
      * Source for the rows in sectionLayout. It starts as its own empty list, but initData and the
      * multi-select callback assign it the selectedSections object itself, so from then on both
      * names refer to one list.
      */
     private ArrayList<SelectSectionFunctionInfo> sections = new ArrayList<>();


     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activty_select_section);
     }

     @Override
     public void initData() {
          //默认的已选择检查部位
          String sectionStr = this.getIntent().getStringExtra(Constants.selectedSectionKey);
          // When the extra is absent or empty, nothing is parsed or drawn and both lists stay
          // empty. A null parse result is replaced by an empty list so later size and add calls
          // have a list to work on.
          if (!StringUtil.isEmpty(sectionStr)) {
               selectedSections = (ArrayList<SelectSectionFunctionInfo>) JSON.parseArray(sectionStr, SelectSectionFunctionInfo.class);
               if (selectedSections == null) {
                    selectedSections = new ArrayList<>();
               }
               sections = selectedSections;
               if (!Util.isEmpty(selectedSections)) {
                    addSectionViews();
                    showSelectedSections();
               }
          }
     }

     @Override
     public void initView() {
          cancelButton = findViewById(R.id.btn_cancel);
          submitButton = findViewById(R.id.btn_submit);
          submitButton.setText(this.getString(R.string.txt_sure_ok));
          titleText = findViewById(R.id.tv_title);
          titleText.setText(this.getString(R.string.txt_select_section));

          sectionLayout = findViewById(R.id.layout_section);
          addSectionButton = findViewById(R.id.btn_add_section);

          selectedCountText = findViewById(R.id.tv_selected_total_count);
          selectedSectionLayout = findViewById(R.id.layout_selected_section);
     }

     @Override
     public void initListener() {
          cancelButton.setOnClickListener(this);
          submitButton.setOnClickListener(this);
          addSectionButton.setOnClickListener(this);
     }

     @Override
     public void onClick(View view) {
          int id = view.getId();
          if (id == R.id.btn_cancel) {
               this.finish();
          } else if (id == R.id.btn_submit) {
               // 已选部位交回调用方，格式同传入的 selectedSectionKey
               setResult(RESULT_OK, new Intent().putExtra(Constants.selectedSectionKey, JSON.toJSONString(selectedSections)));
               this.finish();
          } else if (id == R.id.btn_add_section) {
               // The add button opens the dialog in multi-select mode with nothing preselected,
               // and its results arrive in onInfosSelected.
               List<SectionFunctionInfo> list = this.createSectionList();
               showSelectDialog(null, list,true);
          }
     }

     /**
      * Rebuilds sectionLayout with one inflated row per entry, in list order. Tapping a row
      * reopens the dialog in single-select mode with that section passed as the selected one, so
      * deselecting it there removes it through onInfoSelected.
      */
     private void addSectionViews() {
          sectionLayout.removeAllViews();
          for (int i = 0; i < sections.size(); i ++) {
               final SelectSectionFunctionInfo sectionInfo = sections.get(i);
               View view = LayoutInflater.from(this).inflate(R.layout.view_add_section, null);
               view.setTag(sectionInfo);
               TextView sectionName = view.findViewById(R.id.tv_select_section);
               sectionName.setText(sectionInfo.getName());
               view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         showSelectDialog(sectionInfo, createSectionList(),false);
                    }
               });
               sectionLayout.addView(view);
          }
     }

     /**
      * onInfosSelected ignores a null or empty result; otherwise it appends, deduplicates and
      * redraws both layouts. onInfoSelected acts only on a non-null info that the dialog reports
      * as no longer selected.
      */
     private void showSelectDialog(SelectSectionFunctionInfo sectionInfo, List<SectionFunctionInfo> list, boolean isMultiSelect) {
          SelectSectionDialog.show(this)
                  .setSections(list)
                  .setSelectedInfo(sectionInfo)
                  .setMultiSelect(isMultiSelect)
                  .setOnClickCallback(new SelectSectionDialog.OnClickCallback() {
                       @Override
                       public void onInfosSelected(ArrayList<SelectSectionFunctionInfo> list) {
                            if (!Util.isEmpty(list)) {
                                 selectedSections.addAll(list);
                                 // The deduplicated list replaces the field, so sections is
                                 // re-pointed on the next line; without that, sectionLayout would
                                 // be drawn from the older list.
                                 selectedSections = (ArrayList<SelectSectionFunctionInfo>) ListUtil.removeDuplicate(selectedSections);
                                 sections = selectedSections;
                                 showSelectedSections();
                                 addSectionViews();
                            }
                       }

                       @Override
                       public void onInfoSelected(SelectSectionFunctionInfo info) {
                            if (info != null) {
                                 if (!info.selected) {
                                      removeSection(info);
                                 }
                            }
                       }

                  });
     }

     /**
      * Rows and count are redrawn only when the list has entries. On an empty list the existing
      * rows and the count text are left as they are.
      */
     private void showSelectedSections() {
          if (!Util.isEmpty(selectedSections)) {
               selectedSectionLayout.removeAllViews();
               for (int i = 0; i < selectedSections.size(); i++) {
                    final SelectSectionFunctionInfo sectionInfo = selectedSections.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.view_selected_section, null);
                    view.setTag(sectionInfo);
                    ImageView deleteButton = view.findViewById(R.id.btn_delete);
                    TextView name = view.findViewById(R.id.tv_name);
                    name.setText(sectionInfo.getName());
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                              removeSection(sectionInfo);
                         }
                    });
                    selectedSectionLayout.addView(view);
               }
               updateSelectedCount(selectedSections.size());
          }
     }

     /**
      * Indices are read before removing, so each layout loses the row at the section's current
      * position. For example, with [A,B,C] and B removed, row 1 goes and the list becomes [A,C].
      * While both fields share one list, the two indexOf calls give the same index.
      */
     private void removeSection(SelectSectionFunctionInfo info) {
          int sectionIndex = selectedSections.indexOf(info);
          if (sectionIndex >= 0) {
               selectedSectionLayout.removeViewAt(sectionIndex);
          }
          int selectIndex = sections.indexOf(info);
          if (selectIndex >= 0) {
               sectionLayout.removeViewAt(selectIndex);
               sections.remove(info);
          }
          selectedSections.remove(info);
          updateSelectedCount(selectedSections.size());
     }

     private void updateSelectedCount(int count) {
          // count + "" turns the number into the string format argument, e.g. 3 becomes "3".
          selectedCountText.setText(getString(R.string.txt_selected_section_total_count, count + ""));
     }

     /**
      * Builds the dialog's choices: eight entries with id "11000" plus the loop index (110000 to
      * 110007), all with the same name. A new list is made on every call.
      */
     private List<SectionFunctionInfo> createSectionList() {
          List<SectionFunctionInfo> list = new ArrayList<>();
          for (int i = 0; i < 8; i ++) {
               SectionFunctionInfo sectionFunctionInfo = new SectionFunctionInfo();
               sectionFunctionInfo.setId("11000" + i);
               sectionFunctionInfo.setName("腹部");
               list.add(sectionFunctionInfo);
          }
          return list;
     }

}
