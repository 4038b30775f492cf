/*
 * Shows address pickers from a city-picker library in three styles: a JD-style three-level picker,
 * a wheel fed by a fixed in-code data tree, and a standard wheel that can preselect a province,
 * city and district. Every style reports a confirmed choice the same way, by passing the province,
 * city and district names to SelectAddressCallback. Each method builds its own picker, configures
 * it, attaches a listener and shows it, so no state is shared between calls. Cancelling in any
 * style does not reach the callback.
 */
package com.dj.health.tools;

import android.content.Context;

import com.dj.health.bean.AddressInfo;
import com.dj.health.utils.CLog;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.ArrayList;
import java.util.List;

public class AddressUtil {

    /**
     * 选择地址（京东样式）
     * @param context 上下文
     */
    public static void selectAddress(Context context, SelectAddressCallback callback){
        // This overload has no previous address to start from, so it opens the JD-style picker.
        selectAddressJDStyle(context, callback);
    }

    /**
     * 选择地址（自定义滚轮样式）
     * @param context 上下文
     */
    public static void selectAddress(Context context, AddressInfo addressInfo,SelectAddressCallback callback){
        // Empty strings stand in when no AddressInfo is given, so a null addressInfo never reaches
        // the picker call as null fields.
        String province = "";
        String city = "";
        String county = "";
        if (addressInfo != null) {
            province = addressInfo.getProvince();
            city = addressInfo.getCity();
            county = addressInfo.getCounty();
        }
        selectCustomAddressWheelStyle(context, province, city, county,  callback);
    }
    /**
     * Receives names only, never the ids the pickers hold, and is called only when the user
     * confirms a choice.
     */
    public interface SelectAddressCallback{

        void onSelectAddress(String province, String city, String county);

    }


    /**
     * Builds the custom wheel from getCustomCityData(), so only the regions in that tree can be
     * chosen. All three wheels are non-cyclic and five rows are visible.
     */
    public static void selectCustomAddressWheelStyle(final Context context,String province, String city, String county ,final SelectAddressCallback callback){

        final CustomCityPicker customCityPicker = new CustomCityPicker(context);
        CustomConfig customConfig = new CustomConfig.Builder()
                .setTitleTextSize(14)
                .setConfirmTextSize(14)
                .setCancelTextSize(14)
                //标题
                .setTitle("地址选择")
                .setTitleBackgroundColor("#FFFFFF")
                .setTitleTextColor("#696969")
                .setConfirmTextColor("#CC4464")
                .setCancelTextColor("#797979")
                .setCityData(getCustomCityData())
                .setProvinceCyclic(false)
                .setCityCyclic(false)
                .setDistrictCyclic(false)
                .setVisibleItems(5)
                .build();
        customCityPicker.setConfig(customConfig);
        // On confirm, the three selected items are logged with their ids and their names are
        // handed to the callback.
        customCityPicker.setOnItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData county) {
                String address = province.getName() + city.getName() + county.getName();

                CLog.e("Address", "城市选择结果：\n" + province.getName() + "(" + province.getId() + ")" + "\n" +
                        city.getName() + "(" + city.getId() + ")" + "\n" +
                        county.getName() + "(" + county.getId() + ")");

                // A null callback is allowed: the choice is then only logged.
                if (callback != null) {
                    callback.onSelectAddress(
                            province.getName(),
                            city.getName(),
                            county.getName()
                    );
                }
            }

