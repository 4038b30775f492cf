/*
 * Bottom sheet that confirms an outpatient booking by showing the chosen slot, doctor and patient
 * and then posting a reservation. bindData starts an asynchronous patient-list fetch and copies
 * slot fields into a ReservationReqInfo. That request's patientId comes either from the fetched
 * default patient or from a SelectedPatientEvent sent by the patient picker over EventBus. On
 * success, confirming broadcasts ConfirmMzyyEvent, closes the sheet and opens the payment screen.
 * The dialog registers with EventBus when its view is built and unregisters when it is detached
 * from the window.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.ShiftTypeInfo;
import com.dj.health.bean.TimeInfo;
import com.dj.health.bean.request.ReservationReqInfo;
import com.dj.health.bean.response.ShowMedicalRecordRespInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.ScreenUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class MzyyConfirmReservationDialog extends BaseDialog implements View.OnClickListener {

	private TextView tvPatient;
	private TextView tvType;
	private TextView tvDate;
	private TextView tvDept;
	private TextView tvDoctor;
	private TextView tvFee;
	private TextView tvTips;

	private Button btnOk;
	private ImageView btnCancel;
	private TextView btnSelectPatient;

	/**
	 * Set through setClickCallback and read only by the private click method.
	 */
	private OnClickCallback clickCallback;

	private Context context;

	/**
	 * Single shared instance that showDialog replaces on each call. bindData returns it.
	 */
	private static MzyyConfirmReservationDialog dialog;

	/**
	 * Built up across calls: bindData sets online, timeId and concurrencyStamp, and selectPatient
	 * sets patientId. requestReservation refuses to send while patientId is 0.
	 */
	private ReservationReqInfo mRequestInfo;
	/**
	 * Last patient passed to selectPatient. bindData shows its name only if a selection happened
	 * before that call.
	 */
	private PatientInfo mDefaultPatientInfo;

	/**
	 * 点击回调
	 */
	public interface OnClickCallback {
		void onClick();
	}

	public MzyyConfirmReservationDialog(@NonNull Context context) {
		super(context);
	}

	public MzyyConfirmReservationDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}


	public static MzyyConfirmReservationDialog showDialog(Context mContext) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

		if (dialog == null) {
			dialog = new MzyyConfirmReservationDialog(mContext, R.style.style_dialog);
			allowCancelOutside();
		}

		dialog.show();

		return dialog;
	}

	private static void allowCancelOutside() {
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void initDataBeforeView() {
		super.initDataBeforeView();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM);
		attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height is 60% of the value from ScreenUtil.getScreenHeight, e.g. 2000 gives 1200.
		attributes.height = (int) (ScreenUtil.getScreenHeight(getContext())*0.6f);
		getWindow().setAttributes(attributes);
	}

	@Override
	public void initView() {
		super.initView();
		initalize();
	}

	@Override
	public void initListener() {
		super.initListener();
		//set listeners
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnSelectPatient.setOnClickListener(this);
	}

	private void initalize() {
		context = getContext();
		// A new request object is made for each view build, so a new dialog starts without ids
		// from an earlier one.
		mRequestInfo = new ReservationReqInfo();
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_mzyy_reservation, null);
		setContentView(contentView);
		//initalize
		tvPatient = contentView.findViewById(R.id.patient_name);
		tvType = contentView.findViewById(R.id.reservation_type);
		tvDate = contentView.findViewById(R.id.reservation_date);
		tvDept = contentView.findViewById(R.id.reservation_dept);
		tvDoctor = contentView.findViewById(R.id.reservation_doctor);
		tvFee = contentView.findViewById(R.id.reservation_fee);
		tvTips = contentView.findViewById(R.id.reservation_tips);

		btnOk = contentView.findViewById(R.id.btnConfirm);
		btnCancel = contentView.findViewById(R.id.btnCancel);
		btnSelectPatient = contentView.findViewById(R.id.btn_select_patient);

		// Paired with the unregister in onDetachedFromWindow. Registration is needed to receive
		// the patient picked in the chooser screen.
		EventBus.getDefault().register(this);
	}

	public MzyyConfirmReservationDialog bindData(TimeInfo timeInfo, DoctorInfo doctorInfo) {
		// Starts the fetch without waiting for it. The default patient arrives later through
		// selectPatient, so the check below only sees a patient set earlier.
		getMyPatientList();

		if(mDefaultPatientInfo != null){
			tvPatient.setText(mDefaultPatientInfo.name);
		}

		if(timeInfo != null){
			ShiftTypeInfo shiftType = timeInfo.shiftType;
			// online 0 shows the offline-clinic text, and any other value uses the shift type's
			// name. shiftType is also read for the fee below, so it must be non-null.
			if(timeInfo.online == 0){
				tvType.setText("线下门诊");
			}else{
				tvType.setText(shiftType.name == null ? "" : shiftType.name);
			}
			// The tips resource is a format string, and the slot's time is inserted into it.
			tvTips.setText(context.getResources().getString(R.string.txt_mzyy_tips,timeInfo.time));
			tvDate.setText(timeInfo.getSelectTime());
			tvFee.setText("￥"+shiftType.realPrice);

			// Stored as a string for the request. It is parsed back with Integer.valueOf when the
			// payment screen opens.
			mRequestInfo.online = String.valueOf(timeInfo.online);
			mRequestInfo.timeId = timeInfo.id;
			mRequestInfo.concurrencyStamp = timeInfo.concurrencyStamp;
		}

		if(doctorInfo != null){
			tvDept.setText(doctorInfo.deptName == null ? "" : doctorInfo.deptName);
			tvDoctor.setText(doctorInfo.name == null ? "" : doctorInfo.name);
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btnCancel) {
			dismiss();
		} else if (id == R.id.btnConfirm) {
			requestReservation();
		} else if (id == R.id.btn_select_patient) {
			// Opens the patient chooser with argument 1. The chosen patient returns as a
			// SelectedPatientEvent handled in onSelectedPatientEvent.
			IntentUtil.startChoosePatient(context,1);
		}
	}

	private void requestReservation() {
		try {
			// patientId 0 means no patient has been selected yet, so nothing is sent.
			if(mRequestInfo.patientId == 0){
				ToastUtil.showToast(context,"请先选择就诊人!");
				return;
			}
			LoadingDialog.showLoading(context);
			HttpUtil.reservation(mRequestInfo).subscribe(new Subscriber<ResultInfo>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					LoadingDialog.hideLoading();
					e.printStackTrace();
				}

				@Override
				public void onNext(ResultInfo resultInfo) {
					LoadingDialog.hideLoading();
					if(resultInfo != null){
						// The result is cast to ShowMedicalRecordRespInfo. Its reservation gets
						// online overwritten with the request's value before it goes to the
						// payment screen.
						ReservationInfo info = ((ShowMedicalRecordRespInfo) resultInfo.result).reservation;
						ToastUtil.showToast(context, "预约成功");
						// Listeners hear about the booking first, then the sheet closes, and only
						// then does payment open.
						EventBus.getDefault().post(new Event.ConfirmMzyyEvent());
						dismiss();
						info.online = Integer.valueOf(mRequestInfo.online);
						IntentUtil.startConfirmPay(context,info);
					}
				}
			});
		}catch (Exception e){
			// Exceptions thrown while building or subscribing also clear the loading indicator.
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}
	}

	private void click(View v) {
		dismiss();
		if (clickCallback != null) {
			clickCallback.onClick();
		}
	}

	public void setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	private void getMyPatientList() {
		try {
			LoadingDialog.showLoading(getContext());
			// The list is requested with the current access token and the fixed argument "1".
			HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(),"1").subscribe(new Subscriber<ResultInfo>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					LoadingDialog.hideLoading();
					e.printStackTrace();
				}

				@Override
				public void onNext(ResultInfo resultInfo) {
					LoadingDialog.hideLoading();
					if(resultInfo != null){
						List<PatientInfo> list = (List<PatientInfo>) resultInfo.result;
						// A patient flagged isDefault is selected and ends the loop. Each
						// non-default entry met first reselects the first entry, so [A,
						// B(default)] selects A then B, and with no default A stays chosen.
						if(!Util.isCollectionEmpty(list)){
							for(PatientInfo info : list){
								if(info.isDefault){
									selectPatient(info);
									break;
								}else{
									selectPatient(list.get(0));
								}
							}
						}
					}
				}
			});
		} catch (Exception e) {
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Label, remembered patient and request id change together. A null patient is ignored, so the
	 * current choice stays.
	 */
	private void selectPatient(PatientInfo info){
		if(info == null){
			return;
		}
		tvPatient.setText(info.name);
		mDefaultPatientInfo = info;
		mRequestInfo.patientId = info.id;
	}

	/**
	 * Delivered on the main thread because it updates the patient TextView.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelectedPatientEvent(Event.SelectedPatientEvent event) {
		if (event == null) {
			return;
		}
		selectPatient(event.info);
	}

	@Override
	public void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}
}
