// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls, under the
// (obfuscated) names it calls them.
package com.lljjcoder.style.cityjd;

import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.RegionPickerDialog;

/**
 * Picks a province, city and (with PRO_CITY_DIS) district out of the library's own regions.
 */
public class JDCityPicker {
    private Context context;
    private JDCityConfig config = new JDCityConfig();
    private OnCityItemClickListener listener;

    /** Init with a context. */
    public void a(Context context) {
        this.context = context;
    }

    /** Sets the config. */
    public void a(JDCityConfig config) {
        this.config = config;
    }

    /** Sets the listener. */
    public void a(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void a() {
        new RegionPickerDialog(context, "", "#FFFFFF", "#333333", "#0000FF", "#999999", CustomCityData.libraryData(),
                new RegionPickerDialog.Callback() {
                    @Override
                    public void onPicked(CustomCityData p, CustomCityData c, CustomCityData d) {
                        if (listener != null) {
                            boolean district = config.showType == JDCityConfig.ShowType.PRO_CITY_DIS;
                            listener.onSelected(new ProvinceBean(p.a(), p.b()), new CityBean(c.a(), c.b()),
                                    district ? new DistrictBean(d.a(), d.b()) : new DistrictBean("", ""));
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
