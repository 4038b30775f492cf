package com.dj.drawbill.tools.http;

import com.dj.drawbill.R;
import com.ha.cjy.common.ui.base.BaseApplication;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.http.ApiThrowable;

/**
 * The failure of a call that never got a server answer (or a server error): shown as a toast
 * unless silent.
 */
public class DealException {

    public static void handleException(Throwable e, boolean silent) {
        if (silent || BaseApplication.getInstance() == null) {
            return;
        }
        String message = e instanceof ApiThrowable ? e.getMessage() : null;
        if (StringUtil.isEmpty(message)) {
            message = BaseApplication.getInstance().getString(R.string.txt_network_error);
        }
        ToastUtil.show(BaseApplication.getInstance(), message);
    }
}
