// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.citywheel;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

/**
 * Look and data of a picker over the app's own regions.
 */
public class CustomConfig extends PickerLook {
    public List<CustomCityData> cityData = new ArrayList<>();

    public static class Builder extends PickerLook.Builder<CustomConfig, Builder> {
        public Builder() {
            super(new CustomConfig());
        }

        /** The regions to pick from. */
        public Builder setCityData(List<CustomCityData> data) {
            config.cityData = data;
            return this;
        }

        /** Province wheel cyclic (lists here: no effect). */
        public Builder setProvinceCyclic(boolean cyclic) {
            return this;
        }

        /** City wheel cyclic. */
        public Builder setCityCyclic(boolean cyclic) {
            return this;
        }

        /** District wheel cyclic. */
        public Builder setDistrictCyclic(boolean cyclic) {
            return this;
        }
    }
}
