// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.style.citypickerview;

import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.RegionPickerDialog;

/**
 * Picks a province, city and district out of the library's own regions, from a preselection.
 */
public class CityPickerView {
    private Context context;
    private CityConfig config = new CityConfig();
    private OnCityItemClickListener listener;

    /** Init with a context. */
    public void init(Context context) {
        this.context = context;
    }

    /** Sets the config. */
    public void setConfig(CityConfig config) {
        this.config = config;
    }

    /** Sets the listener. */
    public void setOnItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void show() {
        new RegionPickerDialog(context, config.title, config.titleBackgroundColor, config.titleTextColor,
                config.confirmTextColor, config.cancelTextColor, CustomCityData.libraryData(),
                new RegionPickerDialog.Callback() {
                    @Override
                    public void onPicked(CustomCityData p, CustomCityData c, CustomCityData d) {
                        if (listener != null) {
                            listener.onSelected(new ProvinceBean(p.getId(), p.getName()), new CityBean(c.getId(), c.getName()),
                                    new DistrictBean(d.getId(), d.getName()));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }).select(config.province, config.city, config.district).show();
    }
}
