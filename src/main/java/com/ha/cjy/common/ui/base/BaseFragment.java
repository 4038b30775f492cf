/*
 * Builds a fragment's root view once and caches it across view re-creation. The first onCreateView
 * reads the arguments, takes getContentView or inflates the layout id, then runs initView,
 * initData and initListener in that order. Later calls detach the cached view from its old parent
 * and return it without rerunning the hooks. mContext is set in onAttach, and findViewById
 * searches only the cached root.
 */
package com.ha.cjy.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: the root view is built once, then initView, initData and initListener run.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private View rootView;

    public abstract int getFragmentLayoutId();

    public abstract void getBundleData(Bundle bundle);

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    /** A ready-made root view, or null to inflate getFragmentLayoutId(). */
    public abstract View getContentView();

    public abstract void onClickLoadEmpty();

    public abstract void onClickLoadFailed();

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is a field, so it outlives the fragment's view; returning to the fragment
        // reuses the same view with its state.
        if (rootView == null) {
            if (getArguments() != null) {
                // Runs before the view exists, and only when arguments were set.
                getBundleData(getArguments());
            }
            int layoutId = getFragmentLayoutId();
            View contentView = getContentView();
            // getFragmentLayoutId is still called even when a content view makes it unused.
            rootView = contentView != null ? contentView : inflater.inflate(layoutId, container, false);
            // The hooks run after rootView is assigned, so findViewById already works inside them.
            initView();
            initData();
            initListener();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /** Looks the id up in the fragment's root view. */
    public <T extends View> T findViewById(int id) {
        // Returns null before the first onCreateView.
        return rootView == null ? null : rootView.<T>findViewById(id);
    }
}
