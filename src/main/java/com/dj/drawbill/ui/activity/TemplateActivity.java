/*
 * Shows a template picker: a row of tags built from the template_tags string array, and a list of
 * sample templates, ten at first and ten more on each load-more request until there are at least
 * thirty. Tapping a row checks it and unchecks the previous one, and child buttons on a row toggle
 * a collect flag, open the edit dialog or delete the row. Submit posts a SelectedTemplateEvent
 * with the type from the intent and the chosen template, then closes. The activity is registered
 * with EventBus from onCreate to onDestroy, and EditTemplateEvent from the dialog refreshes an
 * edited row or inserts a new one at the top. initData fills the views that initView looks up, and
 * initListener uses the adapter that initData creates.
 */
package com.dj.drawbill.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.TemplateAdapter;
import com.dj.drawbill.bean.TagBean;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.tools.ApplyTypeUtil;
import com.dj.drawbill.views.dialog.EditTemplateDialog;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelButton;
    private TextView submitButton;
    private TextView titleView;
    private RelativeLayout topLayout;
    private AutoLinefeedLayout tagLayout;
    private AutoLinearLayoutUtil tagUtil;
    private Button addButton;
    private RecyclerView listView;
    private TemplateAdapter adapter;
    /**
     * -1 means nothing is selected. It is an adapter position, so a delete above it must shift it
     * down, and an insert above it up, to keep pointing at the same item.
     */
    int selectedPosition = -1;
    /**
     * The row last tapped, and the only thing submit sends; it is reset together with
     * selectedPosition when that row is deleted.
     */
    private TemplateBean selectedTemplate;
    private String title;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // An empty or missing title keeps the default header text set in setupHeader.
        title = intent.getStringExtra(Constants.titleNameKey);
        if (!StringUtil.isEmpty(title)) {

            titleView.setText(title);

        }

        // Passing the field as the default means a missing extra leaves type at its initial value
        // of 0.
        type = intent.getIntExtra(Constants.typeKey, type);

        // The tag helper must exist before showTags, which uses it to build each tag view.
        setupTagUtil();

        List<TagBean> tags = createTags();
        showTags(tags);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        adapter = new TemplateAdapter();
        listView.setAdapter(adapter);

        loadTemplates();
    }

    @Override
    public void initView() {
        topLayout = findViewById(R.id.layout_top);
        titleView = topLayout.findViewById(R.id.tv_title);
        cancelButton = topLayout.findViewById(R.id.btn_cancel);
        submitButton = topLayout.findViewById(R.id.btn_submit);

        setupHeader();


        tagLayout = findViewById(R.id.layout_tag);
        listView = findViewById(R.id.listview);
        addButton = findViewById(R.id.btn_add);
    }

    private void setupHeader() {
        // This fixed title is only the fallback, because initData replaces it when the intent
        // carries a title.
        titleView.setText("模板");
        topLayout.setBackgroundColor(getResources().getColor(R.color.color_home_red));
        titleView.setTextColor(getResources().getColor(R.color.color_white));
        cancelButton.setTextColor(getResources().getColor(R.color.color_white));

        submitButton.setTextColor(getResources().getColor(R.color.color_white));
        submitButton.setText(getString(R.string.txt_sure_ok));
    }

    private void setupTagUtil() {
        tagUtil = new AutoLinearLayoutUtil<>(this, R.layout.item_checktype_list, R.id.tv_title, 0);
        tagUtil.noneBackgroundRes = R.drawable.bg_tag_none;
        tagUtil.normalBackgroundRes = R.drawable.bg_template_normal;
        tagUtil.selectedBackgroundRes = R.drawable.bg_template_selected;
        tagUtil.noneTextColorRes = R.color.color_home_red;
        tagUtil.selectedTextColorRes = R.color.color_home_red;
        tagUtil.normalTextColorRes = R.color.color_white;
        tagUtil.margins = new int[]{0, 4, 16, 4};
        tagUtil.paddings = new int[]{32, 4, 32, 4};

        // A tap selects the tapped tag, and multi-selection is ignored, so the tags do not yet
        // filter the list.
        tagUtil.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback() {
            @Override
            public void onSelected(int position, Object item) {
                selectTag(position, (TagBean) item);
            }

            @Override
            public void onMultiSelected(List selectedItems) {

            }

            public void selectTag(int position, TagBean bean) {
                tagUtil.setTagSelected(position, true);
            }
        });
    }

    public void showTags(List<TagBean> drawTypes) {
        // An empty or null list returns early, so any tags already shown stay on screen and no tag
        // is selected.
        if (Util.isEmpty(drawTypes)) {
            return;
        }
        tagLayout.removeAllViews();
        for (int i = 0; i < drawTypes.size(); i++) {
            TagBean drawType = drawTypes.get(i);
            View tagView = tagUtil.createTagView(i, drawType, drawType.name, null, true);
            tagLayout.addView(tagView);
        }

        // The first tag starts out selected whenever at least one tag was added.
        tagUtil.setTagSelected(0, true);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Each request appends ten rows and then marks loading complete, and loading ends once
        // there are at least thirty rows: 10 → 20 (continue) → 30 (end), so the user can trigger
        // two requests.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreTemplates();
                adapter.loadMoreComplete();
                if (adapter.getData().size() >= 30) {
                    adapter.loadMoreEnd();
                }
            }
        }, listView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateBean template = (TemplateBean) adapter.getItem(position);
                // The previous row is unchecked before the new one is checked, so at most one row
                // shows as checked.
                if (selectedPosition != -1) {
                    ((TemplateBean) adapter.getData().get(selectedPosition)).checked = false;
                    adapter.notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;

                template.checked = true;
                adapter.notifyItemChanged(selectedPosition);

                selectedTemplate = template;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateBean template = (TemplateBean) adapter.getItem(position);
                int id = view.getId();
                // Collect only flips the row's selected flag and redraws it, which is separate
                // from the checked flag used for submission.
                if (id == R.id.btn_collect) {
                    if (template.selected) {
                        template.selected = false;
                    } else {
                        template.selected = true;
                    }
                    adapter.notifyItemChanged(position);
                } else if (id == R.id.btn_edit) {
                    // The dialog edits this bean in place, and the EditTemplateEvent it posts with
                    // edit set tells onEditTemplateEvent to redraw the row.
                    openEditDialog(true, template);
                } else if (id == R.id.btn_delete) {
                    adapter.remove(position);
                    if (position == selectedPosition) {
                        selectedPosition = -1;
                        selectedTemplate = null;
                    } else if (position < selectedPosition) {
                        // keep the selection pointing at the same item after removal
                        selectedPosition--;
                    }
                }
            }
        });
    }

    /**
     * Each tag gets its index both as its position and, as a string, as its id, and its name is
     * the string resource at that index: the third entry gets position 2 and id "2".
     */
    private List<TagBean> createTags() {
        List<TagBean> tags = new ArrayList<>();
        int[] tagResources = ApplyTypeUtil.getResourceIds(this, R.array.template_tags);
        for (int i = 0; i < tagResources.length; i++) {
            TagBean tag = new TagBean();
            tag.position = i;
            tag.id = "" + i;
            tag.name = getString(tagResources[i]);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * edit true passes the existing row to change, and false with a null template opens the dialog
     * to create a new one, which comes back through onEditTemplateEvent.
     */
    private void openEditDialog(boolean edit, TemplateBean template) {
        EditTemplateDialog.showDialog(this)
                .setTemplateTitle(title)
                .setEditMode(edit)
                .setTemplate(template);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_submit) {
            // With nothing chosen, a toast is shown and the screen stays open.
            if (selectedTemplate != null) {
                EventBus.getDefault().post(new Event.SelectedTemplateEvent(type, selectedTemplate));

                finish();
            } else {
                ToastUtil.show(this, "请选择模板");
            }
        } else if (id == R.id.btn_add) {
            openEditDialog(false, null);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditTemplateEvent(Event.EditTemplateEvent event) {
        if (event == null) {
            return;
        }
        if (event.edit) {
            List<TemplateBean> templates = adapter.getData();
            if (!Util.isEmpty(templates)) {
                // The row is found with indexOf, which uses TemplateBean's equals, and the bean's
                // new values are already in the list, so only a redraw is needed.
                int index = templates.indexOf(event.template);
                adapter.notifyItemChanged(index);
            }
        } else {
            // Adding at index 0 moves every row down one. For example, a selection at 3 becomes 4
            // so it still points at the same template.
            adapter.addData(0, event.template);
            if (selectedPosition != -1) {
                selectedPosition++;
            }

            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Builds ten local sample rows and replaces any existing data, which is what the load-more
     * counting starts from.
     */
    private void loadTemplates() {
        List<TemplateBean> templates = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TemplateBean template = new TemplateBean();
            template.templateCode = "慢性胃病" + (i + 1);
            template.templateName = "慢性胃病" + (i + 1);
            template.templatePath = "慢性胃病建议复查";
            templates.add(template);
        }

        adapter.setNewData(templates);

    }

    /**
     * Appends ten sample rows whose codes differ from the first batch, and the load-more listener
     * decides when to stop.
     */
    private void loadMoreTemplates() {
        List<TemplateBean> templates = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TemplateBean template = new TemplateBean();
            template.templateCode = "慢性胃病复查" + (i + 1);
            template.templateName = "慢性胃病" + (i + 1);
            template.templatePath = "慢性胃病建议复查更多数据";
            templates.add(template);
        }
        adapter.addData(templates);
    }
}
