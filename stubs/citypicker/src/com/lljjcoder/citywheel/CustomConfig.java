// Stand-in for citypicker (com.lljjcoder, not served): only the members this project calls, under the
// (obfuscated) names it calls them.
package com.lljjcoder.citywheel;

import com.lljjcoder.bean.CustomCityData;

import java.util.ArrayList;
import java.util.List;

/**
 * Look and data of a picker over the app's own regions.
 */
public class CustomConfig {
    public String title = "";
    public String titleBackgroundColor = "#FFFFFF";
    public String titleTextColor = "#333333";
    public String confirmTextColor = "#0000FF";
    public String cancelTextColor = "#999999";
    public List<CustomCityData> cityData = new ArrayList<>();

    public static class Builder {
        private final CustomConfig config = new CustomConfig();

        /** Title text size (the stand-in keeps its own sizes). */
        public Builder b(int size) {
            return this;
        }

        /** Confirm text size. */
        public Builder c(int size) {
            return this;
        }

        /** Cancel text size. */
        public Builder d(int size) {
            return this;
        }

        /** Title. */
        public Builder d(String title) {
            config.title = title;
            return this;
        }

        /** Title background colour. */
        public Builder b(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        /** Title text colour. */
        public Builder c(String color) {
            config.titleTextColor = color;
            return this;
        }

        /** Confirm text colour. */
        public Builder f(String color) {
            config.confirmTextColor = color;
            return this;
        }

        /** Cancel text colour. */
        public Builder g(String color) {
            config.cancelTextColor = color;
            return this;
        }

        /** The regions to pick from. */
        public Builder a(List<CustomCityData> data) {
            config.cityData = data;
            return this;
        }

        /** Province wheel cyclic (lists here: no effect). */
        public Builder b(boolean cyclic) {
            return this;
        }

        /** City wheel cyclic. */
        public Builder c(boolean cyclic) {
            return this;
        }

        /** District wheel cyclic. */
        public Builder d(boolean cyclic) {
            return this;
        }

        /** Visible items. */
        public Builder e(int count) {
            return this;
        }

        public CustomConfig a() {
            return config;
        }
    }
}
