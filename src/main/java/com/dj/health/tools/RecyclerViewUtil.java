package com.dj.health.tools;

import com.dj.health.bean.ChatBeanItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Helpers for list data.
 */
public class RecyclerViewUtil {

    /**
     * The chat items in their order, each message (same msgId) once; items without a msgId all stay.
     */
    public static List<ChatBeanItem> removeDuplicteChatData(List<ChatBeanItem> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
