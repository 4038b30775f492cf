/*
 * Shows a reservation for the user to confirm, lets them choose a payment method, and starts
 * payment. The reservation comes in as the parcelable extra "data_reservation" and is passed to
 * ReservationDetailPresenter. The view methods setReservationInfo, setPatientInfo and setSelectPay
 * fill the screen through the view contract. Payment-row clicks send "WX_APP", "ALI_APP" or "BAL"
 * to clickPayType, and the pay button calls clickPay. Which rows are visible depends on
 * Util.isJyfy and the reservation's online flag. The presenter is subscribed in initData and
 * unsubscribed in onDestroy.
 */
package com.dj.health.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.MedicalRecordInfo;
import com.dj.health.operation.inf.IReservationDetailContract;
import com.dj.health.operation.presenter.ReservationDetailPresenter;
import com.dj.health.tools.ImageChangeUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;

import java.util.ArrayList;

//确认支付页面
public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener,IReservationDetailContract.IView{

    private TextView btnBack;
    private Button btnPay;

    /**
     * Created and subscribed in initData, so it is null until then and onDestroy expects it to be
     * set.
     */
    private IReservationDetailContract.IPresenter presenter;
    private TextView tvDeptName;
    private TextView tvDoctorName;
    private TextView tvTime;
    private TextView tvSubmitTime;
    private TextView tvFee;

    private TextView tvUserName;
    private TextView tvIdnoType;
    private TextView tvIdno;
    private TextView tvCardno;
    private TextView tvDesc;
    private LinearLayout layoutPersonalHistory;//个人史

    private TextView btnPayWx;
    private TextView btnPayZfb;
    private TextView btnPayMoney;
    /**
     * Its background is reshaped by ImageChangeUtil.changeOvalBg in initView.
     */
    private View bgView;
    private LinearLayout layoutTime;
    private LinearLayout layoutSubmitTime;
    private LinearLayout layoutGaiyao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_pay);
    }

    @Override
    public void initData() {
        // The extra may be missing; a null reservation skips showOnline but is still passed to
        // bindData.
        ReservationInfo reservationInfo = getIntent().getParcelableExtra("data_reservation");
        if (reservationInfo != null){
            // showOnline touches the layout and button fields, so initView must already have
            // assigned them.
            showOnline(reservationInfo.online);
        }
        presenter = new ReservationDetailPresenter(this,this);
        presenter.subscribe();
        presenter.bindData(reservationInfo);
        // Sets the default payment selection: under Util.isJyfy, an online reservation (online ==
        // 1) gets "BAL" and anything else gets "ALI_APP". For example, online 0 under Util.isJyfy
        // selects "ALI_APP", which matches showOnline showing only the WeChat and Alipay rows in
        // that case.
        if (Util.isJyfy(this)){
            if (reservationInfo != null && reservationInfo.online == 1){
                //如果是线上视频挂号，只有余额支付
                presenter.clickPayType("BAL");
            }else {
                presenter.clickPayType("ALI_APP");//线下挂号
            }
        }else {
            presenter.clickPayType("ALI_APP");
        }
    }

    /**线下挂号不用显示病例摘要、个人史这些*/
    private void showOnline(int online){
        // Only online == 0 changes anything here; any other value keeps the visibility set in
        // initView. Nothing here makes these layouts visible again once hidden.
        if (online == 0){
            layoutGaiyao.setVisibility(View.GONE);
            layoutPersonalHistory.setVisibility(View.GONE);
            if (Util.isJyfy(this)){
                btnPayMoney.setVisibility(View.GONE);
                btnPayWx.setVisibility(View.VISIBLE);
                btnPayZfb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView() {
        btnBack = findViewById(R.id.btn_back);
        tvDoctorName = findViewById(R.id.tv_see_doctor);
        tvDeptName = findViewById(R.id.tv_dept_name);
        tvTime = findViewById(R.id.tv_see_time);
        tvSubmitTime = findViewById(R.id.tv_submit_time);
        tvFee = findViewById(R.id.tv_total_fee);
        tvUserName = findViewById(R.id.tv_user_name);
        tvIdnoType = findViewById(R.id.tv_idno_type);
        tvIdno = findViewById(R.id.tv_idno);
        tvCardno = findViewById(R.id.tv_cardnumber);
        tvDesc = findViewById(R.id.tv_illness_result);
        layoutGaiyao = findViewById(R.id.layout_gaiyao);
        layoutPersonalHistory = findViewById(R.id.layout_personal_illness_history);
        btnPayWx = findViewById(R.id.btn_pay_wx);
        btnPayZfb = findViewById(R.id.btn_pay_zfb);
        btnPayMoney = findViewById(R.id.btn_pay_money);
        btnPay = findViewById(R.id.btn_pay);
        bgView = findViewById(R.id.view_bg);

        layoutTime = findViewById(R.id.layout_time);
        layoutSubmitTime = findViewById(R.id.layout_submit_time);

        //背景图和字体颜色如何确定，如何添加xml中
        ImageChangeUtil.changeOvalBg(this,bgView);
        // Sets the starting payment rows: under Util.isJyfy only the balance row shows, otherwise
        // the balance row is hidden and the WeChat and Alipay rows keep their layout visibility.
        // showOnline may later reverse this for offline reservations.
        if (Util.isJyfy(this)){
            btnPayMoney.setVisibility(View.VISIBLE);
            btnPayWx.setVisibility(View.GONE);
            btnPayZfb.setVisibility(View.GONE);
        }else {
            btnPayMoney.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnPayWx.setOnClickListener(this);
        btnPayZfb.setOnClickListener(this);
        btnPayMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            // The pay-type strings sent below must equal those compared in setSelectPay, or no row
            // gets the check mark.
            case R.id.btn_pay://点击支付
                presenter.clickPay();
                break;
            case R.id.btn_pay_wx://点击微信支付
                presenter.clickPayType("WX_APP");
                break;
            case R.id.btn_pay_zfb://点击支付宝支付
                presenter.clickPayType("ALI_APP");
                break;
            case R.id.btn_pay_money://点击余额支付
                presenter.clickPayType("BAL");
                break;
        }
    }

    @Override
    public void setMedicalRecord(MedicalRecordInfo mrInfo) {

    }

    @Override
    public void setPatientInfo(PatientInfo patientInfo) {
        // patientInfo is dereferenced directly, so it must be non-null here.
        tvUserName.setText(patientInfo.name);
        // Without an idType, the label keeps its text from the layout.
        if (patientInfo.idType != null){
            tvIdnoType.setText(patientInfo.idType.name+"：");
        }

        tvIdno.setText(patientInfo.idNo);
        tvCardno.setText(patientInfo.cardNo);
        tvDesc.setText(patientInfo.description);
        createPersonalHistoryView(patientInfo);//建立个人史的视图
    }

    /**
     * 建立个人史的说明
     * @param patientInfo
     */
    private void createPersonalHistoryView(PatientInfo patientInfo) {
        if (patientInfo == null){
            return;
        }

        // Clears earlier rows so that calling setPatientInfo again does not duplicate the history
        // entries.
        layoutPersonalHistory.removeAllViews();

        // Each entry is a string resource id used as a row label, and its index picks the matching
        // value from the list below.
        int[] mStrings = Util.getStringConfig(this,R.array.personal_history);
        int size = mStrings.length;

        // The values are added in a fixed order (past, obstetrical, allergy, genetic, personal)
        // that must match the label order in R.array.personal_history.
        ArrayList<String> strings = new ArrayList<>();//个人数据，同要应该按照顺序来,如果数据缺失，性别等就需要保存个顺序
        if (patientInfo.mrDetail != null){
            strings.add(patientInfo.mrDetail.getPastHistory());
            strings.add(patientInfo.mrDetail.getObstericalHistory());
            strings.add(patientInfo.mrDetail.getAllergyHistory());
            strings.add(patientInfo.mrDetail.getGeneticHistory());
            strings.add(patientInfo.mrDetail.getPersonalHistory());
        }

        for (int i= 0;i< size;i++){
            // Inflated without a parent, and the row is then added to layoutPersonalHistory below.
            View view = LayoutInflater.from(this).inflate(R.layout.view_personal_history,null);
            TextView tvTag = view.findViewById(R.id.tv_tag);
            TextView tvHistory = view.findViewById(R.id.tv_my_illness_history);
            tvTag.setText(getString(mStrings[i])+"：");
            // A row whose index has no value keeps only its label. For example, if mrDetail is
            // null the list is empty and every row shows just a label; with 5 values and 6 labels,
            // the sixth row has no value.
            if (!Util.isCollectionEmpty(strings) && i <= strings.size() -1 ){
                tvHistory.setText(strings.get(i));
            }
            layoutPersonalHistory.addView(view);
        }
    }

    @Override
    public void setReservationInfo(ReservationInfo reservationInfo) {
        // Also guards the showOnline call, which would otherwise dereference null.
        if (reservationInfo == null){
            return;
        }
        showOnline(reservationInfo.online);
        tvDeptName.setText(reservationInfo.deptName);
        tvDoctorName.setText(reservationInfo.doctorName+" "+reservationInfo.getDoctorJobTitle());//线下就诊医生之后还有职称
        // Without a shiftType, the time rows and fee keep their layout state.
        if (reservationInfo.shiftType != null){
            //直接写死
            if ("video".equals(reservationInfo.shiftType.imType)){
                layoutTime.setVisibility(View.VISIBLE);
                layoutSubmitTime.setVisibility(View.VISIBLE);
                tvTime.setText(reservationInfo.clinicDate+" "+reservationInfo.weekDay+ " "+reservationInfo.amPm+" "+reservationInfo.queueNo);
                tvSubmitTime.setText(reservationInfo.createTime);
            }else {
                layoutTime.setVisibility(View.GONE);
                layoutSubmitTime.setVisibility(View.GONE);
            }

            // Online reservations fill the txt_price_time template with the formatted realPrice
            // and the duration followed by its unit. Offline ones show the shift name, then ￥, the
            // formatted price and 元.
            if (reservationInfo.online == 1){
                tvFee.setText(reservationInfo.shiftType.name+" "+ getString(R.string.txt_price_time,Util.getPercentString2Point(reservationInfo.shiftType.realPrice),reservationInfo.shiftType.duration+reservationInfo.shiftType.durationUnit));
            }else {
                tvFee.setText(reservationInfo.shiftType.name+" ￥"+Util.getPercentString2Point(reservationInfo.shiftType.realPrice)+"元");
            }
        }

    }

    @Override
    public void setSelectPay(String paytype) {
        //设置支付图标
        Drawable drawableCheck = ImageChangeUtil.getCheckDrawable(this);
        Drawable drawableZfb = getResources().getDrawable(R.drawable.icon_pay_zfb);
        Drawable drawableWx = getResources().getDrawable(R.drawable.icon_pay_wx);
        Drawable drawableMoney = getResources().getDrawable(R.drawable.icon_recharge);
        // Exactly one recognised type puts the check drawable on the right of its row and resets
        // the other two rows to their icon only. An unrecognised type leaves all icons as they
        // were, and a null paytype throws on equals.
        if (paytype.equals("ALI_APP")){
            btnPayZfb.setCompoundDrawablesWithIntrinsicBounds(drawableZfb,null,drawableCheck,null);
            btnPayWx.setCompoundDrawablesWithIntrinsicBounds(drawableWx,null,null,null);
            btnPayMoney.setCompoundDrawablesWithIntrinsicBounds(drawableMoney,null,null,null);
        }else if (paytype.equals("WX_APP")){
            btnPayWx.setCompoundDrawablesWithIntrinsicBounds(drawableWx,null,drawableCheck,null);
            btnPayZfb.setCompoundDrawablesWithIntrinsicBounds(drawableZfb,null,null,null);
            btnPayMoney.setCompoundDrawablesWithIntrinsicBounds(drawableMoney,null,null,null);
        }
        else if (paytype.equals("BAL")){
            btnPayMoney.setCompoundDrawablesWithIntrinsicBounds(drawableMoney,null,drawableCheck,null);
            btnPayWx.setCompoundDrawablesWithIntrinsicBounds(drawableWx,null,null,null);
            btnPayZfb.setCompoundDrawablesWithIntrinsicBounds(drawableZfb,null,null,null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter subscription made in initData.
        presenter.unsubscribe();
    }

    /**
     * Returns the balance payment row assigned in initView, or null before initView runs.
     */
    public TextView getBtnPayMoney(){
        return btnPayMoney;
    }
}
