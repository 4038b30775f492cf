// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls.
package com.lljjcoder.style.cityjd;

/**
 * What the JD-style picker shows: province and city, or down to the district.
 */
public class JDCityConfig {
    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    public ShowType showType = ShowType.PRO_CITY_DIS;

    /** Sets the show type. */
    public void setShowType(ShowType type) {
        showType = type;
    }

    public static class Builder {
        /** Builds the config. */
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
