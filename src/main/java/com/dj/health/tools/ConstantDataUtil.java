package com.dj.health.tools;

import com.dj.health.bean.BaseKeyVauleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed choices of the list filters.
 */
public class ConstantDataUtil {

    /**
     * The states of a chronic-prescription application; "" is all of them.
     */
    public static List<BaseKeyVauleInfo> getChronicStatusData() {
        List<BaseKeyVauleInfo> list = new ArrayList<>();
        String[][] states = {{"", "全部"}, {"0", "待审核"}, {"3", "待支付"}, {"1", "已开方"}, {"2", "已拒绝"},
                {"-1", "已取消"}};
        for (String[] state : states) {
            BaseKeyVauleInfo info = new BaseKeyVauleInfo();
            info.code = state[0];
            info.name = state[1];
            list.add(info);
        }
        return list;
    }

    /**
     * Date ranges: 1 a week, 2 a month, 3 a year back; 4 a range of one's own.
     */
    public static List<BaseKeyVauleInfo> getDateData() {
        return list("1", "近一周", "2", "近一月", "3", "近一年", "4", "自定义");
    }

    /**
     * States of a drug-delivery order ("" all).
     */
    public static List<BaseKeyVauleInfo> getStatusData() {
        return list("", "全部", "1", "待发货", "2", "已发货", "3", "已签收");
    }

    private static ArrayList<BaseKeyVauleInfo> list(String... codesAndNames) {
        ArrayList<BaseKeyVauleInfo> list = new ArrayList<>();
        for (int i = 0; i + 1 < codesAndNames.length; i += 2) {
            BaseKeyVauleInfo info = new BaseKeyVauleInfo();
            info.code = codesAndNames[i];
            info.name = codesAndNames[i + 1];
            list.add(info);
        }
        return list;
    }
}
