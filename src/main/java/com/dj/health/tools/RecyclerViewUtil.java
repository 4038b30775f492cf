package com.dj.health.tools;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.ChatBeanItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the data of list views.
 */
public class RecyclerViewUtil {

    /**
     * The chat items in their order, each message (same msgId) once; items without a msgId all stay.
     */
    public static List<ChatBeanItem> removeDuplicteChatData(List<ChatBeanItem> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * The entries in their order, each code only once (the first one with it stays).
     */
    public static List<BaseKeyVauleInfo> removeDuplicate(List<BaseKeyVauleInfo> data) {
        Map<String, BaseKeyVauleInfo> byCode = new LinkedHashMap<>();
        for (BaseKeyVauleInfo info : data) {
            String key = info.code == null ? "" : info.code;
            if (!byCode.containsKey(key)) {
                byCode.put(key, info);
            }
        }
        return new ArrayList<>(byCode.values());
    }
}
