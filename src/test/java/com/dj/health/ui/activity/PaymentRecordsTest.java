/*
 * Robolectric tests of an unpaid charge's detail, the settled-bill list and the drug-delivery
 * orders, all driven through the PayScreens helpers against the test server. Each test logs in its
 * own user with one patient and a balance, reaches screens the way the app starts them by opening
 * the last started intent, and pays through the confirm screen where needed. tearDown closes every
 * screen built, so presenters from one test do not receive the next test's events. Date filters
 * are checked with the "last week" option, which includes the test's own payments, and with a
 * custom range in the past that the tests expect to hold none of them.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.PayScreens.build;
import static com.dj.health.ui.activity.PayScreens.closeAll;
import static com.dj.health.ui.activity.PayScreens.confirm;
import static com.dj.health.ui.activity.PayScreens.open;
import static com.dj.health.ui.activity.PayScreens.order;
import static com.dj.health.ui.activity.PayScreens.patientWithBalance;
import static com.dj.health.ui.activity.PayScreens.pickDate;
import static com.dj.health.ui.activity.PayScreens.pickOption;
import static com.dj.health.ui.activity.PayScreens.row;
import static com.dj.health.ui.activity.PayScreens.texts;
import static com.dj.health.ui.activity.PayScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.tools.IntentUtil;
import com.dj.health.utils.Util;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An unpaid charge's detail, the settled bills and the drug-delivery orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {
    /**
     * Start and end of the past custom range; pickDate splits them on "-", so both must be in
     * yyyy-MM-dd form.
     */
    private static final String LAST_YEAR_START = Util.getPastTime(Calendar.YEAR, -1);
    private static final String LAST_YEAR_END = Util.getPastTime(Calendar.MONTH, -11);

    @After
    public void tearDown() {
        // Pauses, stops and destroys each screen the test built, then forgets them.
        closeAll();
    }

    private static void pay(ConfirmFastPayActivity confirm) {
        // Waits for the balance line to show 500.00, so callers must use a patient recharged with
        // 500 before pay is tapped.
        waitUntil(() -> texts(confirm).contains("余额：500.00"));
        confirm.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付成功");
    }

    /** Picks the date range "自定义" offers, on the date-range screen. */
    private static void customRange(Activity from, String start, String end) {
        // The custom option opens DateRangeActivity; each date comes from the date-picker dialog
        // its field opens, and OK hands the range back to the list.
        pickOption("自定义");
        DateRangeActivity range = open(from);
        range.findViewById(R.id.tv_start_time).performClick();
        pickDate(start);
        range.findViewById(R.id.tv_end_time).performClick();
        pickDate(end);
        range.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void anUnpaidChargeShowsItsItemsAndPaysThem() {
        int patient = patientWithBalance(9621, "详情甲", "0");
        FastPayActivity list = build(FastPayActivity.class);
        // A new patient sees five unpaid charges on first sight, and row 0 opens the first one's
        // detail.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        row(list, R.id.recyclerview, 0).performClick();
        SettleDetailActivity detail = open(list);
        waitUntil(() -> texts(detail).contains("复方甘草片/100片"));
        // The detail shows the department and doctor, the total split into insurance and self-paid
        // parts, and each drug's unit, count and amount.
        assertTrue(texts(detail).containsAll(Arrays.asList("呼吸内科  李秀英", "总金额：￥43.80 医保：￥21.90 自费：￥21.90",
                "阿莫西林胶囊/0.25g*24粒", "盒", "2", "37.00")));
        detail.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        // Pay passes the charge's total, 43.80, and marks that it includes drugs.
        assertEquals("43.80", pay.getStringExtra("data_money"));
        assertTrue(pay.getBooleanExtra("data_has_drug", false));

        // a charge that is not there shows the server's message
        IntentUtil.startSettleDetail(list, "1", patient + "", "MZ-NONE");
        // Opens a detail for an order number the server does not know; its message comes back as a
        // toast.
        open(list);
        waitForToast("缴费项目不存在或已缴费");
    }

    @Test
    public void settledBillsComeByDateRangeWithTheirItems() {
        int patient = patientWithBalance(9622, "记录甲", "500");
        // Pays the patient's second charge, 80.00 with no drugs, leaving exactly one settled bill
        // to list.
        pay(confirm(patient, "80.00", order(patient, 2), false));
        FastPayActivity charges = build(FastPayActivity.class);
        charges.findViewById(R.id.btn_record).performClick();
        SettledListActivity list = open(charges);
        waitUntil(() -> list.getAdapter().getData().size() == 1);
        // Of the 80.00 total, 32.00 shows as the personal part.
        assertTrue(texts(list).containsAll(Arrays.asList("记录甲", "检验费", "总额：80.00", "个人支付：32.00")));

        row(list, R.id.recyclerview, 0).performClick();
        SettledDetailActivity bill = open(list);
        waitUntil(() -> texts(bill).contains("血脂四项"));
        assertTrue(texts(bill).containsAll(Arrays.asList("项目/规格", "血常规", "项", "1", "20.00")));

        list.findViewById(R.id.tv_date).performClick();
        pickOption("近一周");
        // The week's range includes today's payment, so the one bill stays and the label changes.
        waitUntil(() -> texts(list).contains("近一周") && list.getAdapter().getData().size() == 1);
        list.findViewById(R.id.tv_date).performClick();
        customRange(list, LAST_YEAR_START, LAST_YEAR_END);
        // The past custom range shows its label and empties the list.
        waitUntil(() -> texts(list).contains(LAST_YEAR_START + "至" + LAST_YEAR_END) && list.getAdapter().getData().isEmpty());
    }

    @Test
    public void deliveryToAnAddressAddedOnThePayScreenMakesADrugOrder() {
        int patient = patientWithBalance(9623, "订单甲", "500");
        // The first charge, 43.80, includes drugs, so the confirm screen offers delivery.
        ConfirmFastPayActivity confirm = confirm(patient, "43.80", order(patient, 1), true);
        // Choosing delivery by post shows the address row.
        confirm.findViewById(R.id.rb_post).performClick();
        waitUntil(() -> confirm.findViewById(R.id.layout_post_address).isShown());
        // no address yet: the row opens the form, whose address comes back to pay with
        confirm.findViewById(R.id.layout_post_address).performClick();
        AddAddressActivity form = open(confirm);
        // Fills the address form through the address tests' helper.
        AddressActivityTest.fill(form, "赵敏", "13900000009", 0, "太白湖路5号");
        form.findViewById(R.id.btn_save).performClick();
        // The saved address returns to the confirm screen with its region prepended to the street.
        waitUntil(() -> texts(confirm).contains("山东省济宁市任城区太白湖路5号"));
        pay(confirm);

        // Paying starts a receipt screen whose find-order button leads to the drug orders.
        Activity receipt = open(confirm);
        waitUntil(() -> receipt.findViewById(R.id.btn_find_order).isShown());
        receipt.findViewById(R.id.btn_find_order).performClick();
        MedicineOrderListActivity orders = open(receipt);
        waitUntil(() -> orders.getAdapter().getData().size() == 1);
        // The new order shows the patient, the awaiting-shipment state, the recipient and the paid
        // total.
        assertTrue(texts(orders).containsAll(Arrays.asList("订单甲", "待发货", "赵敏  13900000009", "￥43.80")));

        orders.findViewById(R.id.tv_status).performClick();
        pickOption("已发货");
        // The shipped filter hides the order, since it is still awaiting shipment.
        waitUntil(() -> orders.getAdapter().getData().isEmpty());
        orders.findViewById(R.id.tv_status).performClick();
        pickOption("待发货");
        waitUntil(() -> orders.getAdapter().getData().size() == 1);
        orders.findViewById(R.id.tv_date).performClick();
        customRange(orders, LAST_YEAR_START, LAST_YEAR_END);
        // The past range hides it too, and the week's range below brings it back.
        waitUntil(() -> orders.getAdapter().getData().isEmpty());
        orders.findViewById(R.id.tv_date).performClick();
        pickOption("近一周");
        waitUntil(() -> orders.getAdapter().getData().size() == 1);

        row(orders, R.id.recyclerview, 0).performClick();
        OrderDetailActivity detail = open(orders);
        // The order's detail lists the same drugs as the charge.
        waitUntil(() -> texts(detail).contains("复方甘草片/100片"));
        assertTrue(texts(detail).contains("阿莫西林胶囊/0.25g*24粒"));
    }

    @Test
    public void payOnAChargeWhoseDetailFailedToLoadOpensNothing() {
        int patient = patientWithBalance(9624, "详情乙", "0");
        Activity home = build(Activity.class);
        // Only the next detail request fails, so this screen loads nothing and its pay button must
        // start no screen.
        TestSupport.server().failNext("settle/unsettled/detail");
        IntentUtil.startSettleDetail(home, "1", patient + "", order(patient, 1));
        SettleDetailActivity detail = open(home);
        waitForToast("服务器繁忙");
        detail.findViewById(R.id.btn_pay).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
