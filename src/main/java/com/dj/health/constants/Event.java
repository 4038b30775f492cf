package com.dj.health.constants;

import android.net.Uri;

import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.Recorder;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.tools.im.MsgBaseInfo;

import java.util.List;
import com.dj.health.bean.AddressInfo;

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

    /**
     * Closes the account screens that listen for it (register, add patient).
     */
    public static class CommonEvent {
    }

    // ---- messages, customer-service chat, call-patient and video consults ----

    /** The chat messages received so far, the newest last. */
    public static class FastConsultMsgChatInfoEvent {
        public List<MsgBaseInfo> chatInfos;

        public FastConsultMsgChatInfoEvent(List<MsgBaseInfo> chatInfos) {
            this.chatInfos = chatInfos;
        }
    }

    /** A custom IM message (an action) for the customer-service chat. */
    public static class FastConsultCustomMsgInfoEvent {
        public MsgBaseInfo msgBaseInfo;

        public FastConsultCustomMsgInfoEvent(MsgBaseInfo msgBaseInfo) {
            this.msgBaseInfo = msgBaseInfo;
        }
    }

    /** The customer-service chat's messages kept on the device. */
    public static class MsgChatHistoryEvent {
        public List<ChatBeanItem> chatHistoryList;

        public MsgChatHistoryEvent(List<ChatBeanItem> chatHistoryList) {
            this.chatHistoryList = chatHistoryList;
        }
    }

    /** Pictures picked or taken. */
    public static class TakePhotoResultEvent {
        public List<Uri> uris;
        public List<String> paths;

        public TakePhotoResultEvent(List<Uri> uris, List<String> paths) {
            this.uris = uris;
            this.paths = paths;
        }
    }

    /** A chat picture uploaded (path: its address) or not. */
    public static class UploadPicEvent {
        public boolean success;
        public String path;
        public ChatBeanItem beanItem;

        public UploadPicEvent(boolean success, String path, ChatBeanItem beanItem) {
            this.success = success;
            this.path = path;
            this.beanItem = beanItem;
        }
    }

    /** A chat voice uploaded (recorder.filePath: its address) or not. */
    public static class UploadVoiceEvent {
        public boolean success;
        public Recorder recorder;
        public ChatBeanItem beanItem;

        public UploadVoiceEvent(boolean success, Recorder recorder, ChatBeanItem beanItem) {
            this.success = success;
            this.recorder = recorder;
            this.beanItem = beanItem;
        }
    }

    /** A chat message sent again, with its new state. */
    public static class SendMsgResultEvent {
        public ChatBeanItem chatItem;

        public SendMsgResultEvent(ChatBeanItem chatItem) {
            this.chatItem = chatItem;
        }
    }

    /** A voice recording finished. */
    public static class AudioFinishVoiceRecordEvent {
        public Recorder recorder;

        public AudioFinishVoiceRecordEvent(Recorder recorder) {
            this.recorder = recorder;
        }
    }

    /** Joining a consult room worked or not. */
    public static class ApplyJoinRoomEvent {
        public boolean isSuccess;

        public ApplyJoinRoomEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    /** The chat's function panel is to close. */
    public static class CloseTabFunctionEvent {
    }

    /** A function of the chat's panel was tapped; tag is its text resource. */
    public static class ChatTabFunctionClickEvent {
        public int tag;

        public ChatTabFunctionClickEvent(int tag) {
            this.tag = tag;
        }
    }

    /** The user confirmed (or not) leaving a screen. */
    public static class ConfirmBackEvent {
        public boolean isBack;

        public ConfirmBackEvent(boolean isBack) {
            this.isBack = isBack;
        }
    }

    /** A choice on the rating card: action "question" (1 solved, 2 not) or "attitude" (the score). */
    public static class SelectAppraiseEvent {
        public String action;
        public String value;

        public SelectAppraiseEvent(String action, String value) {
            this.action = action;
            this.value = value;
        }
    }

    /** The doctor called, paused or finished a patient's reservation. */
    public static class CallPatientEvent {
        public int reservationId;
        public int type;

        public CallPatientEvent(int reservationId, int type) {
            this.reservationId = reservationId;
            this.type = type;
        }
    }

    /** The room of a reservation, read while staying in it. */
    public static class GetRoomInfoEvent {
        public GetRoomInfoRespInfo respInfo;

        public GetRoomInfoEvent(GetRoomInfoRespInfo respInfo) {
            this.respInfo = respInfo;
        }
    }

    public static class ClickBodySectionEvent {
        public String id;

        public ClickBodySectionEvent(String id) {
            this.id = id;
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

    /** A chronic-prescription application was cancelled. */
    public static class CancelChronicEvent {
        public String id;

        public CancelChronicEvent(String id) {
            this.id = id;
        }
    }

    /** A chronic-prescription application was submitted. */
    public static class SubmitChronicEvent {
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
     * Charges were paid: the unpaid lists reload.
     */
    public static class UpdateSettleListEvent {
        public boolean isToast;

        public UpdateSettleListEvent(boolean isToast) {
            this.isToast = isToast;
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

    // ---- booking, patients, reservation records, exam appointments ----

    /** A reservation changed (paid or cancelled): its lists and screens load it again. */
    public static class UpdateReservationEvent {
    }

    /** The patient signed in at the hospital for a reservation. */
    public static class SigninEvent {
    }

    /** An appeal was submitted for a reservation (0: reload the current page). */
    public static class SubmitAppealEvent {
        public int reservationId;

        public SubmitAppealEvent(int reservationId) {
            this.reservationId = reservationId;
        }
    }

    /** A patient was added. */
    public static class RefreshPatientListEvent {
        public com.dj.health.bean.request.CreatePatientReqInfo info;

        public RefreshPatientListEvent(com.dj.health.bean.request.CreatePatientReqInfo info) {
            this.info = info;
        }
    }

    /** An exam appointment was booked or changed. */
    public static class UpdateAppointmentsEvent {
        public com.dj.health.bean.ExamAppointsInfo info;

        public UpdateAppointmentsEvent(com.dj.health.bean.ExamAppointsInfo info) {
            this.info = info;
        }
    }

    /** A face certification ended. */
    public static class FaceCertifyResultEvent {
    }

    // ---- links in server HTML text (HtmlUtil) ----

    /** An action link was tapped ("link://action/appeal"). */
    public static class LinkClickActionEvent {
        public String action;

        public LinkClickActionEvent(String action) {
            this.action = action;
        }
    }

    /** The privacy ("private") or service ("service") terms link was tapped. */
    public static class ClickPoliceServiceEvent {
        public String type;

        public ClickPoliceServiceEvent(String type) {
            this.type = type;
        }
    }
}
