/*
 * Shows a bottom-anchored, full-width dialog that lays TagBean types out in a five-column grid and
 * reports the picked one through OnClickCallback. showDialog dismisses any earlier instance,
 * creates a new one and keeps it in sInstance. setData and setOnClickCallback are chained on it
 * and depend on bindViews having created the adapter. Tapping a cell or any non-cancel view closes
 * the dialog first; onTagClicked then casts the view's tag to TagBean and sends its id, parsed as
 * an int, together with its name.
 */
package com.dj.drawbill.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.dj.drawbill.adapter.ApplyTypeAdapter;
import com.dj.drawbill.bean.TagBean;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.ui.widget.list.GridSpacingItemDecoration;
import com.ha.cjy.common.util.Util;

import java.util.List;

/**
 * Full-width grid of TagBean types pinned to the bottom. Only the shown instance is kept in
 * sInstance.
 */
public class ApplyTypeDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private static ApplyTypeDialog sInstance;

    private RelativeLayout rootLayout;
    private RecyclerView typeList;
    private TextView cancelButton;

    private OnClickCallback callback;
    private ApplyTypeAdapter adapter;

    public ApplyTypeDialog(@NonNull Context context) {
        super(context);
    }

    public ApplyTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    //***************************** STATIC CONSTRUCTOR ********************//

    public static ApplyTypeDialog showDialog(Context context) {
        // Any earlier instance is dismissed and dropped, so the new dialog has no data or callback
        // until the caller sets them.
        if (sInstance != null) {
            if (sInstance.isShowing()) sInstance.dismiss();
            sInstance = null;
        }

        if (sInstance == null) {
            sInstance = new ApplyTypeDialog(context, R.style.style_dialog);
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
        // The window is anchored to the bottom and made as wide as the screen; its height stays as
        // it is.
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_type, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.layout_root);
        typeList = view.findViewById(R.id.layout_type);
        cancelButton = view.findViewById(R.id.btn_cancel);

        // Five columns, and the spacing decoration below is given the same count of 5 so that its
        // gaps follow the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        typeList.setLayoutManager(layoutManager);

        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(5, 10, true);
        typeList.addItemDecoration(spacingItemDecoration);

        adapter = new ApplyTypeAdapter();
        typeList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The view passed here is the tapped cell; its tag must hold a TagBean for the
                // callback to fire.
                onTagClicked(view);
            }
        });
    }

    /**
     * A null or empty list leaves the grid unchanged; the return value is sInstance, which is null
     * after a dismiss.
     */
    public ApplyTypeDialog setData(List<TagBean> data) {
        if (!Util.isEmpty(data)) adapter.setNewData(data);

        return sInstance;
    }

    //****** EVENT ************//

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int viewId = view.getId();

        // Dismissal happens before the click is handled, so only a non-cancel click goes on to
        // onTagClicked, and its callback runs after the dialog has closed.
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
     * Example: a cell tagged with a TagBean whose id is "12" and name is "Y" gives
     * onTagSelected(12, "Y"); an untagged view just closes the dialog, and an id that is not an
     * integer throws NumberFormatException.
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
