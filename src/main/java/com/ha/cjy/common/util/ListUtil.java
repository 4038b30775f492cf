/*
 * List helpers. removeDuplicate copies the list through a LinkedHashSet. setListViewHeight sums
 * the measured heights of up to maxRows adapter items, plus the dividers between them, into the
 * ListView's layout height.
 */
package com.ha.cjy.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtil {

    /** A new ArrayList without duplicates (equals/hashCode), first occurrences kept in order. */
    public static <T> List<T> removeDuplicate(List<T> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * Same as removeDuplicate.
     */
    public static <T> List<T> removeDuplicates(List<T> list) {
        return removeDuplicate(list);
    }

    /** Sizes the ListView to its items, at most {@code maxRows} rows high. */
    public static void setListViewHeight(ListView listView, int maxRows) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // A maxRows of zero or less skips the loop and sets the height to 0.
        int count = Math.min(adapter.getCount(), maxRows);
        int height = 0;
        // UNSPECIFIED lets each item take its natural height, and its width is not bounded by the
        // list's width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(spec, spec);
            height += item.getMeasuredHeight();
        }
        // Dividers count only between rows; three 40 px rows with 2 px dividers give 124 px.
        height += listView.getDividerHeight() * Math.max(0, count - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without layout params, as before the view is attached, nothing changes.
        if (params != null) {
            params.height = height;
            listView.setLayoutParams(params);
        }
    }
}
