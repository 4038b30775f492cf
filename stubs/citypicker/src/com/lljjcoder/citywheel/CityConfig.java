// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls, under the
// (obfuscated) names it calls them.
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
        public Builder i(String name) {
            config.province = name;
            return this;
        }

        /** Preselected city. */
        public Builder j(String name) {
            config.city = name;
            return this;
        }

        /** Preselected district. */
        public Builder k(String name) {
            config.district = name;
            return this;
        }

        /** Province wheel cyclic (lists here: no effect). */
        public Builder c(boolean cyclic) {
            return this;
        }

        /** City wheel cyclic. */
        public Builder d(boolean cyclic) {
            return this;
        }

        /** District wheel cyclic. */
        public Builder e(boolean cyclic) {
            return this;
        }
    }
}
