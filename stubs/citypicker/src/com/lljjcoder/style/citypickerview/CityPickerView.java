// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls, under the
// (obfuscated) names it calls them.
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
    public void a(Context context) {
        this.context = context;
    }

    /** Sets the config. */
    public void a(CityConfig config) {
        this.config = config;
    }

    /** Sets the listener. */
    public void a(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void a() {
        new RegionPickerDialog(context, config.title, config.titleBackgroundColor, config.titleTextColor,
                config.confirmTextColor, config.cancelTextColor, CustomCityData.libraryData(),
                new RegionPickerDialog.Callback() {
                    @Override
                    public void onPicked(CustomCityData p, CustomCityData c, CustomCityData d) {
                        if (listener != null) {
                            listener.onSelected(new ProvinceBean(p.a(), p.b()), new CityBean(c.a(), c.b()),
                                    new DistrictBean(d.a(), d.b()));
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
