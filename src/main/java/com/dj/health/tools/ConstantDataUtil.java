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
}
