// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.style.citycustome;

import android.content.Context;

import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.RegionPickerDialog;

/**
 * Picks a province, city and district out of the app's own regions.
 */
public class CustomCityPicker {
    private final Context context;
    private CustomConfig config = new CustomConfig();
    private OnCustomCityPickerItemClickListener listener;

    public CustomCityPicker(Context context) {
        this.context = context;
    }

    /** Sets the config. */
    public void setConfig(CustomConfig config) {
        this.config = config;
    }

    /** Sets the listener. */
    public void setOnItemClickListener(OnCustomCityPickerItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void show() {
        new RegionPickerDialog(context, config.title, config.titleBackgroundColor, config.titleTextColor,
                config.confirmTextColor, config.cancelTextColor, config.cityData, new RegionPickerDialog.Callback() {
            @Override
            public void onPicked(CustomCityData province, CustomCityData city, CustomCityData district) {
                if (listener != null) {
                    listener.onSelected(province, city, district);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }).show();
    }
}
