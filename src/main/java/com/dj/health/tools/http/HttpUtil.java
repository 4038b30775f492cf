/*
 * Each endpoint method names a path, builds a body and picks the type that the answer's result
 * field is parsed into. The body is either an ordered JSONObject from params or a request bean.
 * request wraps this in a lazy Observable; subscribing runs postInSession, which posts once with
 * the current access token. If the server answers with code 401, postInSession refreshes the
 * tokens under a shared lock and posts once more. post turns any unsuccessful or error-coded
 * answer into ApiException, and onFailure sees it before the subscriber does.
 */
package com.dj.health.tools.http;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.ChildrenFirstInfo;
import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.CustomServiceQuestionInfo;
import com.dj.health.bean.TokenInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.request.FocusRequestInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.bean.response.GetDrugLibListRespInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.GetNewsListRespInfo;
import com.dj.health.bean.PwdPattern;
import com.dj.health.bean.TokenInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.request.SendSmscodeReqInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.GetPicVerifyCodeRespInfo;
import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.bean.response.RegisterResponseInfo;
import com.dj.health.bean.response.SessionInfo;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzQuestionInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.ELicenseInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.TokenInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.request.FocusRequestInfo;
import com.dj.health.bean.request.ReservationReqInfo;
import com.dj.health.bean.ExamAppointsInfo;
import com.dj.health.bean.ExamDateInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.request.CreatePatientReqInfo;
import com.dj.health.bean.response.GetReservationListRespInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.GetTimeListRespInfo;
import com.dj.health.bean.response.QueryDoctorOrDepatmentRespInfo;
import com.dj.health.bean.response.RegisterResponseInfo;
import com.dj.health.bean.response.ShowMedicalRecordRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.maintenance.MaintenanceNoticeUtil;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.dj.health.bean.request.ChronicReqInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.bean.response.GetChronicPrescList;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.dj.health.bean.AddressInfo;
import com.dj.health.bean.DeliveryInfo;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.bean.response.GetUnsettledOrderDetailRespInfo;
import com.dj.health.bean.response.PayStateInfo;
import com.dj.health.bean.response.SettleRespInfo;
import com.dj.health.bean.response.SettlementReplyRespInfo;
import com.dj.health.bean.response.WentipsResponseInfo;

/**
 * The hospital server's API. Each call posts its parameters as JSON to the server address set in
 * R.string.server_url, works on an IO thread and emits one ResultInfo whose result is the bean of
 * the call, on the main thread. A failed call reaches onError; its message is shown as a toast and
 * code 466 (prepaid balance too low) posts Event.ErrorEvent with the balance.
 */
public class HttpUtil {

    /**
     * Of all error codes, only this one makes onFailure convert error.data and post it with
     * Event.ErrorEvent.
     */
    public static final int CODE_BALANCE_LOW = 466;
    /**
     * Used for both the written body and the read answer, so non-ASCII text such as Chinese names
     * goes both ways whatever the device's default charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The answer to a call whose access token is missing or has run out. */
    public static final int CODE_TOKEN_INVALID = 401;
    /**
     * postInSession never retries a call to this path, so a 401 on the refresh itself cannot start
     * another refresh.
     */
    private static final String PATH_REFRESH = "user/token/refresh";
    /**
     * Serialises token refreshes across IO threads, so calls that fail with 401 together cause a
     * single refresh.
     */
    private static final Object REFRESH_LOCK = new Object();

    /**
     * No parameters, so the posted body is an empty JSON object.
     */
    public static Observable getIndexDoctorList() {
        return request("index/doctors", params(), GetDoctorListRespInfo.class);
    }

    public static Observable getIndexDepartmentList() {
        return request("index/depts", params(), GetDepartmentListRespInfo.class);
    }

    /**
     * The result field is parsed as a plain string, the address of the help page for the type.
     */
    public static Observable getHelpUrl(String type) {
        return request("help/url", params("type", type), String.class);
    }

    public static Observable getSurveyUrl(String surveyId) {
        return request("help/survey", params("surveyId", surveyId), String.class);
    }

    public static Observable getAppealUrl(String id) {
        return request("help/appeal", params("id", id), String.class);
    }

    public static Observable getAllMedicalUrl(String id) {
        return request("help/medical", params("id", id), String.class);
    }

    public static Observable getMaintenanceNotice() {
        return request("maintenance/notice", params(), MaintenanceNoticeUtil.NoticeInfo.class);
    }

