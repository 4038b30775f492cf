package com.dj.health.tools.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.ChildrenFirstInfo;
import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.TokenInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.bean.response.GetDrugLibListRespInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.RegisterResponseInfo;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzQuestionInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.maintenance.MaintenanceNoticeUtil;
import com.dj.health.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The hospital server's API. Each call posts its parameters as JSON to the server address set in
 * R.string.server_url, works on an IO thread and emits one ResultInfo whose result is the bean of
 * the call, on the main thread. A failed call reaches onError; its message is shown as a toast and
 * code 466 (prepaid balance too low) posts Event.ErrorEvent with the balance.
 */
public class HttpUtil {

    public static final int CODE_BALANCE_LOW = 466;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static Observable getIndexDoctorList() {
        return request("index/doctors", params(), GetDoctorListRespInfo.class);
    }

    public static Observable getIndexDepartmentList() {
        return request("index/depts", params(), GetDepartmentListRespInfo.class);
    }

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

    public static Observable loginByPatient(String prefix, String account, String password) {
        return loginByPatient(prefix, account, password, "", "");
    }

    public static Observable loginByPatient(String prefix, String account, String password, String vCode, String vCodeKey) {
        return request("user/login", params("prefix", prefix, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    public static Observable loginByDoctor(String prefix, String account, String password) {
        return loginByDoctor(prefix, account, password, "", "");
    }

    public static Observable loginByDoctor(String prefix, String account, String password, String vCode, String vCodeKey) {
        return request("doctor/login", params("prefix", prefix, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    public static Observable loginByPatientIdcard(String idcardType, String account, String password, String vCode, String vCodeKey) {
        return request("user/login/idcard", params("idcardType", idcardType, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    public static Observable loginByDoctorIdcard(String idcardType, String account, String password, String vCode, String vCodeKey) {
        return request("doctor/login/idcard", params("idcardType", idcardType, "account", account, "password", password,
                "vCode", vCode, "vCodeKey", vCodeKey), RegisterResponseInfo.class);
    }

    public static Observable loginByPatientSmscode(String prefix, String account, String smscode, String smskey, String loginType) {
        return request("user/login/sms", params("prefix", prefix, "account", account, "smscode", smscode,
                "smskey", smskey, "loginType", loginType), RegisterResponseInfo.class);
    }

    public static Observable loginByDoctorSmscode(String prefix, String account, String smscode) {
        return request("doctor/login/sms", params("prefix", prefix, "account", account, "smscode", smscode),
                RegisterResponseInfo.class);
    }

    public static Observable logout(String accessToken) {
        return request("user/logout", params("accessToken", accessToken), null);
    }

    public static Observable getRefreshToken() {
        return request("user/token/refresh", params("refreshToken", LoginManager.getInstance().getRefreshToken()),
                RegisterResponseInfo.class);
    }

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

    public static Observable getPatientToken() {
        return request("user/im/token", params(), TokenInfo.class);
    }

    public static Observable getDoctorToken() {
        return request("doctor/im/token", params(), TokenInfo.class);
    }

    public static Observable getPatientJpushId(String registerId) {
        return request("user/push/id", params("registerId", registerId), null);
    }

    public static Observable getDoctorJpushId(String registerId) {
        return request("doctor/push/id", params("registerId", registerId), null);
    }

    // ---- smart triage (智能导诊) and the drug library ----

    public static Observable getZndzParts(String gender) {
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

    public static Observable getDrugLibList(String keyword, String oct, String category, String insurance, int page, int limit) {
        return request("druglib/list", params("keyword", keyword, "oct", oct, "category", category,
                "insurance", insurance, "page", page, "limit", limit), GetDrugLibListRespInfo.class);
    }

    /**
     * The parameters of a call from name and value pairs.
     */
    static JSONObject params(Object... pairs) {
        JSONObject params = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    static Observable request(final String path, final Object body, final Type resultType) {
        return Observable.fromCallable(new Callable<ResultInfo>() {
            @Override
            public ResultInfo call() throws Exception {
                return post(path, body, resultType);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable);
                    }
                });
    }

    private static ResultInfo post(String path, Object body, Type resultType) throws Exception {
        String baseUrl = DJHealthApplication.getInstance().getString(R.string.server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("token", LoginManager.getInstance().getAccessToken());
            OutputStream out = connection.getOutputStream();
            out.write(JSON.toJSONString(body).getBytes(UTF8));
            out.close();
            JSONObject answer = JSON.parseObject(read(connection.getInputStream()));
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.success = answer.getBooleanValue("success");
            resultInfo.error = answer.getObject("error", ErrorInfo.class);
            if (!resultInfo.success || (resultInfo.error != null && resultInfo.error.code != 0)) {
                throw new ApiException(resultInfo.error != null ? resultInfo.error : new ErrorInfo());
            }
            if (resultType != null) {
                resultInfo.result = answer.getObject("result", resultType);
            }
            return resultInfo;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), UTF8);
    }

    private static void onFailure(Throwable throwable) {
        DJHealthApplication app = DJHealthApplication.getInstance();
        if (!(throwable instanceof ApiException)) {
            ToastUtil.showToast(app, app.getString(R.string.txt_network_error));
            return;
        }
        ErrorInfo error = ((ApiException) throwable).error;
        ToastUtil.showToast(app, error.message);
        if (error.code == CODE_BALANCE_LOW) {
            GetMoneyUrlRespInfo balance = error.data == null ? null : error.data.toJavaObject(GetMoneyUrlRespInfo.class);
            EventBus.getDefault().post(new Event.ErrorEvent(error.code, balance));
        }
    }
}
