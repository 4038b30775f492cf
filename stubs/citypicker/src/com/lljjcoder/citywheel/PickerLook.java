// Stand-in for citypicker (com.lljjcoder, not served): what its two picker configs share, the title and
// button look, under the (obfuscated) setter names this project calls.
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
        public B b(int size) {
            return (B) this;
        }

        /** Confirm text size. */
        public B c(int size) {
            return (B) this;
        }

        /** Cancel text size. */
        public B d(int size) {
            return (B) this;
        }

        /** Visible items. */
        public B e(int count) {
            return (B) this;
        }

        /** Title. */
        public B d(String title) {
            config.title = title;
            return (B) this;
        }

        /** Title background colour. */
        public B b(String color) {
            config.titleBackgroundColor = color;
            return (B) this;
        }

        /** Title text colour. */
        public B c(String color) {
            config.titleTextColor = color;
            return (B) this;
        }

        /** Confirm text colour. */
        public B f(String color) {
            config.confirmTextColor = color;
            return (B) this;
        }

        /** Cancel text colour. */
        public B g(String color) {
            config.cancelTextColor = color;
            return (B) this;
        }

        public C a() {
            return config;
        }
    }
}
