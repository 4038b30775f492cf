// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.style;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickers' dialog: a bar (cancel, title, confirm) over three lists, province, city and district
 * (tags "province", "city", "district"; the bar's texts "cancel" and "confirm"). Picking a row fills
 * the next list; confirm reports the three picked regions.
 */
public class RegionPickerDialog {
    public interface Callback {
        void onPicked(CustomCityData province, CustomCityData city, CustomCityData district);

        void onCancel();
    }

    private final List<CustomCityData> data;
    private final ListView[] lists = new ListView[3];
    private final int[] picked = new int[3];
    private final Dialog dialog;
    private boolean done;

    public RegionPickerDialog(Context context, String title, String titleBg, String titleColor, String confirmColor,
                              String cancelColor, List<CustomCityData> data, final Callback callback) {
        this.data = data == null ? new ArrayList<CustomCityData>() : data;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(titleBg));
        TextView cancel = text(context, "取消", cancelColor, "cancel");
        TextView titleView = text(context, title, titleColor, "title");
        TextView confirm = text(context, "确定", confirmColor, "confirm");
        for (TextView view : new TextView[]{cancel, titleView, confirm}) {
            bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        LinearLayout columns = new LinearLayout(context);
        String[] tags = {"province", "city", "district"};
        for (int i = 0; i < 3; i++) {
            final int level = i;
            // Plain lists take the place of the library's scrolling wheels, so the builders'
            // cyclic, visible-item and text-size settings change nothing in this stub.
            lists[i] = new ListView(context);
            lists[i].setTag(tags[i]);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(level, position);
                }
            });
            columns.addView(lists[i], new LinearLayout.LayoutParams(0, (int) (220 * context.getResources()
                    .getDisplayMetrics().density), 1));
        }
        root.addView(columns);
        dialog.setContentView(root);
        pick(-1, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCityData[] regions = new CustomCityData[3];
                List<CustomCityData> level = RegionPickerDialog.this.data;
                for (int i = 0; i < 3; i++) {
                    regions[i] = level.isEmpty() ? new CustomCityData("", "") : level.get(picked[i]);
                    level = regions[i].getList();
                }
                done = true;
                dialog.dismiss();
                callback.onPicked(regions[0], regions[1], regions[2]);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!done) {
                    callback.onCancel();
                }
            }
        });
    }

    private static TextView text(Context context, String text, String color, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag(tag);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Picks the row of a level (-1: none yet); the levels below show their first rows. */
    private void pick(int level, int position) {
        if (level >= 0) {
            picked[level] = position;
        }
        List<CustomCityData> rows = data;
        for (int i = 0; i < 3; i++) {
            if (i > level) {
                picked[i] = 0;
                List<String> names = new ArrayList<>();
                for (CustomCityData row : rows) {
                    names.add(row.getName());
                }
                lists[i].setAdapter(new ArrayAdapter<>(lists[i].getContext(),
                        android.R.layout.simple_list_item_single_choice, names));
                if (!names.isEmpty()) {
                    lists[i].setItemChecked(0, true);
                }
            }
            rows = rows.isEmpty() ? rows : rows.get(picked[i]).getList();
        }
    }

    /** Preselects the rows with these names (a name not found keeps the first row). */
    public RegionPickerDialog select(String... names) {
        List<CustomCityData> rows = data;
        for (int i = 0; i < 3 && i < names.length; i++) {
            for (int k = 0; k < rows.size(); k++) {
                if (rows.get(k).getName().equals(names[i])) {
                    pick(i, k);
                    rows = rows.get(k).getList();
                    break;
                }
            }
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
}
