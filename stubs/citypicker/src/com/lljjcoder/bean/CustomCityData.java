// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One region (province, city or district) with the regions under it.
 */
public class CustomCityData {
    private final String id;
    private final String name;
    private List<CustomCityData> list = new ArrayList<>();

    public CustomCityData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The id. */
    public String getId() {
        return id;
    }

    /** The name. */
    public String getName() {
        return name;
    }

    /** Sets the regions under this one. */
    public void setList(List<CustomCityData> list) {
        this.list = list == null ? new ArrayList<CustomCityData>() : list;
    }

    public List<CustomCityData> getList() {
        return list;
    }

    /** The regions the pickers of the library's own data show: a few provinces. */
    public static List<CustomCityData> libraryData() {
        List<CustomCityData> data = new ArrayList<>();
        data.add(region("110000", "北京市", region("110100", "北京市",
                region("110101", "东城区"), region("110102", "西城区"), region("110105", "朝阳区"))));
        data.add(region("310000", "上海市", region("310100", "上海市",
                region("310101", "黄浦区"), region("310104", "徐汇区"))));
        data.add(region("370000", "山东省", region("370100", "济南市",
                region("370102", "历下区"), region("370103", "市中区")), region("370800", "济宁市",
                region("370811", "任城区"), region("370812", "兖州区"), region("370881", "曲阜市"))));
        return data;
    }

    private static CustomCityData region(String id, String name, CustomCityData... children) {
        CustomCityData region = new CustomCityData(id, name);
        List<CustomCityData> list = new ArrayList<>();
        for (CustomCityData child : children) {
            list.add(child);
        }
        region.setList(list);
        return region;
    }
}
