/*
 * Serializes any object to a JSON string with fastjson's defaults.
 */
package com.ha.cjy.common.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
