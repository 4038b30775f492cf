// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.citywheel;

/**
 * Look and preselection of a picker over the library's own regions.
 */
public class CityConfig extends PickerLook {
    public String province;
    public String city;
    public String district;

    public static class Builder extends PickerLook.Builder<CityConfig, Builder> {
        public Builder() {
            super(new CityConfig());
        }

        /** Preselected province. */
        public Builder setProvince(String name) {
            config.province = name;
            return this;
        }

        /** Preselected city. */
        public Builder setCity(String name) {
            config.city = name;
            return this;
        }

        /** Preselected district. */
        public Builder setDistrict(String name) {
            config.district = name;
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