    /**
     * The shorter form for a login without a picture code: vCode and vCodeKey are sent as empty
     * strings.
     */
    public static Observable loginByPatient(String prefix, String account, String password) {
        return loginByPatient(prefix, account, password, "", "");
    }

    /**
     * Both patient login forms end up here. The answer is parsed as RegisterResponseInfo, the same
     * type the refresh returns.
     */
    public static Observable loginByPatient(String prefix, String account, String password, String vCode, String vCodeKey) {
        return request("user/login", params("prefix", prefix, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    /**
     * Doctor login without a picture code; the empty strings match the patient form.
     */
    public static Observable loginByDoctor(String prefix, String account, String password) {
        return loginByDoctor(prefix, account, password, "", "");
    }

    public static Observable loginByDoctor(String prefix, String account, String password, String vCode, String vCodeKey) {
        return request("doctor/login", params("prefix", prefix, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    /**
     * Logs in by id card number of the given kind instead of a phone prefix and account.
     */
    public static Observable loginByPatientIdcard(String idcardType, String account, String password, String vCode, String vCodeKey) {
        return request("user/login/idcard", params("idcardType", idcardType, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    public static Observable loginByDoctorIdcard(String idcardType, String account, String password, String vCode, String vCodeKey) {
        return request("doctor/login/idcard", params("idcardType", idcardType, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    /**
     * Unlike the doctor SMS login, the patient form also sends smskey and loginType.
     */
    public static Observable loginByPatientSmscode(String prefix, String account, String smscode, String smskey, String loginType) {
        return request("user/login/sms", params("prefix", prefix, "account", account, "smscode", smscode,
                "smskey", smskey, "loginType", loginType), RegisterResponseInfo.class);
    }

    public static Observable loginByDoctorSmscode(String prefix, String account, String smscode) {
        return request("doctor/login/sms", params("prefix", prefix, "account", account, "smscode", smscode),
                RegisterResponseInfo.class);
    }

    /**
     * A null result type means only success is checked; the answer's result field is not parsed
     * and stays unset.
     */
    public static Observable logout(String accessToken) {
        return request("user/logout", params("accessToken", accessToken), null);
    }

    /**
     * The refresh token is read when this method is called, not when the Observable is subscribed,
     * because params is built at once.
     */
    public static Observable getRefreshToken() {
        return request("user/token/refresh", params("refreshToken", LoginManager.getInstance().getRefreshToken()),
                RegisterResponseInfo.class);
    }

    /**
     * The doctor's refresh path, called on request; postInSession's automatic refresh always posts
     * to PATH_REFRESH instead.
     */
    public static Observable getDoctorRefreshToken() {
        return request("doctor/token/refresh", params("refreshToken", LoginManager.getInstance().getRefreshToken()),
                RegisterResponseInfo.class);
    }

    public static Observable getUserInfo() {
        return request("user/info", params(), UserInfo.class);
    }

    public static Observable getDoctorInfo() {
        return request("doctor/info", params(), DoctorEditInfo.class);
    }

    /**
     * The token used by the instant-messaging session, fetched with the current access token.
     */
    public static Observable getPatientToken() {
        return request("user/im/token", params(), TokenInfo.class);
    }

    public static Observable getDoctorToken() {
        return request("doctor/im/token", params(), TokenInfo.class);
    }

    /**
     * Sends the push registration id; nothing is parsed from the answer.
     */
    public static Observable getPatientJpushId(String registerId) {
        return request("user/push/id", params("registerId", registerId), null);
    }

    public static Observable getDoctorJpushId(String registerId) {
        return request("doctor/push/id", params("registerId", registerId), null);
    }

    // ---- personal centre: followed doctors, collected news ----

    public static Observable getFocusList(int page) {
        // five doctors a page
        return request("doctor/focus/list", params("pageNo", page, "pageSize", 5), GetDoctorListRespInfo.class);
    }

    /**
     * Follows (isFocus true) or unfollows the doctor.
     */
    public static Observable focus(String doctorId, String doctorCode, boolean isFocus) {
        FocusRequestInfo info = new FocusRequestInfo();
        info.doctorId = doctorId;
        info.doctorCode = doctorCode;
        // The flag goes as the string "1" to follow and "0" to unfollow, not as a boolean.
        info.collectionFlag = isFocus ? "1" : "0";
        // A bean body is serialised by fastjson in the same way as the JSONObject bodies built by
        // params.
        return request("doctor/focus", info, null);
    }

    /**
     * No page size is sent here, unlike the five per page of getFocusList.
     */
    public static Observable getNewsList(String type, String keyword, String collect, int page) {
        return request("news/list", params("type", type, "keyword", keyword, "collect", collect, "pageNo", page),
                GetNewsListRespInfo.class);
    }

    // patients

    public static Observable getMyPaitientList(String accessToken, String flag) {
        // The anonymous TypeReference subclass captures List<PatientInfo>, so the result array is
        // parsed into PatientInfo elements rather than plain JSON objects.
        return request("patient/list", params("flag", flag), new TypeReference<List<PatientInfo>>() {
        }.getType());
    }

    // ---- account: SMS and picture codes, password rule, register, find password ----

    public static Observable sendSmscode(int type, String prefix, String phone) {
        // Without a picture code, verify_code and verify_token are set to null.
        return request("sms/send", smscodeInfo(type, prefix, phone, null, null), null);
    }

    /**
     * Register (type 1) and find password (2) send the code read from the picture and its token.
     */
    public static Observable sendSmscodeByVerifcode(int type, String prefix, String phone, String verifyCode, String verifyToken) {
        return request("sms/send/verify", smscodeInfo(type, prefix, phone, verifyCode, verifyToken), null);
    }

    /**
     * Builds the body of both SMS calls; the phone number goes in the bean's phoneNumber field.
     */
    private static SendSmscodeReqInfo smscodeInfo(int type, String prefix, String phone, String verifyCode, String verifyToken) {
        SendSmscodeReqInfo info = new SendSmscodeReqInfo();
        info.type = type;
        info.prefix = prefix;
        info.phoneNumber = phone;
        info.verify_code = verifyCode;
        info.verify_token = verifyToken;
        return info;
    }

    public static Observable getPicVerifyCode() {
        return request("verify/picture", params(), GetPicVerifyCodeRespInfo.class);
    }

    public static Observable getPwdPattern() {
        return request("user/pwd/pattern", params(), PwdPattern.class);
    }

    /**
     * The phone goes under the key phoneNumber, as in findPassword.
     */
    public static Observable register(String prefix, String smscode, String phone, String pwd, String name, String idno) {
        return request("user/register", params("prefix", prefix, "smscode", smscode, "phoneNumber", phone,
                "password", pwd, "name", name, "idno", idno), null);
    }

    public static Observable findPassword(String prefix, String smscode, String phone, String pwd) {
        return request("user/password/find", params("prefix", prefix, "smscode", smscode, "phoneNumber", phone,
                "password", pwd), null);
    }

    // ---- messages, customer-service chat, call-patient and video consults ----

    public static Observable getCurrentSession() {
        // Parsed as SessionInfo, like createSession, so a caller can try the current session first
        // and create one when there is none.
        return request("cs/session/current", params(), SessionInfo.class);
    }

    public static Observable createSession() {
        return request("cs/session/create", params(), SessionInfo.class);
    }

    /**
     * The session id is numeric here and in submitSessionAppraise, while question ids are strings.
     */
    public static Observable finishSession(int sessionId) {
        return request("cs/session/finish", params("sessionId", sessionId), null);
    }

    public static Observable getDefaultQuestion() {
        return request("cs/questions", params(), new TypeReference<List<CustomServiceQuestionInfo>>() {
        }.getType());
    }

    /**
     * sessionId 0: no session.
     */
    public static Observable getQuestionAnswer(String questionId, int sessionId) {
        return request("cs/question/answer", params("questionId", questionId, "sessionId", sessionId),
                new TypeReference<List<CustomServiceQuestionInfo>>() {
                }.getType());
    }

    public static Observable submitSessionAppraise(int sessionId, int isSolve, int score) {
        return request("cs/session/appraise", params("sessionId", sessionId, "isSolve", isSolve, "score", score), null);
    }

    /**
     * The result is the picture's address.
     */
    public static Observable uploadPicture(File file) throws Exception {
        // fileData runs before request, so the whole file is read and Base64-encoded at once, even
        // if the Observable is never subscribed. A read failure is thrown from this method itself,
        // not through onError. The body grows to about four thirds of the file's size.
        return request("upload/picture", params("name", file.getName(), "data", fileData(file)), String.class);
    }

    /**
     * The result is the voice file's address.
     */
    public static Observable uploadVoice(File file) throws Exception {
        // Same path through fileData as uploadPicture, only to the voice endpoint.
        return request("upload/voice", params("name", file.getName(), "data", fileData(file)), String.class);
    }

    /**
     * Reads the file in 8 KB chunks into memory, then encodes it in one go.
     */
    private static String fileData(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        // Stops once read returns -1 at the end of the file.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts, so the data is one
        // unbroken JSON string.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The doctor's action on a reservation: 2 call the patient in, 3 pause, 4 finish.
     */
    public static Observable callPatient(int reservationId, int type) {
        return request("room/call", params("reservationId", reservationId, "type", type), null);
    }

    /**
     * The user's consult room that is running now, or a null result.
     */
    public static Observable getCurrentRoomInfo() {
        return request("room/current", params(), GetRoomInfoRespInfo.class);
    }

    public static Observable getRoomInfoById(String id) {
        // Without stateFlag, the key is simply not in the body.
        return request("room/info", params("reservationId", id), GetRoomInfoRespInfo.class);
    }

    /**
     * stateFlag 1: the consult is running (the room can be used), 0: read only.
     */
    public static Observable getRoomInfoById(String id, int stateFlag) {
        return request("room/info", params("reservationId", id, "stateFlag", stateFlag), GetRoomInfoRespInfo.class);
    }

    /**
     * userType "0": the patient joins, "1": the doctor.
     */
    public static Observable joinRoom(String id, String userType) {
        // Both ids go as strings; the result is the room's state after joining.
        return request("room/join", params("reservationId", id, "userType", userType), GetRoomInfoRespInfo.class);
    }

    public static Observable leaveRoom(String id, String userType) {
        // Leaving needs the same userType as joinRoom; nothing is parsed from the answer.
        return request("room/leave", params("reservationId", id, "userType", userType), null);
    }

    // ---- smart triage (智能导诊) and the drug library ----

    public static Observable getZndzParts(String gender) {
        // The first triage call: parts for a gender. The symptom and question calls take the same
        // gender with a part or symptom id.
        return request("zndz/parts", params("gender", gender), new TypeReference<List<ZndzPartInfo>>() {
        }.getType());
    }

    public static Observable getZndzSymptoms(String gender, String partId) {
        return request("zndz/symptoms", params("gender", gender, "partId", partId),
                new TypeReference<List<ZndzSymptomInfo>>() {
                }.getType());
    }

    public static Observable getZndzQuestions(String gender, String symptomId) {
        return request("zndz/questions", params("gender", gender, "symptomId", symptomId),
                new TypeReference<List<ZndzQuestionInfo>>() {
                }.getType());
    }

    /** The possible diseases, each a JSONObject (name, dept, desc, score, rate). */
    public static Observable getZndzDiseases(String gender, String partId, String symptomId, String contentIds) {
        // This call and getZndzResult send snake_case keys (part_id, symptom_id, content_ids),
        // where the earlier steps send camelCase. List.class leaves each element as a fastjson
        // JSONObject.
        return request("zndz/diseases", params("gender", gender, "part_id", partId, "symptom_id", symptomId,
                "content_ids", contentIds), List.class);
    }

    public static Observable getZndzResult(String gender, String symptomId) {
        return request("zndz/result", params("gender", gender, "symptom_id", symptomId), List.class);
    }

    public static Observable getDrugLibCategoryList() {
        return request("druglib/categories", params(), new TypeReference<List<ChildrenFirstInfo>>() {
        }.getType());
    }

    /**
     * Pages with page and limit, where the chronic lists use pageNo and pageSize.
     */
    public static Observable getDrugLibList(String keyword, String oct, String category, String insurance, int page, int limit) {
        return request("druglib/list", params("keyword", keyword, "oct", oct, "category", category,
                "insurance", insurance, "page", page, "limit", limit), GetDrugLibListRespInfo.class);
    }

    // ---- find a doctor: departments, doctors, shifts, search, dictionaries, follow, e-licence ----

    public static Observable getDepartmentList(String deptId, String consultType, String imType, boolean isFromDisease, String online) {
        // isFromDisease goes as a JSON boolean, the other filters as strings.
        return request("dept/list", params("deptId", deptId, "consultType", consultType, "imType", imType,
                "isFromDisease", isFromDisease, "online", online), GetDepartmentListRespInfo.class);
    }

    public static Observable getDoctorList(String deptId, String deptCode, String jobTitleId, String startTime, int page, String keyword,
                                           String order, String sort, String consultType, String diseaseKeyword, String imType, String online) {
        // Twelve keys, posted in the order listed because params keeps insertion order; page is
        // the only number among them.
        return request("doctor/list", params("deptId", deptId, "deptCode", deptCode, "jobTitleId", jobTitleId, "startTime", startTime,
                "page", page, "keyword", keyword, "order", order, "sort", sort, "consultType", consultType,
                "diseaseKeyword", diseaseKeyword, "imType", imType, "online", online), GetDoctorListRespInfo.class);
    }

    /**
     * Shares its name with the list overload but posts to doctor/detail; the answer is still
     * parsed as the list response.
     */
    public static Observable getDoctorList(String doctorId, String doctorCode, String online) {
        return request("doctor/detail", params("doctorId", doctorId, "doctorCode", doctorCode, "online", online),
                GetDoctorListRespInfo.class);
    }

    public static Observable getDoctorShiftList(String doctorId, String imType, String deptCode, String doctorCode, String online) {
        // Shifts arrive inside the doctor list response type, not a type of their own.
        return request("doctor/shifts", params("doctorId", doctorId, "imType", imType, "deptCode", deptCode,
                "doctorCode", doctorCode, "online", online), GetDoctorListRespInfo.class);
    }

    public static Observable getDateTime(String shiftDate, String amPm, String doctorId, String doctorCode, String deptCode,
                                         String online, String imType) {
        // Narrows a shift (day and half day) down to its bookable times.
        return request("doctor/shift/times", params("shiftDate", shiftDate, "amPm", amPm, "doctorId", doctorId,
                "doctorCode", doctorCode, "deptCode", deptCode, "online", online, "imType", imType), GetTimeListRespInfo.class);
    }

    public static Observable queryDoctorOrDepartment(String keyword) {
        return request("search", params("keyword", keyword), QueryDoctorOrDepatmentRespInfo.class);
    }

    public static Observable getMetadata(String type) {
        // MetadataManager calls this and caches the list per type.
        return request("metadata", params("type", type), new TypeReference<List<BaseKeyVauleInfo>>() {
        }.getType());
    }

    public static Observable analysisElicenseQrcode(String content) {
        // Sends the scanned QR content and gets the decoded licence back.
        return request("elicense/analysis", params("content", content), ELicenseInfo.class);
    }

    public static Observable getElicenseQrcode(String type) {
        return request("elicense/qrcode", params("type", type), String.class);
    }

    /** Booking from a doctor's shift (served by the booking area). */
    public static Observable reservation(ReservationReqInfo info) {
        // Parsed as ShowMedicalRecordRespInfo, the same type that getReservationDetail returns.
        return request("reservation/create", info, ShowMedicalRecordRespInfo.class);
    }

    // ---- booking, patients, reservation records, exam appointments ----

    public static Observable getReservationList(int patientId, String type, int page, String online) {
        return request("reservation/list", params("patientId", patientId, "type", type, "page", page, "online", online),
                GetReservationListRespInfo.class);
    }

    /** A reservation with its patient and medical record. */
    public static Observable getReservationDetail(int id) {
        return request("reservation/detail", params("id", id), ShowMedicalRecordRespInfo.class);
    }

    /** Pays a reservation's fee ("BAL", "WX_APP", "ALI_APP"): {paid, reservation}. */
    public static Observable payReservation(int id, String payType) {
        // JSONObject.class leaves the answer untyped, so callers read paid and reservation by key.
        return request("reservation/pay", params("id", id, "payType", payType), JSONObject.class);
    }

    public static Observable cancelReservation(int id) {
        // The updated reservation comes back parsed as ReservationInfo.
        return request("reservation/cancel", params("id", id), ReservationInfo.class);
    }

    public static Observable createPatient(CreatePatientReqInfo info) {
        return request("patient/create", info, PatientInfo.class);
    }

    public static Observable getExamDate(String startDate, String endDate, String requestId, String hospitalCode) {
        // Dates are passed to the server as given; both date calls parse their answers into the
        // same ExamDateInfo list type.
        return request("exam/dates", params("startDate", startDate, "endDate", endDate, "requestId", requestId,
                "hospitalCode", hospitalCode), new TypeReference<List<ExamDateInfo>>() {
        }.getType());
    }

    public static Observable getExamDateScope(String date, String requestId, String hospitalCode) {
        return request("exam/scopes", params("date", date, "requestId", requestId, "hospitalCode", hospitalCode),
                new TypeReference<List<ExamDateInfo>>() {
                }.getType());
    }

    public static Observable submitExamAppointment(String date, String scope, String requestId, String hospitalCode) {
        // submitExamAppointment and editExamAppointment send the same four keys; only the path
        // differs.
        return request("exam/submit", params("date", date, "scope", scope, "requestId", requestId,
                "hospitalCode", hospitalCode), null);
    }

    public static Observable editExamAppointment(String date, String scope, String requestId, String hospitalCode) {
        return request("exam/edit", params("date", date, "scope", scope, "requestId", requestId,
                "hospitalCode", hospitalCode), null);
    }

    /** The exam requests of a patient (null: the user's default patient) with their appointments. */
    public static Observable getExamAppoints(String patientId) {
        return request("exam/requests", params("patientId", patientId), new TypeReference<List<ExamAppointsInfo>>() {
        }.getType());
    }

    /** An exam request with the appointment the server holds for it. */
    public static Observable getExamAppointment(String requestId, String hospitalCode) {
        return request("exam/detail", params("requestId", requestId, "hospitalCode", hospitalCode),
                ExamAppointsInfo.class);
    }

    /**
     * The parameters of a call from name and value pairs.
     */
    static JSONObject params(Object... pairs) {
        // The true argument makes the JSONObject ordered, so keys go out in the order of the
        // pairs. Pairs are read two at a time, so a trailing name without a value is dropped:
        // params("a", 1, "b") gives {"a":1}. A name that is not a String throws
        // ClassCastException.
        JSONObject params = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    static Observable request(final String path, final Object body, final Type resultType) {
        // fromCallable defers the HTTP work until subscription. Each subscription posts again, and
        // calling an endpoint method alone sends nothing.
        return Observable.fromCallable(new Callable<ResultInfo>() {
            @Override
            public ResultInfo call() throws Exception {
                return postInSession(path, body, resultType);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Runs downstream of observeOn, so onFailure's toast and dialog work
                        // happen on the main thread; the error still goes on to the subscriber's
                        // onError.
                        onFailure(throwable);
                    }
                });
    }

    /**
     * Posts a call; when the server says the access token has run out, gets new tokens with the
     * refresh token and posts the call again.
     */
    private static ResultInfo postInSession(String path, Object body, Type resultType) throws Exception {
        // The token is read before the first post, so refreshToken can tell whether another call
        // has already replaced it.
        String token = LoginManager.getInstance().getAccessToken();
        try {
            return post(path, body, resultType);
        } catch (ApiException e) {
            // Rethrown unchanged unless the code is 401, the path is not the refresh itself and
            // refreshToken reports new tokens.
            if (e.error.code != CODE_TOKEN_INVALID || PATH_REFRESH.equals(path) || !refreshToken(token)) {
                throw e;
            }
            // Posted once more with the new token; a second failure here is not caught and reaches
            // the subscriber.
            return post(path, body, resultType);
        }
    }

    /**
     * New tokens in place of an expired access token, fetched once for all the calls that failed
     * with it; false when there is no session to refresh.
     */
    private static boolean refreshToken(String expiredToken) throws Exception {
        synchronized (REFRESH_LOCK) {
            LoginManager manager = LoginManager.getInstance();
            // The current token differs from the one this call was sent with, so another thread
            // refreshed while this one waited. The call is simply retried, without a second
            // refresh.
            if (!expiredToken.equals(manager.getAccessToken())) {
                return true;
            }
            // With no refresh token there is no session to renew; returning false makes
            // postInSession rethrow the original 401.
            if (StringUtil.isEmpty(manager.getRefreshToken())) {
                return false;
            }
            // Posted directly, not through postInSession, while the lock is held; if it fails,
            // that exception reaches the waiting call instead of the 401.
            ResultInfo answer = post(PATH_REFRESH, params("refreshToken", manager.getRefreshToken()),
                    RegisterResponseInfo.class);
            // Stored before the lock is released, so threads queued on it find a changed access
            // token and return true at the check above.
            manager.refreshTokenData((RegisterResponseInfo) answer.result);
            return true;
        }
    }

    private static ResultInfo post(String path, Object body, Type resultType) throws Exception {
        // path is appended as is, so the server address in resources has to end with the
        // separator.
        String baseUrl = DJHealthApplication.getInstance().getString(R.string.server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            // 10 s to connect and 20 s for each read; a timeout reaches onFailure as a plain
            // network error.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Every call, the login and refresh calls included, carries whatever access token is
            // current in the token header.
            connection.setRequestProperty("token", LoginManager.getInstance().getAccessToken());
            OutputStream out = connection.getOutputStream();
            out.write(JSON.toJSONString(body).getBytes(UTF8));
            out.close();
            // getInputStream throws for an HTTP status of 400 or above, so such answers fail as
            // IOException and are shown as network errors. Only a 2xx answer with an error inside
            // reaches the checks below.
            JSONObject answer = JSON.parseObject(read(connection.getInputStream()));
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.success = answer.getBooleanValue("success");
            resultInfo.error = answer.getObject("error", ErrorInfo.class);
            // The call fails when success is false or missing, or when error has a non-zero code.
            // {success:true, error:{code:401}} fails; {success:true, error:{code:0}} passes.
            if (!resultInfo.success || (resultInfo.error != null && resultInfo.error.code != 0)) {
                // A failed answer without an error object gets an empty ErrorInfo, with code 0 and
                // no message.
                throw new ApiException(resultInfo.error != null ? resultInfo.error : new ErrorInfo());
            }
            // The result is parsed only after the checks, into the given type.
            if (resultType != null) {
                resultInfo.result = answer.getObject("result", resultType);
            }
            return resultInfo;
        } finally {
            // Runs on success and failure alike, after the answer has been read.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until -1, so the whole answer is held in memory before it is parsed.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), UTF8);
    }

    private static void onFailure(Throwable throwable) {
        // Hidden on every failed call, whether or not this call showed the dialog.
        LoadingDialog.hideLoading();
        DJHealthApplication app = DJHealthApplication.getInstance();
        // Any failure other than ApiException gets the generic network-error text: no connection,
        // a timeout, an HTTP error status or an answer that is not JSON.
        if (!(throwable instanceof ApiException)) {
            ToastUtil.showToast(app, app.getString(R.string.txt_network_error));
            return;
        }
        ErrorInfo error = ((ApiException) throwable).error;
        ToastUtil.showToast(app, error.message);
        if (error.code == CODE_BALANCE_LOW) {
            // data is optional: a 466 without it still posts the event, with a null balance.
            GetMoneyUrlRespInfo balance = error.data == null ? null : error.data.toJavaObject(GetMoneyUrlRespInfo.class);
            EventBus.getDefault().post(new Event.ErrorEvent(error.code, balance));
        }
    }

    // ---- chronic-disease prescriptions (the pictures go up with uploadPicture) ----

    public static Observable getChronicDiseaseList(String keyword) {
        // Chronic diseases come back as the same key–value list as the dictionaries in
        // getMetadata.
        return request("chronic/disease/list", params("keyword", keyword), new TypeReference<List<BaseKeyVauleInfo>>() {
        }.getType());
    }

    /**
     * Fails with the server's reason when the patient may not apply.
     */
    public static Observable checkChronicPatient(String patientId) {
        // With no result type, a successful answer alone means the patient may apply.
        return request("chronic/patient/check", params("patientId", patientId), null);
    }

    /**
     * The patient's applications made from startDate to endDate (yyyy-MM-dd) in a status ("" all).
     */
    public static Observable getChronicPrescList(String pid, String startDate, String endDate, String status, int limit,
                                                 int page) {
        ChronicReqInfo info = new ChronicReqInfo();
        info.pid = pid;
        info.start_date = startDate;
        info.end_date = endDate;
        info.status = status;
        // Paging is set on the bean, from limit and page.
        info.pageSize = limit;
        info.pageNo = page;
        return request("chronic/apply/list", info, GetChronicPrescList.class);
    }

    /**
     * The patient's past prescriptions, newest first.
     */
    public static Observable getChronicPrescHistoryList(String pid, int limit, int page) {
        // Same result type as the application list, but sent as params, with the patient under
        // patientId instead of pid.
        return request("chronic/presc/history", params("patientId", pid, "pageSize", limit, "pageNo", page),
                GetChronicPrescList.class);
    }

    public static Observable getChronicPrescInfo(String id) {
        // The detail comes back in the same bean type that submitChronicPresc sends.
        return request("chronic/apply/detail", params("id", id), SubmitChronicPrescReqInfo.class);
    }

    public static Observable cancelChronicPresc(String id) {
        return request("chronic/apply/cancel", params("id", id), null);
    }

    public static Observable submitChronicPresc(SubmitChronicPrescReqInfo info) {
        return request("chronic/apply/submit", info, null);
    }

    // ---- payments: unpaid charges, settling, bills, drug orders, addresses, balance and recharge ----

    public static Observable getUnsettledOrders(String patientId, boolean isRefresh) {
        // isRefresh goes as a JSON boolean.
        return request("settle/unsettled", params("patientId", patientId, "isRefresh", isRefresh),
                new TypeReference<List<SettleInfo>>() {
                }.getType());
    }

    public static Observable getUnsettledOrderDetail(String patientId, String orderNo) {
        return request("settle/unsettled/detail", params("patientId", patientId, "orderNo", orderNo),
                GetUnsettledOrderDetailRespInfo.class);
    }

    public static Observable getBalance(String patientId) {
        return request("pay/balance", params("patientId", patientId), GetMoneyUrlRespInfo.class);
    }

    public static Observable getIsDelivery(String patientId, String orderNos) {
        // orderNos is one string, the same form that settle sends.
        return request("settle/delivery", params("patientId", patientId, "orderNos", orderNos), DeliveryInfo.class);
    }

    public static Observable getWenTips(String key) {
        return request("tips/get", params("key", key), WentipsResponseInfo.class);
    }

    /**
     * Pays the orders (numbers joined by commas) by payWay; takeMedWay "1" hospital pickup, "2" mailed to
     * the address.
     */
    public static Observable settle(String patientId, String orderNos, String amount, String takeMedWay,
                                    AddressInfo address, String payWay) {
        // address is put into the body as a bean; fastjson writes it as a nested object when post
        // serialises the body.
        return request("settle/pay", params("patientId", patientId, "orderNos", orderNos, "amount", amount,
                "take_med_way", takeMedWay, "address", address, "pay_way", payWay), SettleRespInfo.class);
    }

    public static Observable getSettlementReply(String date, String chargeFlow, String patientId) {
        return request("settle/reply", params("date", date, "chargeFlow", chargeFlow, "patientId", patientId),
                new TypeReference<List<SettlementReplyRespInfo>>() {
                }.getType());
    }

    public static Observable getSettledOrders(String patientId, String start, String end) {
        // Settled bills use the same SettleInfo list type as the unsettled ones, filtered by a
        // start and end.
        return request("settle/settled", params("patientId", patientId, "start", start, "end", end),
                new TypeReference<List<SettleInfo>>() {
                }.getType());
    }

    /** The items of a settled bill. */
    public static Observable getSettledOrderDetail(String patientId, String chargeFlow) {
        // The same SettleInfo list type again, narrowed to one bill's chargeFlow.
        return request("settle/settled/detail", params("patientId", patientId, "chargeFlow", chargeFlow),
                new TypeReference<List<SettleInfo>>() {
                }.getType());
    }

    public static Observable getMedicineOrderList(String start, String end, String status, String patientId) {
        return request("medicine/orders", params("start", start, "end", end, "status", status, "patientId", patientId),
                new TypeReference<List<MedicineOrderInfo>>() {
                }.getType());
    }

    public static Observable getMedicineOrderDetail(String chargeFlow, String chargeTime, String patientId) {
        // A single order, found by its charge flow and time, parsed as MedicineOrderInfo.
        return request("medicine/order/detail", params("chargeFlow", chargeFlow, "chargeTime", chargeTime,
                "patientId", patientId), MedicineOrderInfo.class);
    }

    public static Observable getAddressList() {
        return request("address/list", params(), new TypeReference<List<AddressInfo>>() {
        }.getType());
    }

    public static Observable saveAddress(AddressInfo info) {
        // The saved address comes back parsed as AddressInfo.
        return request("address/save", info, AddressInfo.class);
    }

    public static Observable editAddress(String id, AddressInfo info) {
        // The bean is converted to a JSONObject so that id can be added beside its fields without
        // changing the bean. An id key the conversion already produced is overwritten.
        JSONObject body = (JSONObject) JSON.toJSON(info);
        body.put("id", id);
        return request("address/edit", body, AddressInfo.class);
    }

    public static Observable deleteAddress(String id) {
        // Only the id is sent; nothing is parsed from the answer.
        return request("address/delete", params("id", id), null);
    }

    /** Opens a WeChat/Alipay bill that recharges the prepaid balance once paid. */
    public static Observable recharge(String patientId, String amount, String payWay) {
        // Answered with the same PayStateInfo type that getPayState returns.
        return request("pay/recharge", params("patientId", patientId, "amount", amount, "pay_way", payWay),
                PayStateInfo.class);
    }

    /** The state of a WeChat/Alipay bill (recharge, or any payment another area opened). */
    public static Observable getPayState(String outTradeNo) {
        // Looked up by the out_trade_no of a bill opened by recharge or by another payment call.
        return request("pay/state", params("out_trade_no", outTradeNo), PayStateInfo.class);
    }
}
