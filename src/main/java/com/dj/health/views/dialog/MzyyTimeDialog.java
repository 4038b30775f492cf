/*
 * Bottom sheet for picking a bookable time slot: a calendar chooses the day, and a four-column
 * grid lists that day's slots for one doctor and shift. requestData stores the doctor, shift and
 * type, syncs the calendar and header, then loads slots over HTTP. Each slot passes through
 * ceateTimeInfo before bindData switches between the grid and an empty view. Picking another
 * calendar day rewrites shiftListInfo.shiftDate and reruns requestData with the stored values.
 * Tapping a slot that is not booked records it, and OK hands it to the OnClickCallback.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.MzyyDateTimeAdapter;
import com.dj.health.bean.DoctorInfo;
import com.dj.health.bean.ShiftListInfo;
import com.dj.health.bean.ShiftTypeInfo;
import com.dj.health.bean.TimeInfo;
import com.dj.health.bean.response.GetTimeListRespInfo;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.ToastUtil;
import com.ha.cjy.common.util.Util;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class MzyyTimeDialog extends BaseDialog implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {

	private RelativeLayout layoutRoot;
	private RecyclerView recyclerview;
	private TextView tvTitle;
	private TextView tvTime;
	private Button btnOk;
	private LinearLayout btnClose;
	private LinearLayout layoutEmpty;
	private CalendarView calendarView;

	private OnClickCallback clickCallback;

	private Context context;
	private MzyyDateTimeAdapter timeAdapter;

	/**
	 * Slot chosen in the grid. It stays null until a non-booked slot is tapped, and the OK button
	 * refuses to proceed while it is null.
	 */
	private TimeInfo currentTimeInfo;

	private static MzyyTimeDialog dialog;
	/**
	 * Kept so that reloads triggered by the calendar reuse the caller's type.
	 */
	private String imType;
	private String selectDate;
	private DoctorInfo doctorInfo;
	/**
	 * Copied from the shift in requestData. In onClick, it decides whether OK dismisses the sheet.
	 */
	private int online;
	private ShiftListInfo shiftListInfo;//排班的日期信息

	/**
	 * 点击回调
	 */
	public interface OnClickCallback {
		void onClick(TimeInfo info);
	}

	public MzyyTimeDialog(@NonNull Context context) {
		super(context);
	}

	public MzyyTimeDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public static MzyyTimeDialog showDialog(Context mContext) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

		if (dialog == null) {
			dialog = new MzyyTimeDialog(mContext, R.style.style_dialog);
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
		layoutRoot.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		calendarView.setOnCalendarSelectListener(this);
		calendarView.setOnYearChangeListener(this);
	}

	private void initalize() {
		context = getContext();
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mzyy_time, null);
		setContentView(contentView);
		//initalize
		layoutRoot = contentView.findViewById(R.id.layout_root);
		recyclerview = contentView.findViewById(R.id.layout_time);
		tvTitle = contentView.findViewById(R.id.tv_title);
		tvTime = contentView.findViewById(R.id.tv_time);
		btnOk = contentView.findViewById(R.id.btn_ok);
		btnClose = contentView.findViewById(R.id.btn_close);
		layoutEmpty = contentView.findViewById(R.id.layout_empty);
		calendarView = contentView.findViewById(R.id.calendar_view);

		//set adapter
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
		recyclerview.setLayoutManager(layoutManager);
		timeAdapter = new MzyyDateTimeAdapter();
		recyclerview.setAdapter(timeAdapter);

		//set click listener
		timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				TimeInfo info = (TimeInfo) adapter.getItem(position);
				// Taps on booked slots are ignored, so the previous selection and highlight stay.
				if (!info.isBooked) {
					timeAdapter.setSelectPosition(position);
					currentTimeInfo = info;
				}
			}
		});
	}

	private void setTitle(ShiftListInfo info){
		String typeName = "";
		// online 0 gives the offline-clinic label. Otherwise the shift type's name is used, or an
		// empty string when there is no shift type.
		if(info.online == 0){
			typeName = "线下门诊";
		}else{
			ShiftTypeInfo shiftType = info.shiftType;
			if(shiftType != null){
				typeName = shiftType.name;
			}
		}
		// Date, week day, am/pm text and type name are joined by single spaces.
		String title = info.shiftDate+" "+info.weekDay+" "+info.amPmStr+" "+typeName;
		tvTime.setText(title);
	}

	private void setDefaultSelectedDate(String date){
		try {
			// Expects year, month and day separated by hyphens, and the parsed numbers go to
			// selectDay as they are. Malformed or null text is caught and leaves the calendar
			// unchanged.
			String[] split = date.split("-");
			int mYear = Integer.valueOf(split[0]);
			int mMonth = Integer.valueOf(split[1]);
			int mDay = Integer.valueOf(split[2]);
			calendarView.selectDay(mYear, mMonth, mDay);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public MzyyTimeDialog requestData(DoctorInfo doctorInfo, ShiftListInfo shiftListInfo, String type) {
		try {
			// Missing doctor or shift returns without loading, so the grid keeps what it showed.
			if(doctorInfo == null || shiftListInfo == null){
				return dialog;
			}
			this.doctorInfo = doctorInfo;
			this.shiftListInfo = shiftListInfo;
			selectDate = this.shiftListInfo.shiftDate;
			setDefaultSelectedDate(selectDate);
			imType = type;
			online = shiftListInfo.online;
			setTitle(shiftListInfo);
			LoadingDialog.showLoading(context);
			// Only amPm is URL-encoded as UTF-8. Doctor id and doctor online are converted to
			// strings, and the other values are passed as they are.
			HttpUtil.getDateTime(shiftListInfo.shiftDate,
					URLEncoder.encode(shiftListInfo.amPm,"UTF-8"),
					String.valueOf(doctorInfo.id),
					doctorInfo.code,
					doctorInfo.deptCode,
					String.valueOf(doctorInfo.online),
					type).subscribe(new Subscriber<ResultInfo>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					LoadingDialog.hideLoading();
					e.printStackTrace();
					// A failed request shows the empty view instead of the previous day's slots.
					bindData(new ArrayList<TimeInfo>());
				}

				@Override
				public void onNext(ResultInfo resultInfo) {
					LoadingDialog.hideLoading();
					if(resultInfo != null){
						GetTimeListRespInfo data = (GetTimeListRespInfo) resultInfo.result;
						List<TimeInfo> list = new ArrayList<>();
						// Each raw item is enriched by ceateTimeInfo with its date fields before
						// display.
						if(!Util.isEmpty(data.items)){
							for(int i=0; i<data.items.size(); i++){
								list.add(ceateTimeInfo(data.items.get(i)));
							}
						}
						bindData(list);
					}
				}
			});
		} catch (Exception e) {
			// Exceptions such as an encoding error only clear the loading indicator, and the grid
			// keeps its previous data.
			LoadingDialog.hideLoading();
			e.printStackTrace();
		}
		return dialog;
	}

	private TimeInfo ceateTimeInfo(TimeInfo info){
		// Mutates and returns the same object. Calendar day, week day, part of day and time text
		// are all derived from the parsed reservationTime, with hour and minutes feeding the last
		// two.
		Date date = com.dj.health.utils.Util.strToDateLong(info.reservationTime);
		info.calendar = com.dj.health.utils.Util.parseDateToYearMonthDay(date);
		info.date = date;
		info.weekDay = com.dj.health.utils.Util.getWeekOfDate(date);
		int hour = date.getHours();
		info.duringDay = com.dj.health.utils.Util.getDuringDay(hour);
		int minutes = date.getMinutes(); // 分
		info.time = com.dj.health.utils.Util.getTime(hour,minutes);
		return info;
	}

	public MzyyTimeDialog bindData(List<TimeInfo> data) {
		// Null and empty lists both show the empty view. Null leaves the adapter's items
		// untouched, while an empty list clears them.
		if (data != null) {
			timeAdapter.setNewData(data);
			if(!Util.isEmpty(data)){
				recyclerview.setVisibility(View.VISIBLE);
				layoutEmpty.setVisibility(View.GONE);
			}else{
				recyclerview.setVisibility(View.GONE);
				layoutEmpty.setVisibility(View.VISIBLE);
			}
		}else{
			recyclerview.setVisibility(View.GONE);
			layoutEmpty.setVisibility(View.VISIBLE);
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_close) {
			dismiss();
		} else if (id == R.id.btn_ok) {
			if(currentTimeInfo == null){
				ToastUtil.show(context,"请先选择就诊时间！");
				return;
			}
			// online 1 dismisses before the callback runs. Any other value keeps the sheet open
			// while the callback handles the slot.
			if(online == 1){
				dismiss();
			}
			click(v);
		}
	}

	private void click(View v) {
		if (clickCallback != null) {
			clickCallback.onClick(currentTimeInfo);
		}
	}

	public MzyyTimeDialog setClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
		return dialog;
	}

	@Override
	public void onCalendarSelect(Calendar calendar, boolean isClick) {
		// Writes the new date into shiftListInfo, the same object the caller passed, and reloads
		// slots with the stored doctor and type.
		selectDate = com.dj.health.utils.Util.getDate(calendar);
		shiftListInfo.shiftDate = selectDate;
		requestData(doctorInfo,shiftListInfo,imType);
	}

	@Override
	public void onCalendarOutOfRange(Calendar calendar) {

	}

	@Override
	public void onYearChange(int year) {

	}

}
