package com.dj.health.constants;

import com.dj.health.bean.AddressInfo;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.tools.im.MsgBaseInfo;

/**
 * The app's EventBus events.
 */
public class Event {

    public static class LoginResultEvent {
        public boolean success;

        public LoginResultEvent(boolean success) {
            this.success = success;
        }
    }

    public static class LogoutEvent {
    }

    public static class UpdateUserInfoEvent {
        public boolean fromLogin;

        public UpdateUserInfoEvent(boolean fromLogin) {
            this.fromLogin = fromLogin;
        }
    }

    public static class HomeTabSwitchEvent {
        public int position;
        public boolean showSoftInput;

        public HomeTabSwitchEvent(int position, boolean showSoftInput) {
            this.position = position;
            this.showSoftInput = showSoftInput;
        }
    }

    public static class MsgNoticeEvent {
        public int count;

        public MsgNoticeEvent(int count) {
            this.count = count;
        }
    }

    public static class UpdateNetWorkEvent {
        public boolean enable;

        public UpdateNetWorkEvent(boolean enable) {
            this.enable = enable;
        }
    }

    public static class CustomMsgInfoEvent {
        public MsgBaseInfo msgBaseInfo;

        public CustomMsgInfoEvent(MsgBaseInfo msgBaseInfo) {
            this.msgBaseInfo = msgBaseInfo;
        }
    }

    public static class RefreshRecordListEvent {
    }

    public static class GetHelpUrlEvent {
        public String type;
        public String url;
        public boolean isNeedShow;

        public GetHelpUrlEvent(String type, String url, boolean isNeedShow) {
            this.type = type;
            this.url = url;
            this.isNeedShow = isNeedShow;
        }
    }

    public static class GetSurveyUrlEvent {
        public String url;

        public GetSurveyUrlEvent(String url) {
            this.url = url;
        }
    }

    /**
     * A failed server call; code 466 (prepaid balance too low) carries the balance.
     */
    public static class ErrorEvent {
        public int code;
        public GetMoneyUrlRespInfo balance;

        public ErrorEvent(int code, GetMoneyUrlRespInfo balance) {
            this.code = code;
            this.balance = balance;
        }
    }

    /**
     * A doctor was followed (focus true) or unfollowed.
     */
    public static class UpdateFocusStateEvent {
        public int id;
        public String code;
        public boolean focus;

        public UpdateFocusStateEvent(int id, String code, boolean focus) {
            this.id = id;
            this.code = code;
            this.focus = focus;
        }
    }

    /**
     * An address was picked (or saved) for the pay screen.
     */
    public static class SelectAddressEvent {
        public AddressInfo addressInfo;

        public SelectAddressEvent(AddressInfo addressInfo) {
            this.addressInfo = addressInfo;
        }
    }

    public static class UpdateAddressListEvent {
    }

    /**
     * The answer of a confirm dialog: isBack true when confirmed.
     */
    public static class ConfirmBackEvent {
        public boolean isBack;

        public ConfirmBackEvent(boolean isBack) {
            this.isBack = isBack;
        }
    }

    /**
     * Charges were paid: the unpaid lists reload.
     */
    public static class UpdateSettleListEvent {
        public boolean isToast;

        public UpdateSettleListEvent(boolean isToast) {
            this.isToast = isToast;
        }
    }

    /**
     * A patient was chosen on the choose-patient screen.
     */
    public static class SelectedPatientEvent {
        public PatientInfo info;

        public SelectedPatientEvent(PatientInfo info) {
            this.info = info;
        }
    }

    /**
     * An option of a sort list was picked; type tells the lists apart (1 status, 2 date).
     */
    public static class SelectSortJobtitleEvent {
        public int type;
        public BaseKeyVauleInfo selectInfo;

        public SelectSortJobtitleEvent(int type, BaseKeyVauleInfo selectInfo) {
            this.type = type;
            this.selectInfo = selectInfo;
        }
    }

    /**
     * A date range was picked (yyyy-MM-dd).
     */
    public static class SelectDateRangeEvent {
        public String startTime;
        public String endTime;

        public SelectDateRangeEvent(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
