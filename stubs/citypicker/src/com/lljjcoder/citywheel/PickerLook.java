// Stand-in for citypicker (com.lljjcoder, not served): what its two picker configs share, the title and
// button look.
package com.lljjcoder.citywheel;

/**
 * Title and button look of a region picker.
 */
public abstract class PickerLook {
    public String title = "";
    public String titleBackgroundColor = "#FFFFFF";
    public String titleTextColor = "#333333";
    public String confirmTextColor = "#0000FF";
    public String cancelTextColor = "#999999";

    @SuppressWarnings("unchecked")
    public abstract static class Builder<C extends PickerLook, B extends Builder<C, B>> {
        protected final C config;

        protected Builder(C config) {
            this.config = config;
        }

        /** Title text size (the stand-in keeps its own sizes). */
        public B setTitleTextSize(int size) {
            return (B) this;
        }

        /** Confirm text size. */
        public B setConfirmTextSize(int size) {
            return (B) this;
        }

        /** Cancel text size. */
        public B setCancelTextSize(int size) {
            return (B) this;
        }

        /** Visible items. */
        public B setVisibleItems(int count) {
            return (B) this;
        }

        /** Title. */
        public B setTitle(String title) {
            config.title = title;
            return (B) this;
        }

        /** Title background colour. */
        public B setTitleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return (B) this;
        }

        /** Title text colour. */
        public B setTitleTextColor(String color) {
            config.titleTextColor = color;
            return (B) this;
        }

        /** Confirm text colour. */
        public B setConfirmTextColor(String color) {
            config.confirmTextColor = color;
            return (B) this;
        }

        /** Cancel text colour. */
        public B setCancelTextColor(String color) {
            config.cancelTextColor = color;
            return (B) this;
        }

        public C build() {
            return config;
        }
    }
}
