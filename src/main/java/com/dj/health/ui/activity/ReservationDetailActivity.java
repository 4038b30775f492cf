/*
 * Shows one reservation in full: doctor and shift, fee, patient details, personal-history rows,
 * the doctor's advice and the record pictures, plus a bottom bar whose second button either
 * cancels or appeals. initData reads the reservation and two flags from the intent, builds the
 * picture grid and hands the reservation to a ReservationDetailPresenter. The presenter then calls
 * setReservationInfo, setPatientInfo and setMedicalRecord to fill the screen. initView must run
 * before initData, which uses the picture list, and initData must run before initListener, which
 * uses the adapter. The tag that showAppeal or showFinishedAppeal stores on btnCancel decides what
 * a tap on that button does.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.ImageViewShowAdapter;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.PersonalHistoryInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.MedicalRecordInfo;
import com.dj.health.constants.Constants;
import com.dj.health.operation.inf.IReservationDetailContract;
import com.dj.health.operation.presenter.ReservationDetailPresenter;
import com.dj.health.tools.ConstantUtil;
import com.dj.health.tools.ImageChangeUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.utils.CLog;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.list.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReservationDetailActivity extends BaseActivity implements View.OnClickListener, IReservationDetailContract.IView {

    private TextView btnBack;
    private TextView tvDoctorName, tvDeptName, tvTime, tvSubmitTime, tvFee, tvUserName, tvIdnoType, tvIdno, tvCardno, tvDesc, tvSuggestion;
    private LinearLayout layoutGaiyao, layoutPersonalHistory;//我的病例
    private Button btnAction, btnCancel;//点立即就诊/取消预约按钮
    private LinearLayout layoutPayRoot;
    private LinearLayout layoutResult;//检查结果布局
    private LinearLayout layoutDoctorResult;//完成后结果布局
    private TextView tvPayType;
    private Button btnPay;
    private LinearLayout layoutPay;
    private LinearLayout layoutBottom;
    private View bgView;
    private LinearLayout layoutTime;
    private LinearLayout layoutSubmitTime;
    private boolean isPaySuccess;
    /**
     * Intent key for a boolean that reads as false when the extra is absent.
     */
    public static final String PAY_SUCCESS = "pay_success";//是否支付成功
    /**
     * Intent key for a boolean. When it is false, setReservationInfo hides the bottom bar in every
     * case.
     */
    public static final String SHOW_ACTION = "show_action";//是否显示操作布局
    /**
     * Defaults to true, so the bar may show unless the intent turns it off.
     */
    private boolean showAction = true;
    private IReservationDetailContract.IPresenter presenter;

    private LinearLayout layoutPic;
    private RecyclerView picListview;
    private ImageViewShowAdapter adapter;
    private LinearLayout layoutDiseases;
    private TextView tvConsultDiseases;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_detail);
    }

    @Override
    public void initData() {
        // Reservation passed under "data_reservation". It is null when the extra is absent, and
        // the presenter still receives that null.
        ReservationInfo info = getIntent().getParcelableExtra("data_reservation");
        isPaySuccess = getIntent().getBooleanExtra(PAY_SUCCESS, false);
        showAction = getIntent().getBooleanExtra(SHOW_ACTION, true);
        // A missing reservation skips the offline check, leaving every section as laid out.
        if (info != null) {
            showOnline(info.online);
        }

        adapter = new ImageViewShowAdapter();
        // Three pictures per row, with 10dp gaps both ways, a transparent divider colour, and the
        // last row's gap kept.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpace(R.dimen.dp_10)
                .setVerticalSpace(R.dimen.dp_10)
                .setColor(R.color.transparent)
                .setShowLastLine(true)
                .build();
        picListview.addItemDecoration(decoration);
        picListview.setHasFixedSize(true);
        // Nested scrolling is turned off, so the grid does not run its own nested scroll inside
        // the page.
        picListview.setNestedScrollingEnabled(false);
        picListview.setLayoutManager(layoutManager);
        picListview.setAdapter(adapter);

        presenter = new ReservationDetailPresenter(this, this);
        // subscribe runs before bindData, so the presenter is set up by the time it gets the
        // reservation.
        presenter.subscribe();
        presenter.bindData(info);
    }

    private void showOnline(int online) {
        // Offline reservations (online == 0) hide the summary, history, payment and doctor-result
        // sections. Any other value leaves them as laid out.
        if (online == 0) {
            layoutGaiyao.setVisibility(View.GONE);
            layoutPersonalHistory.setVisibility(View.GONE);
            layoutPayRoot.setVisibility(View.GONE);
            layoutDoctorResult.setVisibility(View.GONE);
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

        tvSuggestion = findViewById(R.id.tv_result_suggestion);

        layoutGaiyao = findViewById(R.id.layout_gaiyao);
        layoutPersonalHistory = findViewById(R.id.layout_personal_illness_history);
        btnAction = findViewById(R.id.btn_action);
        btnCancel = findViewById(R.id.btn_cancel);

        layoutDoctorResult = findViewById(R.id.layout_doctor_result);
        layoutResult = findViewById(R.id.layout_result);

        layoutPayRoot = findViewById(R.id.layout_pay);
        layoutPay = findViewById(R.id.rg_pay_type);
        tvPayType = findViewById(R.id.tv_pay_type);
        btnPay = findViewById(R.id.btn_pay);

        bgView = findViewById(R.id.view_bg);
        layoutBottom = findViewById(R.id.layout_bottom);
        layoutTime = findViewById(R.id.layout_time);
        layoutSubmitTime = findViewById(R.id.layout_submit_time);

        layoutPic = findViewById(R.id.layout_pic);
        picListview = findViewById(R.id.pic_listview);

        layoutDiseases = findViewById(R.id.layout_diseases);
        tvConsultDiseases = findViewById(R.id.tv_consult_diseases);

        // The payment type, pay button and pay options start hidden, and nothing in this activity
        // shows them again.
        tvPayType.setVisibility(View.INVISIBLE);
        btnPay.setVisibility(View.GONE);
        layoutPay.setVisibility(View.GONE);
        ImageChangeUtil.changeOvalBg(this, bgView);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the image viewer with the whole picture list, starting at the tapped
                // position.
                List<String> picList = adapter.getData();
                IntentUtil.startShowImage(ReservationDetailActivity.this, picList, position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_action:
                // The button itself goes to the presenter; its text and state were set earlier
                // through ConstantUtil.
                presenter.clickAction(btnAction);
                break;
            case R.id.btn_cancel:
                // The tag is set by showAppeal/showFinishedAppeal: 1 means cancel the reservation, 2
                // means appeal. With no tag, a tap does nothing. The cast needs an Integer tag.
                Object tag = v.getTag();
                if (tag != null) {
                    int code = (int) tag;
                    if (code == 1) {
                        presenter.clickCancel();
                    } else if (code == 2) {
                        presenter.clickAppeal();
                    }
                }

                break;

        }
    }

    @Override
    public void setPatientInfo(PatientInfo patientInfo) {
        tvUserName.setText(patientInfo.name);
        // With no ID type, the label keeps its layout text. Otherwise the type name is followed by
        // a full-width colon.
        if (patientInfo.idType != null) {
            tvIdnoType.setText(patientInfo.idType.name + "：");
        }
        tvIdno.setText(patientInfo.idNo);
        tvCardno.setText(patientInfo.cardNo);
        tvDesc.setText(patientInfo.description);
        createPersonalHistoryView(patientInfo);
    }

    /**
     * 创建个人病史布局
     *
     * @param patientInfo
     */
    private void createPersonalHistoryView(PatientInfo patientInfo) {
        if (patientInfo == null) {
            return;
        }
        // Starts from an empty container so repeated calls do not stack rows. This also drops any
        // row that addRefuseReasonView appended.
        layoutPersonalHistory.removeAllViews();
        // One row is built per label in the personal_history array, however many histories the
        // patient has.
        int[] texts = Util.getStringConfig(this, R.array.personal_history);
        int size = texts.length;
        List<String> list = new ArrayList<>();
        // Histories are added in a fixed order (past, obstetrical, allergy, genetic, personal), so
        // index i lines up with label i. With no mrDetail the list stays empty, and every row
        // shows only its label.
        if (patientInfo.mrDetail != null) {
            PersonalHistoryInfo personalHistoryInfo = patientInfo.mrDetail;
            list.add(personalHistoryInfo.getPastHistory());
            list.add(personalHistoryInfo.getObstericalHistory());
            list.add(personalHistoryInfo.getAllergyHistory());
            list.add(personalHistoryInfo.getGeneticHistory());
            list.add(personalHistoryInfo.getPersonalHistory());
        }
        for (int i = 0; i < size; i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.view_personal_history, null);
            TextView tvTag = itemView.findViewById(R.id.tv_tag);
            TextView tvContent = itemView.findViewById(R.id.tv_my_illness_history);
            tvTag.setText(getString(texts[i]) + "：");
            // Labels past the end of the list get no content. For example, with six labels and
            // five histories, the sixth row's content stays blank.
            if (!Util.isCollectionEmpty(list) && i <= list.size() - 1) {
                tvContent.setText(list.get(i));
            }
            layoutPersonalHistory.addView(itemView);
        }
    }

    @Override
    public void setReservationInfo(ReservationInfo reservationInfo) {
        // The gray background is reset on every bind because showAppeal may have switched the
        // button to red.
        btnCancel.setBackground(getResources().getDrawable(R.drawable.bg_gray_b3_round));
        String symptoms = reservationInfo.consultDiseases;
        // An empty consultDiseases hides the diseases row. Otherwise the row is shown with that
        // text.
        if (StringUtil.isEmpty(symptoms)) {
            layoutDiseases.setVisibility(View.GONE);
        } else {
            layoutDiseases.setVisibility(View.VISIBLE);
            tvConsultDiseases.setText(symptoms);
        }
        tvDeptName.setText(reservationInfo.deptName);
        tvDoctorName.setText(reservationInfo.doctorName + " " + reservationInfo.getDoctorJobTitle());
        // Clinic date, am/pm and queue number are joined with single spaces.
        tvTime.setText(reservationInfo.clinicDate + " " + reservationInfo.amPm + " " + reservationInfo.queueNo);
        tvSubmitTime.setText(reservationInfo.createTime);
        // Online shifts show price plus duration. Other shifts show the price with a yuan sign and
        // suffix. Without a shift type no fee is shown.
        if (reservationInfo.shiftType == null) {
            tvFee.setText("");
        } else if (reservationInfo.online == 1) {
            tvFee.setText(reservationInfo.shiftType.name + " " + getString(R.string.txt_price_time, Util.getPercentString2Point(reservationInfo.shiftType.realPrice), reservationInfo.shiftType.duration + reservationInfo.shiftType.durationUnit));
        } else {
            tvFee.setText(reservationInfo.shiftType.name + " ￥" + Util.getPercentString2Point(reservationInfo.shiftType.realPrice) + "元");
        }

        // Only an imType of exactly "video" gets the video layout. A missing shift type or any
        // other imType takes the picture-and-text path.
        if (reservationInfo.shiftType != null && "video".equals(reservationInfo.shiftType.imType)) {
            setVideoUI(reservationInfo);
        } else {
            setImgTextUI(reservationInfo);
        }

        // Online reservations always show the bar, and offline ones hide it once paid or
        // cancelled. A false SHOW_ACTION hides it regardless.
        if (showAction) {
            if (reservationInfo.online == 1) {
                layoutBottom.setVisibility(View.VISIBLE);
            } else {
                if (Constants.PAYED.equals(reservationInfo.getStatus()) || Constants.CANCEL.equals(reservationInfo.getStatus())) {
                    layoutBottom.setVisibility(View.GONE);
                } else {
                    layoutBottom.setVisibility(View.VISIBLE);
                }
            }
        } else {
            layoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Picture-and-text consults hide both time rows and set the action button through
     * setImgTextStatus.
     */
    private void setImgTextUI(ReservationInfo reservationInfo) {
        layoutTime.setVisibility(View.GONE);
        layoutSubmitTime.setVisibility(View.GONE);
        String status = reservationInfo.getStatus();
        // Logs the status before it is used. The equals calls below assume getStatus returned a
        // non-null value.
        CLog.e("预约状态", status);
        ConstantUtil.setImgTextStatus(status, ReservationDetailActivity.this, btnAction);

        // Finished states are seen, past number and cancelled. Cancelled hides the button, and the
        // other finished states go through showFinishedAppeal. Any other state shows the button and goes
        // through showAppeal.
        if (status.equals(Constants.ALREADY_SEE) || status.equals(Constants.ALREADY_PAST_NUMBER) || status.equals(Constants.CANCEL)) {
            // This cancel test reads the status field directly, while the outer test uses
            // getStatus().
            if (reservationInfo.status.equals(Constants.CANCEL)) {
                btnCancel.setVisibility(View.GONE);
            } else {
                showFinishedAppeal(reservationInfo);
            }
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            showAppeal(reservationInfo);
        }

        //显示检查
        if (status.equals(Constants.ALREADY_SEE)) {
            layoutResult.setVisibility(View.VISIBLE);
        } else {
            layoutResult.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setImgTextUI, but for video consults. The visit-time row is shown, the
     * submit-time row is left as it was, and the action button is set through
     * ConstantUtil.setStatus.
     */
    private void setVideoUI(ReservationInfo reservationInfo) {
        layoutTime.setVisibility(View.VISIBLE);
        String status = reservationInfo.getStatus();
        ConstantUtil.setStatus(status, ReservationDetailActivity.this, btnAction);

        if (status.equals(Constants.ALREADY_SEE) || status.equals(Constants.ALREADY_PAST_NUMBER) || status.equals(Constants.CANCEL)) {
            if (reservationInfo.status.equals(Constants.CANCEL)) {
                btnCancel.setVisibility(View.GONE);
            } else {
                showFinishedAppeal(reservationInfo);
            }
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            showAppeal(reservationInfo);
        }

        //显示检查
        if (status.equals(Constants.ALREADY_SEE)) {
            layoutResult.setVisibility(View.VISIBLE);
        } else {
            layoutResult.setVisibility(View.GONE);
        }
    }

    /**
     * For finished reservations. When replied and Util.isJyfy is false, the button is made visible
     * with tag 2: appealStatus -1 reads as appeal, 0 to 2 as view appeal, and any other value
     * leaves the text unchanged. When not replied, the button is hidden but still gets tag 1 and
     * the cancel text.
     */
    private void showFinishedAppeal(ReservationInfo reservationInfo) {
        if (reservationInfo.isReplied) {//已回复
            if (Util.isJyfy(this)) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setTag(2);
                switch (reservationInfo.appealStatus) {
                    case -1:
                        btnCancel.setText(getString(R.string.txt_appeal));
                        break;
                    case 0:
                    case 1:
                    case 2:
                        btnCancel.setText(getString(R.string.txt_find_appeal));
                        break;
                }
            }
        } else {//未回复
            btnCancel.setVisibility(View.GONE);
            btnCancel.setTag(1);
            btnCancel.setText(getString(R.string.txt_cancel_reservation));
        }
    }


    /**
     * For open reservations, where the caller has already made the button visible. Outside the
     * isJyfy case, the replied branch sets tag 2 like showFinishedAppeal but leaves visibility
     * alone and paints appealStatus 0 to 2 red. The unreplied branch sets tag 1, so a tap cancels.
     */
    private void showAppeal(ReservationInfo reservationInfo) {
        if (reservationInfo.isReplied) {//已回复
            if (Util.isJyfy(this)) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setTag(2);
                switch (reservationInfo.appealStatus) {
                    case -1:
                        btnCancel.setText(getString(R.string.txt_appeal));
                        break;
                    case 0:
                    case 1:
                    case 2:
                        btnCancel.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
                        btnCancel.setText(getString(R.string.txt_find_appeal));
                        break;
                }
            }
        } else {//未回复
            btnCancel.setTag(1);
            btnCancel.setText(getString(R.string.txt_cancel_reservation));
        }
    }

    @Override
    public void setMedicalRecord(MedicalRecordInfo medicalRecordInfo) {
        // A null record changes nothing, and an empty advice keeps whatever text the suggestion
        // view already has.
        if (medicalRecordInfo == null) return;
        if (!StringUtil.isEmpty(medicalRecordInfo.advice)) {
            tvSuggestion.setText(medicalRecordInfo.advice);
        }
        showPic(medicalRecordInfo.medicalRecordUrls);
    }

    /**
     * 添加拒绝原因布局
     *
     * @param refuseReason
     */
    public void addRefuseReasonView(String refuseReason) {
        // Appends a labelled refuse-reason row under the personal history and hides the bottom
        // bar. A later createPersonalHistoryView call removes this row again.
        View itemView = LayoutInflater.from(this).inflate(R.layout.view_personal_history, null);
        TextView tvTag = itemView.findViewById(R.id.tv_tag);
        TextView tvContent = itemView.findViewById(R.id.tv_my_illness_history);
        tvTag.setText(getString(R.string.txt_refuse_reason_tag));
        tvContent.setText(refuseReason);
        layoutPersonalHistory.addView(itemView);
        layoutBottom.setVisibility(View.GONE);
    }

    private void showPic(List<String> list) {
        // The adapter is filled at most once. After it holds pictures, later lists are ignored
        // even if they differ, and an empty list hides the picture section.
        if (!Util.isCollectionEmpty(adapter.getData())) {//只添加一次
            return;
        }
        if (Util.isCollectionEmpty(list)) {
            layoutPic.setVisibility(View.GONE);
        } else {
            layoutPic.setVisibility(View.VISIBLE);
            adapter.setNewData(list);
        }
    }

    @Override
    public void setSelectPay(String status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter when the screen is destroyed.
        presenter.unsubscribe();
    }


}
