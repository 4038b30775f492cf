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
 * Builds single-choice tag views. Each setting has several field names; the first one set
 * (non-zero / non-null) is used when a tag view is created. Margins and paddings are in px.
 */
public class AutoLinearLayoutUtil<T> {
    // background when not selectable
    public int noneBackgroundRes, noneBgRes, noneBgResId, noneBackground, noneBg, c;
    // background, normal
    public int normalBackgroundRes, normalBgRes, normalBgResId, normalBackground, normalBg, a;
    // background, selected
    public int selectedBackgroundRes, selectedBgRes, selectedBgResId, selectedBackground, selectedBg, b;
    // text colour when not selectable
    public int noneTextColorRes, noneTextColorResId, noneTextColor, f;
    // text colour, normal
    public int normalTextColorRes, normalTextColorResId, normalTextColor, e;
    // text colour, selected
    public int selectedTextColorRes, selectedTextColorResId, selectedTextColor, d;
    // item margins {l, t, r, b}
    public int[] margins, tagMargins, g;
    // text paddings {l, t, r, b}
    public int[] paddings, tagPaddings, h;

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
        tag.text = (TextView) view.findViewById(textViewId);
        tag.bg = bgViewId != 0 ? view.findViewById(bgViewId) : view;
        tag.selectable = selectable;
        tag.text.setText(text);

        int[] pad = first(paddings, tagPaddings, h);
        if (pad != null) {
            tag.text.setPadding(pad[0], pad[1], pad[2], pad[3]);
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] mar = first(margins, tagMargins, g);
        if (mar != null) {
            params.setMargins(mar[0], mar[1], mar[2], mar[3]);
        }
        view.setLayoutParams(params);

        if (selectable) {
            applyStyle(tag, first(normalBackgroundRes, normalBgRes, normalBgResId, normalBackground, normalBg, a),
                    first(normalTextColorRes, normalTextColorResId, normalTextColor, e));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSelected(position, data);
                    }
                }
            });
        } else {
            applyStyle(tag, first(noneBackgroundRes, noneBgRes, noneBgResId, noneBackground, noneBg, c),
                    first(noneTextColorRes, noneTextColorResId, noneTextColor, f));
        }
        tags.put(position, tag);
        return view;
    }

    /** Single choice: the tag at index gets the selected style, the other selectable ones normal; -1 clears. */
    public void setTagSelected(int index, boolean selected) {
        int onBg = first(selectedBackgroundRes, selectedBgRes, selectedBgResId, selectedBackground, selectedBg, b);
        int onColor = first(selectedTextColorRes, selectedTextColorResId, selectedTextColor, d);
        int offBg = first(normalBackgroundRes, normalBgRes, normalBgResId, normalBackground, normalBg, a);
        int offColor = first(normalTextColorRes, normalTextColorResId, normalTextColor, e);
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.valueAt(i);
            if (!tag.selectable) {
                continue;
            }
            boolean on = selected && tags.keyAt(i) == index;
            tag.text.setSelected(on);
            applyStyle(tag, on ? onBg : offBg, on ? onColor : offColor);
        }
    }

    public void selectTag(int index, boolean selected) {
        setTagSelected(index, selected);
    }

    public void setSelected(int index, boolean selected) {
        setTagSelected(index, selected);
    }

    public void select(int index, boolean selected) {
        setTagSelected(index, selected);
    }

    private void applyStyle(Tag tag, int bgRes, int colorRes) {
        if (bgRes != 0 && tag.bg != null) {
            tag.bg.setBackgroundResource(bgRes);
        }
        if (colorRes != 0) {
            tag.text.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    private static int first(int... values) {
        for (int value : values) {
            if (value != 0) {
                return value;
            }
        }
        return 0;
    }

    private static int[] first(int[]... values) {
        for (int[] value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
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
