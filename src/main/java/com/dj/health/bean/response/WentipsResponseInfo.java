package com.dj.health.bean.response;

/**
 * A tip (温馨提示) of the hospital: its title and text.
 */
public class WentipsResponseInfo {
    public String title;
    public String tips;

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }
}
