package com.dj.health.bean.zndz;

import java.util.List;

/**
 * A question about a symptom and its options; the options the user ticks are sent as content_ids.
 */
public class ZndzQuestionInfo {
    public String id;
    public String name;
    public List<OptionsBean> options;

    public static class OptionsBean {
        public String id;
        public String name;
        public boolean isSelected;
    }
}
