package com.dj.drawbill.tools.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dj.drawbill.R;
import com.dj.drawbill.adapter.multi_select.SectionFunctionInfo;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.ShowMedicalRecordRespInfo;
import com.dj.drawbill.bean.request.OpenDrugBillReqInfo;
import com.dj.drawbill.bean.response.GetOrderTypeItemsRespInfo;
import com.dj.drawbill.constants.Configs;
import com.ha.cjy.common.ui.base.BaseApplication;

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

/**
 * The hospital server's API for the bill module, at the app's server address (R.string.server_url).
 * Each call posts its parameters as JSON, works on an IO thread and emits one ResultInfo whose data
 * is the bean of the call, on the main thread; a server error is shown as a toast and reaches
 * onError (MyTransformerUtil's toast transformer).
 */
public class HttpUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Type DRUGS = new TypeReference<List<DrugBean>>() {}.getType();

    public static Observable getOrderTypes(String recordId) {
        return request("drawbill/ordertypes", params("recordId", recordId),
                new TypeReference<List<OrderTypeInfo>>() {}.getType());
    }

    public static Observable getBillList(String recordId, int pageIndex) {
        return request("drawbill/bills", params("recordId", recordId, "pageIndex", pageIndex),
                new TypeReference<List<BillBean>>() {}.getType());
    }

    public static Observable getClinicRecord(String recordId) {
        return request("drawbill/record", params("recordId", recordId), ShowMedicalRecordRespInfo.class);
    }

    public static Observable findMedicalRecordDetail(String recordId) {
        return getClinicRecord(recordId);
    }

    /**
     * A saved bill by its number.
     */
    public static Observable getOrderDetail(String billNo) {
        return request("drawbill/bill", params("billNo", billNo), OpenDrugBillReqInfo.class);
    }

    public static Observable getBillDetail(String billNo) {
        return getOrderDetail(billNo);
    }

    public static Observable getDrugBill(String billNo) {
        return getOrderDetail(billNo);
    }

    /**
     * The catalogue items of an order type whose name or pinyin holds the keyword (all for "").
     */
    public static Observable getOrderItems(String orderTypeCode, String keyword) {
        return request("drawbill/items", params("code", orderTypeCode, "keyword", keyword),
                GetOrderTypeItemsRespInfo.class);
    }

    public static Observable getOrderTypeItems(String orderTypeCode, String keyword) {
        return getOrderItems(orderTypeCode, keyword);
    }

    /**
     * The items of a dictionary (route, frequency, drugUnit, TcmRemark...) holding the keyword.
     */
    public static Observable getCommOrderDrugs(String dictCode, String keyword) {
        return request("drawbill/dict", params("code", dictCode, "keyword", keyword), DRUGS);
    }

    public static Observable getDictItems(String dictCode, String keyword) {
        return getCommOrderDrugs(dictCode, keyword);
    }

    /**
     * One bill of an order type; the request's billId is the visit.
     */
    public static Observable createRecipe(String orderTypeCode, OpenDrugBillReqInfo request) {
        return request("drawbill/recipe", params("code", orderTypeCode, "bill", request), null);
    }

    public static Observable openDrugBill(String orderTypeCode, OpenDrugBillReqInfo request) {
        return createRecipe(orderTypeCode, request);
    }

    /**
     * One bill per request (billNo is the order type code) for a visit.
     */
    public static Observable createOrders(int recordId, List<OpenDrugBillReqInfo> requests) {
        return request("drawbill/orders", params("recordId", recordId, "bills", requests), null);
    }

    /**
     * Replaces the saved bill billNo of the visit with the request of its order type.
     */
    public static Observable updateOrderDetail(String billNo, int recordId, List<OpenDrugBillReqInfo> requests) {
        return request("drawbill/orders/update", params("billNo", billNo, "recordId", recordId, "bills", requests), null);
    }

    /**
     * The items under a code: an order type's catalogue, or a dictionary of the treatment form
     * (Constants.sizeCode, sampleCode, runDeptCode, bodyPartKey), holding the keyword.
     */
    public static Observable getOrderItemsByCode(String code, String keyword) {
        return request("drawbill/items/bycode", params("code", code, "keyword", keyword), GetOrderTypeItemsRespInfo.class);
    }

    /**
     * The check types (sub order types) of an order type.
     */
    public static Observable getSubOrderTypes(String orderTypeCode) {
        return request("drawbill/subtypes", params("code", orderTypeCode), new TypeReference<List<OrderTypeInfo>>() {}.getType());
    }

    /**
     * The entries of a metadata list (TransTool: the ways a patient is taken to the check).
     */
    public static Observable getMetadata(String code) {
        return request("drawbill/metadata", params("code", code), new TypeReference<List<BaseKeyVauleInfo>>() {}.getType());
    }

    /**
     * The examination sites: sections with their sub-sections and items.
     */
    public static Observable getSections() {
        return request("drawbill/sections", params(), new TypeReference<List<SectionFunctionInfo>>() {}.getType());
    }

    static JSONObject params(Object... pairs) {
        JSONObject params = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    static Observable request(final String path, final Object body, final Type dataType) {
        return Observable.fromCallable(new Callable<ResultInfo>() {
            @Override
            public ResultInfo call() throws Exception {
                return post(path, body, dataType);
            }
        }).compose(MyTransformerUtil.getToastErrorTransformer());
    }

    private static ResultInfo post(String path, Object body, Type dataType) throws Exception {
        String baseUrl = BaseApplication.getInstance().getString(R.string.server_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // the logged-in user's access token (LoginManager keeps it there)
            connection.setRequestProperty("token", Configs.emptyString);
            OutputStream out = connection.getOutputStream();
            out.write(JSON.toJSONString(body).getBytes(UTF8));
            out.close();
            JSONObject answer = JSON.parseObject(read(connection.getInputStream()));
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.success = answer.getBooleanValue("success");
            resultInfo.error = answer.getObject("error", ErrorInfo.class);
            resultInfo.message = resultInfo.error != null ? resultInfo.error.message : null;
            // the server stand-in answers the bean under "result"
            if (dataType != null && resultInfo.success) {
                resultInfo.data = answer.getObject("result", dataType);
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
}
