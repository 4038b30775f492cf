/*
 * Home screen of bills for one record. The presenter, created in initData and given the record id,
 * fills a row of order-type tags through showOrderTypes and a swipe-refresh list of bills through
 * the adapter, list and refresh layout exposed by the view contract. Choosing a tag selects it and
 * passes its OrderTypeInfo to the presenter. Pull-to-refresh and row clicks are also forwarded to
 * the presenter. Swiping a row reveals a delete item that removes the row locally, and a row's
 * more-action button opens a dialog of action tags.
 */
package com.dj.drawbill.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.BillAdapter;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TagBean;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.operation.inf.IIndexContract;
import com.dj.drawbill.operation.presenter.IndexPresenter;
import com.dj.drawbill.tools.ApplyTypeUtil;
import com.dj.drawbill.tools.IntentUtil;
import com.dj.drawbill.utils.SwipeRefreshUtil;
import com.dj.drawbill.views.dialog.ApplyActionDialog;
import com.dj.drawbill.views.dialog.ApplyTypeDialog;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：补单首页
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener, IIndexContract.IView {

    private TextView backButton;
    private TextView actionButton;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private BillAdapter billAdapter;
    private LinearLayout emptyView;

    /**
     * Read once from the launch Intent and null when the extra is missing. It goes to the
     * presenter's loadRecord and, unchanged, to the multi-bill and drug screens.
     */
    private String recordId;
    private FrameLayout containerLayout;
    private AutoLinefeedLayout tagLayout;
    /**
     * Builds the tag views and tracks which one is selected. It is created in initTagLayout and
     * must exist before showTags runs.
     */
    private AutoLinearLayoutUtil tagLayoutUtil;

    private IIndexContract.IPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_bill_index);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        recordId = intent.getStringExtra(Constants.reservationIdKey);

        // The tag helper must be ready before the presenter is started and can deliver order types
        // to showTags.
        initTagLayout();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        billAdapter = new BillAdapter();
        // The swipe menu creator and its click listener are attached before setAdapter.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setAdapter(billAdapter);
        billAdapter.bindToRecyclerView(recyclerView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only asks the presenter to reload the bills; the refresh layout
                // is handed to the presenter through getRefreshLayout.
                presenter.refreshBills(false);
            }
        });

        // start() runs before loadRecord(recordId). onDestroy pairs it with stop().
        presenter = new IndexPresenter(this, this);
        presenter.start();
        presenter.loadRecord(recordId);
    }

    @Override
    public void initView() {
        // All views are looked up here, because initData and initListener use recyclerView,
        // refreshLayout and the tag layout without null checks.
        backButton = findViewById(R.id.btn_back);
        actionButton = findViewById(R.id.btn_action);
        containerLayout = findViewById(R.id.layout_container);
        tagLayout = findViewById(R.id.layout_tag);
        refreshLayout = findViewById(R.id.swipe_container);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.layout_empty);

        SwipeRefreshUtil.applyColorScheme(refreshLayout);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        billAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole click, including the adapter and position, is passed to the presenter,
                // which resolves the bill itself.
                presenter.openBill(adapter, view, position);
            }
        });
        billAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Only the more-action button is handled. A fresh tag list is built on each click,
                // and the row's position is not passed to the dialog.
                if (viewId == R.id.btn_more_action) {
                    List<TagBean> beans = createTagBeans();
                    showActionDialog(beans);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.btn_action) {
            // Opens the multi-bill screen for the same recordId, passing false as its flag.
            IntentUtil.startMultiOpenBillActivity(this, recordId, false);
        }
    }

    /**
     * Choosing a tag in this dialog only toasts its text.
     */
    private void showActionDialog(List<TagBean> data) {
        ApplyActionDialog.showDialog(this)
                .setData(data)
                .setOnClickCallback(new ApplyActionDialog.OnClickCallback() {
                    @Override
                    public void onTagSelected(int position, String text) {
                        ToastUtil.show(IndexActivity.this, text);
                    }
                });
    }

    /**
     * The index reported by the dialog is matched against the applyType constants in turn, and an
     * index that matches none of them does nothing.
     */
    private void showTypeDialog(List<TagBean> data) {
        ApplyTypeDialog.showDialog(this)
                .setData(data)
                .setOnClickCallback(new ApplyTypeDialog.OnClickCallback() {
                    @Override
                    public void onTagSelected(int index, String text) {
                        // Only the Chinese and Western drug types open DrugActivity, with
                        // typeChineseDrug or typeWestDrug and the current recordId. Every other listed type
                        // shows the same fixed toast.
                        if (index == Constants.applyTypeFirst) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        } else if (index == Constants.applyTypeSecond) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        } else if (index == Constants.applyTypeEighth) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        } else if (index == Constants.applyTypeSeventh) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        } else if (index == Constants.applyTypeFourth) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        } else if (index == Constants.applyTypeThird) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        } else if (index == Constants.applyTypeChineseDrug) {
                            IntentUtil.startDrugActivity(IndexActivity.this, Constants.typeChineseDrug, recordId);
                        } else if (index == Constants.applyTypeWesternDrug) {
                            IntentUtil.startDrugActivity(IndexActivity.this, Constants.typeWestDrug, recordId);
                        } else if (index == Constants.applyTypeNinth) {
                            ToastUtil.show(IndexActivity.this, "敬请期待");
                        }
                    }
                });
    }

    /**
     * Initialised with the activity instance, so it is ready before initData attaches it. position
     * is ignored, so every row gets the same single right-side delete item, dp_60 wide and the
     * row's full height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

            SwipeMenuItem deleteItem = new SwipeMenuItem(IndexActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.color_light_red))
                    .setText(getResources().getString(R.string.txt_delete_bill_reservation))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Handles taps on the swipe-menu items added by swipeMenuCreator.
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before the row changes, so the swiped row does not stay open.
            menuBridge.closeMenu();
            // menuPosition is the tapped item's index inside the swipe menu, while position is the
            // bill row's index in the adapter.
            int menuPosition = menuBridge.getPosition();
            // Only the first menu item (delete) removes the row at position. Any other item does
            // nothing after the preceding call.
            if (menuPosition == 0) {
                // Removes the row from billAdapter alone.
                billAdapter.remove(position);
            }
        }
    };

    /**
     * Configures how tags look when none, normal or selected, then routes tag taps to selectTag.
     */
    private void initTagLayout() {
        tagLayoutUtil = new AutoLinearLayoutUtil<>(this, R.layout.item_tag_list, R.id.tv_title, R.id.layout_bg);
        tagLayoutUtil.noneBackgroundRes = R.drawable.bg_tag_none;
        tagLayoutUtil.normalBackgroundRes = R.drawable.bg_checktype_normal;
        tagLayoutUtil.selectedBackgroundRes = R.drawable.bg_checktype_selected;
        tagLayoutUtil.noneTextColorRes = R.color.color_gray_b9;
        tagLayoutUtil.normalTextColorRes = R.color.color_gray_b9;
        tagLayoutUtil.selectedTextColorRes = R.color.color_white;
        tagLayoutUtil.margins = new int[]{0, 4, 16, 4};
        tagLayoutUtil.paddings = new int[]{32, 4, 32, 4};
        tagLayoutUtil.setSelectTagCallback(new AutoLinearLayoutUtil.SelectTagCallback() {
            @Override
            public void onSelected(int position, Object o) {
                // The cast holds because showTags creates every tag view with an OrderTypeInfo as
                // its object.
                selectTag(position, (OrderTypeInfo) o);
            }

            @Override
            public void onMultiSelected(List list) {

            }

            // The tapped tag is marked selected on screen before the presenter is told which order
            // type to show.
            private void selectTag(int position, OrderTypeInfo typeInfo) {
                tagLayoutUtil.setTagSelected(position, true);
                presenter.selectOrderType(typeInfo);
            }
        });
    }

    /**
     * Null or empty data hides the whole tag area. Otherwise the old tags are cleared, so repeated
     * calls replace the row instead of stacking tags.
     */
    public void showTags(List<OrderTypeInfo> data) {
        if (Util.isEmpty(data)) {
            containerLayout.setVisibility(View.GONE);
            return;
        }
        containerLayout.setVisibility(View.VISIBLE);
        tagLayout.removeAllViews();

        // A synthetic "全部" entry with an empty code and Constants.allKey in unit stands for all
        // order types.
        OrderTypeInfo allInfo = new OrderTypeInfo();
        allInfo.code = "";
        allInfo.name = "全部";
        allInfo.unit = Constants.allKey;
        allInfo.sortOrder = Constants.noneValue;
        // status carries a colour string for this entry.
        allInfo.status = "#ff9aa0";
        // The entry is inserted into the caller's own list, so that list grows by one on every
        // call.
        data.add(0, allInfo);

        // Tag index equals list index. For example, 3 types from the presenter give 4 tags, with
        // "全部" at index 0, and the positions later reported by onSelected follow this numbering.
        for (int i = 0; i < data.size(); i++) {
            OrderTypeInfo info = data.get(i);
            View view = tagLayoutUtil.createTagView(i, info, info.name, null, true);
            tagLayout.addView(view);
        }
        // The row starts with the "全部" tag at index 0 selected.
        tagLayoutUtil.setTagSelected(0, true);
    }

    /**
     * Builds one bean per text id from ApplyTypeUtil. For example, three ids give beans with id
     * "0", "1" and "2", position 0 to 2, and the matching strings as names.
     */
    private List<TagBean> createTagBeans() {
        int[] textIds = ApplyTypeUtil.getActionTextIds(this);
        int length = textIds.length;
        List<TagBean> beans = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            TagBean bean = new TagBean();
            bean.name = getString(textIds[i]);
            bean.id = "" + i;
            bean.position = i;
            beans.add(bean);
        }
        return beans;
    }

    /**
     * The adapter, list and refresh layout are exposed to the presenter through the view contract.
     */
    @Override
    public BillAdapter getAdapter() {
        return billAdapter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void showOrderTypes(List<OrderTypeInfo> data) {
        // Order types from the presenter go straight to showTags, which also adds the "全部" tag.
        showTags(data);
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        // Exactly one of the list and the empty view is visible after each call.
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter, started in initData, is stopped before the activity's own teardown runs.
        presenter.stop();
        super.onDestroy();
    }
}
