package com.dj.health.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON through fastjson.
 */
public class JsonUtil {

    /**
     * The bean of the given class held in json, or null when json is empty or not of that shape.
     */
    public static Object parsData(String json, Class<?> clazz) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            CLog.e("JsonUtil", e.getMessage());
            return null;
        }
    }

    public static String objectToString(Object object) {
        return object == null ? "" : JSON.toJSONString(object);
    }
}
