/*
 * Robolectric tests of paying clinic charges, using PayScreens helpers. Each test sets up a
 * patient with a starting balance, then either builds the charge list and ticks rows, or opens the
 * confirm screen directly for one charge. Later screens open from the intents each click starts.
 * Balances are read back from the server to see what was taken, and the number of rows a new list
 * holds shows what stayed unpaid. closeAll runs after each test. The class comment's five charges
 * fix the row positions 0 to 4 used throughout.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static com.dj.health.ui.activity.PayScreens.build;
import static com.dj.health.ui.activity.PayScreens.closeAll;
import static com.dj.health.ui.activity.PayScreens.confirm;
import static com.dj.health.ui.activity.PayScreens.dialogShowing;
import static com.dj.health.ui.activity.PayScreens.open;
import static com.dj.health.ui.activity.PayScreens.order;
import static com.dj.health.ui.activity.PayScreens.patientWithBalance;
import static com.dj.health.ui.activity.PayScreens.texts;
import static com.dj.health.ui.activity.PayScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.adapter.SettleAdapter;
import com.dj.health.utils.Util;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying outstanding clinic charges. Each patient owes, on first sight: 01 西药费 43.80 (drugs, mailable),
 * 02 检验费 80.00, 03 中草药费 135.00 (drugs, not mailable), 04 慢病西药费 130.00, 05 治疗费 (not payable here).
 */
@RunWith(RobolectricTestRunner.class)
public class FastPayActivityTest {

    private static View row(FastPayActivity activity, int position) {
        return PayScreens.row(activity, R.id.recyclerview, position);
    }

