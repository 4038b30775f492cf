/*
 * Shows a centred certificate card with a number, date and image taken from either a
 * QualificationInfo or a LicenseInfo. Callers go through showDialog, which keeps one static
 * instance, and then chain setTitle or bindData on the returned dialog. Both bind methods write
 * into the view fields that initView looks up, so those fields must be set before binding.
 * Back-key and outside-touch cancelling are turned off, and the OK button dismisses the dialog.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.LicenseInfo;
import com.dj.health.bean.QualificationInfo;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.GlideUtil;
import com.ha.cjy.common.util.ScreenUtil;

public class LisenseInfoDialog extends BaseDialog {
	/**
	 * Shared instance. Each showDialog call dismisses and drops the previous one before it builds
	 * a new one, and setTitle and bindData return this field.
	 */
	private static LisenseInfoDialog dialog;

	private TextView tvTitle;
	private TextView tvNumber;
	private TextView tvDate;
	private TextView tvType;
	private TextView tvScope;
	private TextView tvStatus;
	private ImageView ivImg;
	private TextView btnOk;

	public LisenseInfoDialog(@NonNull Context context) {
		super(context);
	}

	public LisenseInfoDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public static LisenseInfoDialog showDialog(Context mContext) {
		// A dialog still on screen is dismissed first, so at most one shows through this method.
		// Clearing the reference makes the null check below always pass.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

		if (dialog == null) {
			dialog = new LisenseInfoDialog(mContext, R.style.style_doctor_dialog);
			disallowCancel();//不允许点外部消失
		}

		dialog.show();

		return dialog;
	}

	/**
	 * Turns off both back-key and outside-touch cancelling, so the user closes the dialog with the
	 * OK button.
	 */
	private static void disallowCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void initDataBeforeView() {
		super.initDataBeforeView();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		getWindow().setGravity(Gravity.CENTER);
		// Width is 75% of the value from ScreenUtil.getScreenWidth, e.g. 1080 gives 810.
		attributes.width = (int) (ScreenUtil.getScreenWidth(getContext())*0.75);
		getWindow().setAttributes(attributes);
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_lisense_info, null));
		//initalize
		tvTitle = findViewById(R.id.tv_title);
		tvNumber = findViewById(R.id.tv_number);
		tvDate = findViewById(R.id.tv_date);
		tvType = findViewById(R.id.tv_type);
		tvScope = findViewById(R.id.tv_scope);
		// tvStatus is bound to the tv_express_title view, and both bind methods hide it.
		tvStatus = findViewById(R.id.tv_express_title);
		ivImg = findViewById(R.id.iv_image);
		btnOk = findViewById(R.id.btn_ok);
	}

	@Override
	public void initListener() {
		super.initListener();
		//set listeners
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * 设置标题
	 * @param title
	 * @return
	 */
	public LisenseInfoDialog setTitle(String title){
		if(tvTitle != null){
			tvTitle.setText(title);
		}
		// Returns the static instance rather than this, so chaining works on the dialog from
		// showDialog. A null tvTitle skips the text silently.
		return dialog;
	}

	/**
	 * 绑定数据
	 *
	 * @return
	 */
	public LisenseInfoDialog bindData(QualificationInfo data) {
		// Qualification data has no type or scope, so those rows are hidden along with status.
		// With null data, the number and date keep the layout's text.
		tvType.setVisibility(View.GONE);
		tvScope.setVisibility(View.GONE);
		tvStatus.setVisibility(View.GONE);
		if(data != null){
			// Each line is the localised label followed directly by the value, with no separator
			// added here.
			tvNumber.setText(getContext().getString(R.string.txt_cert_number)+data.getQualificationNo());
			tvDate.setText(getContext().getString(R.string.txt_cert_date)+data.getQualificationDate());
			GlideUtil.loadImage(getContext(),ivImg,data.qualificationUrl);
		}
		return dialog;
	}

	/**
	 * 绑定数据
	 *
	 * @return
	 */
	public LisenseInfoDialog bindData(LicenseInfo data) {
		// Only the status row is hidden here, so type and scope show with the licence values
		// filled below.
		tvStatus.setVisibility(View.GONE);
		if(data != null){
			tvNumber.setText(getContext().getString(R.string.txt_cert_number)+data.getLicenseNo());
			tvDate.setText(getContext().getString(R.string.txt_cert_date)+data.getLicenseDate());
			tvType.setText(getContext().getString(R.string.txt_cert_type)+data.getLicenseTypeName());
			tvScope.setText(getContext().getString(R.string.txt_cert_scope)+data.getLicenseScopeName());
			GlideUtil.loadImage(getContext(),ivImg,data.licenseUrl);
		}
		return dialog;
	}
}
