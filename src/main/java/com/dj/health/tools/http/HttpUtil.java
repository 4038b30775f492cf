package com.dj.health.tools.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.AddressInfo;
import com.dj.health.bean.DeliveryInfo;
import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.MedicineOrderInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.SettleInfo;
import com.dj.health.bean.TokenInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.request.FocusRequestInfo;
import com.dj.health.bean.response.GetDepartmentListRespInfo;
import com.dj.health.bean.response.GetDoctorListRespInfo;
import com.dj.health.bean.response.GetMoneyUrlRespInfo;
import com.dj.health.bean.response.GetNewsListRespInfo;
import com.dj.health.bean.response.GetUnsettledOrderDetailRespInfo;
import com.dj.health.bean.response.PayStateInfo;
import com.dj.health.bean.response.RegisterResponseInfo;
import com.dj.health.bean.response.SettleRespInfo;
import com.dj.health.bean.response.SettlementReplyRespInfo;
import com.dj.health.bean.response.WentipsResponseInfo;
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
import java.util.List;
import java.nio.charset.Charset;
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
        info.collectionFlag = isFocus ? "1" : "0";
        return request("doctor/focus", info, null);
    }

    public static Observable getNewsList(String type, String keyword, String collect, int page) {
        return request("news/list", params("type", type, "keyword", keyword, "collect", collect, "pageNo", page),
                GetNewsListRespInfo.class);
    }

    // patients

    public static Observable getMyPaitientList(String accessToken, String flag) {
        return request("patient/list", params("flag", flag), new TypeReference<List<PatientInfo>>() {
        }.getType());
    }

    // ---- payments: unpaid charges, settling, bills, drug orders, addresses, balance and recharge ----

    public static Observable getUnsettledOrders(String patientId, boolean isRefresh) {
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
        return request("settle/pay", params("patientId", patientId, "orderNos", orderNos, "amount", amount,
                "take_med_way", takeMedWay, "address", address, "pay_way", payWay), SettleRespInfo.class);
    }

    public static Observable getSettlementReply(String date, String chargeFlow, String patientId) {
        return request("settle/reply", params("date", date, "chargeFlow", chargeFlow, "patientId", patientId),
                new TypeReference<List<SettlementReplyRespInfo>>() {
                }.getType());
    }

    public static Observable getSettledOrders(String patientId, String start, String end) {
        return request("settle/settled", params("patientId", patientId, "start", start, "end", end),
                new TypeReference<List<SettleInfo>>() {
                }.getType());
    }

    /** The items of a settled bill. */
    public static Observable getSettledOrderDetail(String patientId, String chargeFlow) {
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
        return request("medicine/order/detail", params("chargeFlow", chargeFlow, "chargeTime", chargeTime,
                "patientId", patientId), MedicineOrderInfo.class);
    }

    public static Observable getAddressList() {
        return request("address/list", params(), new TypeReference<List<AddressInfo>>() {
        }.getType());
    }

    public static Observable saveAddress(AddressInfo info) {
        return request("address/save", info, AddressInfo.class);
    }

    public static Observable editAddress(String id, AddressInfo info) {
        JSONObject body = (JSONObject) JSON.toJSON(info);
        body.put("id", id);
        return request("address/edit", body, AddressInfo.class);
    }

    public static Observable deleteAddress(String id) {
        return request("address/delete", params("id", id), null);
    }

    /** Opens a WeChat/Alipay bill that recharges the prepaid balance once paid. */
    public static Observable recharge(String patientId, String amount, String payWay) {
        return request("pay/recharge", params("patientId", patientId, "amount", amount, "pay_way", payWay),
                PayStateInfo.class);
    }

    /** The state of a WeChat/Alipay bill (recharge, or any payment another area opened). */
    public static Observable getPayState(String outTradeNo) {
        return request("pay/state", params("out_trade_no", outTradeNo), PayStateInfo.class);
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
