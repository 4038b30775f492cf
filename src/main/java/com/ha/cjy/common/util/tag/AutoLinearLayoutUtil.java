package com.ha.cjy.common.util.tag;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Builds single-choice tag views. A setting left 0 (or null) is not applied. Margins and paddings
 * are in px.
 */
public class AutoLinearLayoutUtil<T> {
    // background when not selectable
    public int noneBackgroundRes;
    // background, normal
    public int normalBackgroundRes;
    // background, selected
    public int selectedBackgroundRes;
    // text colour when not selectable
    public int noneTextColorRes;
    // text colour, normal
    public int normalTextColorRes;
    // text colour, selected
    public int selectedTextColorRes;
    // item margins {l, t, r, b}
    public int[] margins;
    // text paddings {l, t, r, b}
    public int[] paddings;

    private final Context context;
    private final int itemLayoutRes;
    private final int textViewId;
    private final int bgViewId;
    private final SparseArray<Tag> tags = new SparseArray<>();
    private SelectTagCallback<T> callback;

    public AutoLinearLayoutUtil(Context context, int itemLayoutRes, int textViewId) {
        this(context, itemLayoutRes, textViewId, 0);
    }

    public AutoLinearLayoutUtil(Context context, int itemLayoutRes, int textViewId, int bgViewId) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.textViewId = textViewId;
        this.bgViewId = bgViewId;
    }

    public void setSelectTagCallback(SelectTagCallback<T> callback) {
        this.callback = callback;
    }

    /** Forgets the tag views made so far. */
    public void clearTags() {
        tags.clear();
    }

    /** Creates the tag view for a position; a later call for the same position replaces it. */
    public View createTagView(final int position, final T data, String text, Object extra, boolean selectable) {
        View view = LayoutInflater.from(context).inflate(itemLayoutRes, null);
        Tag tag = new Tag();
        tag.text = view.findViewById(textViewId);
        tag.bg = bgViewId != 0 ? view.findViewById(bgViewId) : view;
        tag.selectable = selectable;
        tag.text.setText(text);

        if (paddings != null) {
            tag.text.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (margins != null) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);

        if (selectable) {
            applyStyle(tag, normalBackgroundRes,
                    normalTextColorRes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSelected(position, data);
                    }
                }
            });
        } else {
            applyStyle(tag, noneBackgroundRes,
                    noneTextColorRes);
        }
        tags.put(position, tag);
        return view;
    }

    /** Single choice: the tag at index gets the selected style, the other selectable ones normal; -1 clears. */
    public void setTagSelected(int index, boolean selected) {
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.valueAt(i);
            if (!tag.selectable) {
                continue;
            }
            boolean on = selected && tags.keyAt(i) == index;
            tag.text.setSelected(on);
            applyStyle(tag, on ? selectedBackgroundRes : normalBackgroundRes,
                    on ? selectedTextColorRes : normalTextColorRes);
        }
    }

    private void applyStyle(Tag tag, int bgRes, int colorRes) {
        if (bgRes != 0 && tag.bg != null) {
            tag.bg.setBackgroundResource(bgRes);
        }
        if (colorRes != 0) {
            tag.text.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    private static class Tag {
        TextView text;
        View bg;
        boolean selectable;
    }

    public interface SelectTagCallback<T> {
        void onSelected(int position, T data);

        void onMultiSelected(List<T> list);
    }
}
