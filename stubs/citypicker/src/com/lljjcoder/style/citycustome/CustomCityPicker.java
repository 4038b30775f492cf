// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls, under the
// (obfuscated) names it calls them.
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
    public void a(CustomConfig config) {
        this.config = config;
    }

    /** Sets the listener. */
    public void a(OnCustomCityPickerItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void a() {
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