    /**
     * Builds a new charge list and waits until it holds count rows; 5 at first, fewer once charges
     * are paid.
     */
    private static FastPayActivity charges(int count) {
        FastPayActivity activity = build(FastPayActivity.class);
        SettleAdapter adapter = activity.getAdapter();
        waitUntil(() -> adapter.getItemCount() == count);
        return activity;
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void twoTickedChargesArePaidFromTheBalanceAndTheReceiptShowsTheirItems() {
        int patient = patientWithBalance(9601, "缴费甲", "200");
        FastPayActivity list = charges(5);
        assertEquals("就诊人：缴费甲", ((TextView) list.findViewById(R.id.tv_patient)).getText().toString());
        // btn_right turns on merging, where a row click ticks the charge instead of opening
        // anything.
        list.findViewById(R.id.btn_right).performClick();
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals("已选2项", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        // 43.80 + 80.00 = 123.8 from rows 0 and 1, split 69.9 insured plus 53.9 self-paid.
        assertEquals("合计￥123.8（医保￥69.9，自费￥53.9）", ((TextView) list.findViewById(R.id.tv_selected_total)).getText().toString());

        list.findViewById(R.id.btn_settle).performClick();
        ConfirmFastPayActivity confirm = open(list);
        waitUntil(() -> texts(confirm).contains("余额：200.00"));
        assertEquals("￥123.8", ((TextView) confirm.findViewById(R.id.tv_total_money)).getText().toString());
        assertTrue(confirm.findViewById(R.id.rb_hosiptal).isShown());
        confirm.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付成功");
        // 200.00 - 123.80 = 76.20 left in the balance.
        assertEquals(new BigDecimal("76.20"), TestSupport.server().balances().balance(patient));
        // The list on the first screen drops the two paid charges, going from 5 rows to 3.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        Activity receipt = open(confirm);
        RecyclerView items = receipt.findViewById(R.id.recycler_view);
        // Five receipt rows; scrolling to position 4 brings the total row into view.
        waitUntil(() -> items.getAdapter().getItemCount() == 5);
        assertTrue(texts(receipt).containsAll(Arrays.asList("阿莫西林胶囊", "￥37.00", "复方甘草片", "血常规", "门诊药房2号窗口")));
        items.scrollToPosition(4);
        waitUntil(() -> texts(receipt).containsAll(Arrays.asList("总金额", "￥123.8")));
        assertTrue(((TextView) receipt.findViewById(R.id.tv_date)).getText().toString().startsWith(Util.getSimpleTime()));
        assertFalse(receipt.findViewById(R.id.btn_find_order).isShown());
    }

    @Test
    public void tooLowABalanceOpensTheRechargeWhosePaymentStaysUnpaidUntilTheBillIsPaid() {
        int patient = patientWithBalance(9602, "缴费乙", "0");
        // Opens the confirm screen directly for charge 02 at 80.00, while the balance is 0.
        ConfirmFastPayActivity confirm = confirm(patient, "80.00", order(patient, 2), false);
        confirm.findViewById(R.id.btn_pay).performClick();
        waitForToast("预交金余额不足，请先充值");
        ChargeActivity charge = open(confirm);
        waitUntil(() -> texts(charge).contains("当前余额：￥0.00"));
        ((EditText) charge.findViewById(R.id.et_amount)).setText("100");
        charge.findViewById(R.id.btn_charge).performClick();
        TextView state = charge.findViewById(R.id.tv_pay_state);
        // The state text ends with the pending 100.00 WeChat bill; its characters at indexes 2 to
        // 12 are the bill number used below.
        waitUntil(() -> state.getText().toString().endsWith("待支付￥100.00（微信支付）"));
        charge.findViewById(R.id.btn_check).performClick();
        // Checking before the bill is paid gives a toast and leaves the balance at 0.00.
        waitForToast("订单尚未支付，请完成支付后再查询");
        assertEquals(new BigDecimal("0.00"), TestSupport.server().balances().balance(patient));

        // only test code pays a bill of the billing stand-in
        TestSupport.server().billing().setPaid(state.getText().toString().substring(2, 13));
        charge.findViewById(R.id.btn_check).performClick();
        waitForToast("充值成功");
        assertEquals(new BigDecimal("100.00"), TestSupport.server().balances().balance(patient));
        // After a successful top-up the recharge screen closes itself.
        assertTrue(charge.isFinishing());
    }

    @Test
    public void mergingTicksOnlyPayableChargesAndKeepsChronicChargesApart() {
        patientWithBalance(9603, "缴费丙", "0");
        FastPayActivity list = charges(5);
        View bar = list.findViewById(R.id.layout_settle);
        // outside merging, a charge not payable here explains why
        row(list, 4).performClick();
        dialogShowing("该费用暂不支持线上支付，请到收费窗口缴费").dismiss();

        list.findViewById(R.id.btn_right).performClick();
        assertEquals("取消合并", ((TextView) list.findViewById(R.id.btn_right)).getText().toString());
        // Ticking charge 05 is ignored, so the settle bar stays hidden.
        row(list, 4).performClick();
        assertFalse(bar.isShown());
        row(list, 0).performClick();
        assertTrue(bar.isShown());
        // A second click on row 0 unticks 01, and with nothing ticked the bar hides again.
        row(list, 0).performClick();
        assertFalse(bar.isShown());

        row(list, 1).performClick();
        // 02 together with 04, a chronic charge, is refused at settle with a toast, and no screen
        // is started.
        row(list, 3).performClick();
        list.findViewById(R.id.btn_settle).performClick();
        assertEquals("慢性病药品费用不允许和其他费用一起合并支付，请重新选择！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theServerRefusesNothingTickedAndAnAmountNotTheCharges() {
        int patient = patientWithBalance(9604, "缴费丁", "500");
        // An empty order list with amount 0 is refused by the server.
        confirm(patient, "0", "", false).findViewById(R.id.btn_pay).performClick();
        waitForToast("请选择要缴费的项目");
        // 8.00 does not match the 80.00 of charge 02; both refusals leave the balance at 500.00.
        confirm(patient, "8.00", order(patient, 2), false).findViewById(R.id.btn_pay).performClick();
        waitForToast("缴费金额有误，请刷新后重试");
        assertEquals(new BigDecimal("500.00"), TestSupport.server().balances().balance(patient));
    }

    @Test
    public void aRefusedDeliveryGoesBackToHospitalPickup() {
        int patient = patientWithBalance(9605, "缴费戊", "500");
        ConfirmFastPayActivity confirm = confirm(patient, "135.00", order(patient, 3), true);
        waitUntil(() -> texts(confirm).contains("余额：500.00"));
        confirm.findViewById(R.id.rb_post).performClick();
        // Choosing post for 03 is refused: hospital pickup stays checked and the address panel
        // stays hidden.
        Dialog refused = dialogShowing("代煎中药需到院领取，不支持邮寄");
        assertTrue(((android.widget.RadioButton) confirm.findViewById(R.id.rb_hosiptal)).isChecked());
        assertFalse(confirm.findViewById(R.id.layout_post_address).isShown());
        refused.dismiss();

        confirm.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付成功");
        Intent receipt = shadowOf(confirm).getNextStartedActivity();
        // Read with a default of true, so a missing extra fails as well as a true one.
        assertFalse(receipt.getBooleanExtra("data_type", true));
    }

    @Test
    public void thePayWayChosenIsTheOneUsed() {
        int patient = patientWithBalance(9606, "缴费己", "100");
        // 医保支付: the balance pays the self-paid part only (80.00 - 48.00)
        ConfirmFastPayActivity confirm = confirm(patient, "80.00", order(patient, 2), false);
        confirm.findViewById(R.id.rb_yibaoka).performClick();
        confirm.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付成功");
        // 100.00 - (80.00 - 48.00) = 68.00.
        assertEquals(new BigDecimal("68.00"), TestSupport.server().balances().balance(patient));

        // 微信支付: the bill stays unpaid, so do the charges, until the bill is paid
        ConfirmFastPayActivity wechat = confirm(patient, "43.8", order(patient, 1), false);
        wechat.findViewById(R.id.rb_weixin).performClick();
        wechat.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付未完成，订单PAY"));
        // The toast starts with the eight characters 支付未完成，订单, so the eleven characters from index
        // 8 are the bill number beginning with PAY.
        String bill = ShadowToast.getTextOfLatestToast().substring(8, 19);
        assertFalse(wechat.isFinishing());
        // Four charges remain while the WeChat bill is open, three once it is paid, and the
        // balance stays 68.00 because WeChat paid.
        charges(4);
        TestSupport.server().billing().setPaid(bill);
        charges(3);
        assertEquals(new BigDecimal("68.00"), TestSupport.server().balances().balance(patient));
    }

    @Test
    public void aChargeWithoutAnAmountStillChangesWhatIsTicked() {
        int patient = patientWithBalance(9607, "缴费庚", "0");
        FastPayActivity list = charges(5);
        // Charge 02's amount is cleared in place; ticking 01 and 02 and then unticking 01 leaves
        // only 02, which is what settle sends.
        list.getAdapter().getData().get(1).amount = null;
        list.findViewById(R.id.btn_right).performClick();
        row(list, 0).performClick();
        row(list, 1).performClick();
        row(list, 0).performClick();
        assertEquals("已选1项", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        list.findViewById(R.id.btn_settle).performClick();
        assertEquals(order(patient, 2), shadowOf(list).getNextStartedActivity().getStringExtra("data_order_nos"));
    }
}
