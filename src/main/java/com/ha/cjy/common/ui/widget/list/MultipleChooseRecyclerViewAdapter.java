/*
 * RecyclerView adapter whose subclasses supply views, holders and binding. onBindViewHolder binds
 * the data, hides the selection mark outside edit mode, restores the selected state and attaches a
 * click listener to the click view. In edit mode, a click toggles the item's entry when
 * itemPreClick allows it, and itemClick runs after every click. The selection is keyed by item
 * equality rather than position, so it follows items when the list is reordered.
 */
package com.ha.cjy.common.ui.widget.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter with an edit mode in which items can be selected.
 */
public abstract class MultipleChooseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> mData;
    private boolean isEdit;
    /**
     * Equal items share one entry, so selecting one marks all of its equals.
     */
    private final HashMap<T, Boolean> selectedData = new HashMap<>();

    public MultipleChooseRecyclerViewAdapter(Context context) {
        // Starts from an empty list.
        this(context, new ArrayList<T>());
    }

    public MultipleChooseRecyclerViewAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public abstract View createView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder initViewHolder(View view, int viewType);

    public abstract void bindData(RecyclerView.ViewHolder holder, int position, List<T> data);

    public abstract View getClickView(RecyclerView.ViewHolder holder);

    /** flag is true when the selection mark must be hidden (not in edit mode). */
    public abstract void setHidden(RecyclerView.ViewHolder holder, boolean flag);

    public abstract void setSelected(RecyclerView.ViewHolder holder, boolean selected);

    /** Returns whether the item may be toggled. */
    public abstract boolean itemPreClick(RecyclerView.ViewHolder holder, int position);

    public abstract void itemClick(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return initViewHolder(createView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindData(holder, position, mData);
        setHidden(holder, !isEdit());
        // Boolean.TRUE.equals treats a missing entry and false alike.
        setSelected(holder, Boolean.TRUE.equals(selectedData.get(mData.get(position))));
        getClickView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemPreClick is evaluated first, so it runs on every click, in edit mode or not.
                if (itemPreClick(holder, position) && isEdit()) {
                    T item = mData.get(position);
                    boolean selected = !Boolean.TRUE.equals(selectedData.get(item));
                    selectedData.put(item, selected);
                    setSelected(holder, selected);
                }
                // Runs whether or not the item was toggled.
                itemClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        // Does not rebind; the adapter must be notified before setHidden is applied again.
        this.isEdit = isEdit;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // Does not notify, and the selection is kept across the new list.
        mData = data;
    }

    /** The selection (a HashMap); deselected items may map to false. */
    public Map<T, Boolean> getSelectedData() {
        return selectedData;
    }

    /** Clears the selection. */
    public void resetData() {
        // Rebinds everything so every selection mark is cleared.
        selectedData.clear();
        notifyDataSetChanged();
    }
}
