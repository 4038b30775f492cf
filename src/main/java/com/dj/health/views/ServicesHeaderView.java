/*
 * Fills the services header with a four-column grid of feature entries built from two parallel
 * resource arrays, one of names and one of images. Each entry keeps its array index, and a tap
 * starts the screen tied to that index. Because of this, skipping the last entry for non-Jyfy
 * builds never shifts which screen the other entries open.
 */
package com.dj.health.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.FunctionServicesListAdapter;
import com.dj.health.bean.FunctionInfo;
import com.dj.health.tools.IntentUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.widget.list.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ServicesHeaderView extends LinearLayout implements View.OnClickListener {


    private LinearLayout layoutFunction;
    private Context context;


    public ServicesHeaderView(Context context) {
        super(context);
        // The context is kept for the resource reads and screen launches below; it is the same
        // object getContext() returns.
        this.context = context;
        init();
    }

    public ServicesHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    private void init() {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_index_services_header, this, true);
        layoutFunction = root.findViewById(R.id.layout_function);
        createFunctionListView();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * 创建功能列表
     */
    private void createFunctionListView() {
        // Clearing first means a repeated call swaps in a new grid instead of stacking a second
        // one.
        layoutFunction.removeAllViews();
        // The names array sets the count, so the image array needs at least as many entries, or
        // imgs[i] throws ArrayIndexOutOfBoundsException.
        int[] names = Util.getStringConfig(context, R.array.function_service_list_text);
        int[] imgs = Util.getStringConfig(context, R.array.function_service_list_img);
        int size = names.length;
        List<FunctionInfo> services = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // the last entry is only shown for the Jyfy build
            if (!Util.isJyfy(getContext()) && i == size - 1) {
                continue;
            }
            FunctionInfo service = new FunctionInfo();
            // The click handler switches on this index rather than on the adapter position, so an
            // entry's screen depends only on its place in the resource arrays.
            service.position = i;
            service.nameId = names[i];
            service.picId = imgs[i];
            services.add(service);
        }
        RecyclerView recyclerView = new RecyclerView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        // Four columns, matching the span count given to the spacing decoration below; the two
        // must change together.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 10, true));
        FunctionServicesListAdapter listAdapter = new FunctionServicesListAdapter();
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // getItem returns the FunctionInfo built above, and its stored index picks
                        // the screen.
                        FunctionInfo info = (FunctionInfo) adapter.getItem(position);
                        // Indices 0 to 6 each open one screen and any other index is ignored, so a
                        // new array entry also needs a case here.
                        switch (info.position) {
                            case 0:
                                IntentUtil.startAppointments(context);
                                break;
                            case 1:
                                IntentUtil.startChronicList(context);
                                break;
                            case 2:
                                IntentUtil.startMyReport(context, null);
                                break;
                            case 3:
                                IntentUtil.startFastConsult(context);
                                break;
                            case 4:
                                IntentUtil.startOrderManager(context);
                                break;
                            case 5:
                                IntentUtil.startZndz(context, "0");
                                break;
                            case 6:
                                IntentUtil.startLocationGuide(context, "");
                                break;
                        }

                    }
                }
        );
        listAdapter.setNewData(services);
        layoutFunction.addView(recyclerView);
    }

}
