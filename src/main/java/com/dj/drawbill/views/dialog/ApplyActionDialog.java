/*
 * Shows a bottom-anchored, full-width dialog that lists TagBean actions in a vertical RecyclerView
 * and reports the picked one through OnClickCallback. showDialog dismisses any previous instance,
 * builds a fresh one and stores it in sInstance. setData and setOnClickCallback are chained on
 * that result and need bindViews to have run, since the adapter is created there. A tap on a row,
 * or on any view other than cancel, closes the dialog first; onTagClicked then reads the view's
 * tag as a TagBean and passes its numeric id and name to the callback.
 */
package com.dj.drawbill.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.ApplyActionAdapter;
import com.dj.drawbill.bean.TagBean;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.Util;

import java.util.List;

/**
 * Full-width list of TagBean actions pinned to the bottom of the screen. Only the shown instance is
 * kept in sInstance.
 */
public class ApplyActionDialog extends BaseDialog implements View.OnClickListener{
    private Context context;
    private static ApplyActionDialog sInstance;

    private RelativeLayout rootLayout;
    private RecyclerView actionList;
    private TextView cancelButton;

    private OnClickCallback callback;
    private ApplyActionAdapter adapter;

    public ApplyActionDialog(@NonNull Context context) {
        super(context);
    }

    public ApplyActionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    //***************************** STATIC CONSTRUCTOR ********************//

    public static ApplyActionDialog showDialog(Context context) {
        // A previous instance is closed and discarded, not reused, so each call starts with an
        // empty adapter and no callback.
        if (sInstance != null) {
            if (sInstance.isShowing()) sInstance.dismiss();
            sInstance = null;
        }

        if (sInstance == null) {
            sInstance = new ApplyActionDialog(context, R.style.style_dialog);
            applyDefaults();
        }

        sInstance.show();

        return sInstance;
    }

    private static void applyDefaults() {
        if (sInstance != null) {
            sInstance.setCancelable(true);
            sInstance.setCanceledOnTouchOutside(true);
        }
    }

    //***************************** END OF STATIC CONSTRUCTOR ********************//

    @Override
    public void initDataBeforeView() {
        // The window is pinned to the bottom edge and stretched to full width; its height is left
        // unchanged.
        super.initDataBeforeView();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
    }

    @Override
    public void initListener() {
        super.initListener();
        rootLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_action, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.layout_root);
        actionList = view.findViewById(R.id.layout_action);
        cancelButton = view.findViewById(R.id.btn_cancel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        actionList.setLayoutManager(layoutManager);
        adapter = new ApplyActionAdapter();
        actionList.setAdapter(adapter);
        // The view given here is the tapped row, whose tag onTagClicked casts to TagBean.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onTagClicked(view);
            }
        });
    }

    /**
     * A null or empty list is ignored and the adapter keeps its current rows; the value returned
     * is sInstance, which is null once the dialog has been dismissed.
     */
    public ApplyActionDialog setData(List<TagBean> data) {
        if (!Util.isEmpty(data)) adapter.setNewData(data);

        return sInstance;
    }

    //****** EVENT ************//

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int viewId = view.getId();

        // The dialog closes before the click is handled, so the callback runs with the dialog
        // already gone; a cancel click stops here.
        dismiss();

        if (viewId != R.id.btn_cancel) {
            onTagClicked(view);
        }
    }

    @Override
    public void dismiss() {
        // A dismissed dialog is dropped, so it no longer holds its screen.
        sInstance = null;
        super.dismiss();
    }

    /**
     * Example: a tag TagBean with id "4" and name "X" gives onTagSelected(4, "X"); a view without
     * a tag only closes the dialog, and a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void onTagClicked(View view) {
        dismiss();

        Object tag = view.getTag();
        if (tag != null) {
            TagBean bean = (TagBean) tag;
            if (callback != null) callback.onTagSelected(Integer.parseInt(bean.id), bean.name);
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    public interface OnClickCallback {
        void onTagSelected(int tag, String value);
    }
}
