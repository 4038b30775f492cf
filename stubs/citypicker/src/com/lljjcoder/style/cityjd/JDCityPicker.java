// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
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
    public void init(Context context) {
        this.context = context;
    }

    /** Sets the config. */
    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    /** Sets the listener. */
    public void setOnItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker. */
    public void show() {
        new RegionPickerDialog(context, "", "#FFFFFF", "#333333", "#0000FF", "#999999", CustomCityData.libraryData(),
                new RegionPickerDialog.Callback() {
                    @Override
                    public void onPicked(CustomCityData p, CustomCityData c, CustomCityData d) {
                        if (listener != null) {
                            boolean district = config.showType == JDCityConfig.ShowType.PRO_CITY_DIS;
                            listener.onSelected(new ProvinceBean(p.getId(), p.getName()), new CityBean(c.getId(), c.getName()),
                                    district ? new DistrictBean(d.getId(), d.getName()) : new DistrictBean("", ""));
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
