package com.dj.health.constants;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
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

    // ---- find a doctor ----

    /** A department picked in the department drop-down of a doctor list. */
    public static class SelectSortDeptEvent {
        public DepartmentInfo selectInfo;

        public SelectSortDeptEvent(DepartmentInfo selectInfo) {
            this.selectInfo = selectInfo;
        }
    }

    /** An option picked in a JobtitleSortView; type tells the views of one screen apart. */
    public static class SelectSortJobtitleEvent {
        public int type;
        public BaseKeyVauleInfo selectInfo;

        public SelectSortJobtitleEvent(int type, BaseKeyVauleInfo selectInfo) {
            this.type = type;
            this.selectInfo = selectInfo;
        }
    }

    /** A sort order picked in a SortOrderView. */
    public static class SelectSortEvent {
        public BaseKeyVauleInfo selectInfo;

        public SelectSortEvent(BaseKeyVauleInfo selectInfo) {
            this.selectInfo = selectInfo;
        }
    }

    /** A dictionary of the server (tag = its type) has arrived in MetadataManager. */
    public static class GetMetedataResultEvent {
        public String tag;

        public GetMetedataResultEvent(String tag) {
            this.tag = tag;
        }
    }

    /** A search of the consult tab starts over from its keyword. */
    public static class SearchDoctorOrDeptEvent {
    }

    /** A doctor or (the other one null) a department picked among the search results. */
    public static class SelectDoctorOrDeptEvent {
        public DoctorInfo doctorInfo;
        public BaseKeyVauleInfo deptInfo;

        public SelectDoctorOrDeptEvent(DoctorInfo doctorInfo, BaseKeyVauleInfo deptInfo) {
            this.doctorInfo = doctorInfo;
            this.deptInfo = deptInfo;
        }
    }

    /** A department picked on the department screen opened with the given from. */
    public static class SelectedDeptEvent {
        public int from;
        public DepartmentInfo info;

        public SelectedDeptEvent(int from, DepartmentInfo info) {
            this.from = from;
            this.info = info;
        }
    }

    /** Closes the search panel. */
    public static class CloseQueryEvent {
    }

    /** A doctor was followed (focus true) or unfollowed on the server. */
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

    /** An outpatient booking was confirmed. */
    public static class ConfirmMzyyEvent {
    }

    /** A patient picked on the choose-patient screen. */
    public static class SelectedPatientEvent {
        public PatientInfo info;

        public SelectedPatientEvent(PatientInfo info) {
            this.info = info;
        }
    }
}