            @Override
            public void onCancel() {
                // Cancel keeps the listener's default behaviour and tells the caller nothing.
                super.onCancel();
            }
        });
        customCityPicker.show();
    }


    /**
     * Standard wheel whose config preselects the given province, city and district. Only the
     * province wheel wraps around; the city and district wheels stop at their ends.
     */
    public static void selectAddressWheelStyle(final Context context,String province, String city, String county ,final SelectAddressCallback callback){

        CityPickerView mPicker=new CityPickerView();
        mPicker.init(context);
        CityConfig cityConfig = new CityConfig.Builder()
                .setTitleTextSize(14)
                .setConfirmTextSize(14)
                .setCancelTextSize(14)
                //标题
                .setTitle("地址选择")
                .setTitleBackgroundColor("#FFFFFF")
                .setTitleTextColor("#696969")
                .setConfirmTextColor("#CC4464")
                .setCancelTextColor("#797979")
                .setProvince(province)
                .setCity(city)
                .setDistrict(county)
                .setProvinceCyclic(true)
                .setCityCyclic(false)
                .setDistrictCyclic(false)
                .setVisibleItems(5)
                .build();
        
        mPicker.setConfig(cityConfig);
        mPicker.setOnItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String address = province.getName() + city.getName() + district.getName();

                CLog.e("Address", "城市选择结果：\n" + province.getName() + "(" + province.getId() + ")" + "\n" +
                        city.getName() + "(" + city.getId() + ")" + "\n" +
                        district.getName() + "(" + district.getId() + ")");

                // Like the custom wheel, only the names are passed on and a null callback is
                // skipped.
                if (callback != null) {
                    callback.onSelectAddress(
                            province.getName(),
                            city.getName(),
                            district.getName()
                    );
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

        mPicker.show();

    }

    /**
     * Builds a one-branch tree: one province whose list holds one city, whose list holds eleven
     * districts. Children are attached with setList at each level, and ids are five-character
     * strings, for example "11000" for the city and "11100" to "12100" for its districts.
     */
    public static List<CustomCityData> getCustomCityData(){
        List<CustomCityData> customCityDataList = new ArrayList<>();
        CustomCityData item1= new CustomCityData("10000","山东省");

        CustomCityData item1_1 = new CustomCityData("11000","济宁市");

        List<CustomCityData> district1 = new ArrayList<CustomCityData>();
        district1.add(new CustomCityData("11100","任城区"));
        district1.add(new CustomCityData("11200","兖州区"));
        district1.add(new CustomCityData("11300","微山县"));
        district1.add(new CustomCityData("11400","鱼台县"));
        district1.add(new CustomCityData("11500","金乡县"));
        district1.add(new CustomCityData("11600","嘉祥县"));
        district1.add(new CustomCityData("11700","汶上县"));
        district1.add(new CustomCityData("11800","泗水县"));
        district1.add(new CustomCityData("11900","梁山县"));
        district1.add(new CustomCityData("12000","曲阜市"));
        district1.add(new CustomCityData("12100","邹城市"));
        // The districts must be attached to the city before the city is added under the province,
        // because that is the only path by which the picker reaches them.
        item1_1.setList(district1);

        List<CustomCityData> list = new ArrayList<>();
        list.add(item1_1);
        item1.setList(list);

        customCityDataList.add(item1);

        return customCityDataList;

    }


    /**
     * JD-style picker with default builder settings, switched to PRO_CITY_DIS so the user picks
     * province, then city, then district.
     */
    public static void selectAddressJDStyle(final Context context, final SelectAddressCallback callback){

        JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();

        jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);

        JDCityPicker cityPicker = new JDCityPicker();

        // Follows the same order as the wheel picker: init with the context, then config, then
        // listener, then show.
        cityPicker.init(context);
        cityPicker.setConfig(jdCityConfig);

        cityPicker.setOnItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                String address = province.getName() + city.getName() + district.getName();

                CLog.e("Address", "城市选择结果：\n" + province.getName() + "(" + province.getId() + ")" + "\n" +
                        city.getName() + "(" + city.getId() + ")" + "\n" +
                        district.getName() + "(" + district.getId() + ")");

                if (callback != null) {
                    callback.onSelectAddress(
                            province.getName(),
                            city.getName(),
                            district.getName()
                    );
                }


            }

            // Left empty, so dismissing the JD picker is not reported to the caller.
            @Override
            public void onCancel() {

            }
        });
        cityPicker.show();

    }

}
