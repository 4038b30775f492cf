/*
 * Checks a choice of unpaid charges by string flags. Only the exact value "1" counts as set; null
 * or any other value counts as unset.
 */
package com.dj.health.tools;

import com.dj.health.bean.SettleInfo;

import java.util.List;

/**
 * What a choice of unpaid charges holds: drugs, chronic-disease charges.
 */
public class SettleUtil {

    public static boolean hasDrug(List<SettleInfo> list) {
        for (SettleInfo info : list) {
            if ("1".equals(info.isDrug)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasChronic(List<SettleInfo> list) {
        for (SettleInfo info : list) {
            if ("1".equals(info.is_chronic)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list counts as all chronic (true), while hasChronic on the same list gives false.
     */
    public static boolean isAllChronic(List<SettleInfo> list) {
        for (SettleInfo info : list) {
            if (!"1".equals(info.is_chronic)) {
                return false;
            }
        }
        return true;
    }
}
