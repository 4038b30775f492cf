/*
 * Drives a screen where the user picks an exam appointment day on a calendar and then a time slot
 * from a list, and submits a new booking or changes an existing one. bindData must run first. It
 * fetches the bookable days, bounds the calendar by the first and last of them, picks a day and
 * then calls requestData to load that day's slots. The fields selectedDate and selectedDateScope
 * hold the current choice. Choosing a new day clears the slot, and refreshUI enables the confirm
 * button only while a slot is set. A successful submit or edit posts an update event, opens the
 * report screen and finishes the activity.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.bean.ExamAppointsInfo;
import com.dj.health.bean.ExamDateInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IChooseExamDateContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.haibin.calendarview.Calendar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ChooseExamDatePresenter implements IChooseExamDateContract.IPresenter{

    /**
     * The appointment being booked or edited. Its requestId and hospitalCode go into every
     * request, and when editing, its scheduleDate and scheduleScope give the originally booked day
     * and slot.
     */
    private ExamAppointsInfo info;
    /**
     * Start of the bookable-day query, as "year-month-day". When editing it is also the day
     * selected once the day list arrives.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * The day whose slots are listed and submitted. It is set from the loaded day list or from
     * setSelectedDate.
     */
    private String selectedDate = "";
    /**
     * The chosen time slot. An empty value means no slot, which keeps the confirm button disabled
     * and makes clickSubmit stop with a toast.
     */
    private String selectedDateScope = "";
    /**
     * Chooses edit over submit in clickSubmit, the booked date as the query start, and
     * re-highlighting the booked slot when that day's slots load.
     */
    private boolean isEdit;

    private Context mContext;
    private IChooseExamDateContract.IView mView;

    public ChooseExamDatePresenter(Context context, IChooseExamDateContract.IView view){
        mContext = context;
        mView = view;
        initData();
    }

    private void initData(){
        mView.getCalendarView().keepSelectionOnMonthChange();

        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExamDateInfo examDateInfo = (ExamDateInfo) adapter.getData().get(position);
                // Only slots whose isEnabled is "1" react. Clicks on other rows leave the
                // selection unchanged.
                if("1".equals(examDateInfo.isEnabled)){
                    // clicking the already selected time slot deselects it
                    if(selectedDateScope != null && selectedDateScope.equals(examDateInfo.scheduleScope)){
                        selectedDateScope = "";
                    } else{
                        selectedDateScope = examDateInfo.scheduleScope;
                    }
                    // The adapter is told the new slot, or an empty one after a deselect, before
                    // the button state is recomputed.
                    mView.getAdapter().setSelectTime(selectedDateScope);
                    refreshUI();
                }
            }
        });
    }

    private void finish(){
        if(mContext != null && mContext instanceof Activity){
            ((Activity) mContext).finish();
        }
    }

    /**
     * Keeps the confirm button in step with selectedDateScope, then lets the view restyle it
     * through setSureState.
     */
    private void refreshUI(){
        if(StringUtil.isEmpty(selectedDateScope)){
            mView.getSureButton().setEnabled(false);
        } else {
            mView.getSureButton().setEnabled(true);
        }
        mView.setSureState();
    }



    @Override
    public void bindData(ExamAppointsInfo info, boolean isEdit) {
        this.info = info;
        this.isEdit = isEdit;
        getExamDate();
    }

    /**
     * When editing, the query starts at the booked date, which is also selected on the calendar.
     * Otherwise it starts at the calendar's current day, joined with "-" and no zero padding, so a
     * single-digit month stays one digit. The result is handled by GetExamDateSubscriber.
     */
    private void getExamDate(){
        try{
            if(isEdit){
                startDate = info.scheduleDate;
                mView.getCalendarView().selectDay(getYear(startDate),getMonth(startDate),getDay(startDate));
            } else {
                startDate = mView.getCalendarView().getCurYear() +"-"+mView.getCalendarView().getCurMonth() + "-" + mView.getCalendarView().getCurDay();
            }
            // The loading dialog shown here is hidden in the subscriber callbacks, or in the catch
            // if building the request throws.
            LoadingDialog.showLoading(mContext);
            HttpUtil.getExamDate(startDate,endDate,info.requestId,info.hospitalCode).subscribe(new GetExamDateSubscriber());
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }


    /**
     * Loads the slots for selectedDate. GetDatetTimeSubscriber replaces the adapter's list with
     * them.
     */
    @Override
    public void requestData() {
        try{
            LoadingDialog.showLoading(mContext);
            HttpUtil.getExamDateScope(selectedDate,info.requestId,info.hospitalCode).subscribe(new GetDatetTimeSubscriber());
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void setSelectedDate(Calendar calendar) {
        selectedDate = Util.getDate(calendar);
        selectedDateScope = "";
        refreshUI();
        requestData();
    }

    @Override
    public void clickSubmit() {
        try {
            if(StringUtil.isEmpty(selectedDate)){
                ToastUtil.showToast(mContext,"请选择预约日期");
                return;
            }
            if(StringUtil.isEmpty(selectedDateScope)){
                ToastUtil.showToast(mContext,"请选择预约时间点");
                return;
            }
            LoadingDialog.showLoading(mContext);
            if(isEdit){
                edit();
            } else {
                submit();
            }
        } catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void edit(){
        try{
            // Inside the callback the parameter named info shadows the field, so the appointment
            // is reached as ChooseExamDatePresenter.this.info.
            HttpUtil.editExamAppointment(selectedDate,selectedDateScope,info.requestId,info.hospitalCode).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object info) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext,"修改成功");
                    // The event and the report screen get the appointment object as bound. The new
                    // day and slot are sent only to the server and are not written back into it.
                    EventBus.getDefault().post(new Event.UpdateAppointmentsEvent(ChooseExamDatePresenter.this.info));
                    IntentUtil.startExamAppointmentReport(mContext,ChooseExamDatePresenter.this.info);
                    finish();
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void submit(){
        try{
            // On success it does the same as edit, differing only in the endpoint and the toast
            // text.
            HttpUtil.submitExamAppointment(selectedDate,selectedDateScope,info.requestId,info.hospitalCode).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object info) {
                    LoadingDialog.hideLoading();
                    ToastUtil.showToast(mContext,"提交成功");
                    EventBus.getDefault().post(new Event.UpdateAppointmentsEvent(ChooseExamDatePresenter.this.info));
                    IntentUtil.startExamAppointmentReport(mContext,ChooseExamDatePresenter.this.info);
                    finish();
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Treats the day list as ordered: the first entry's date is the calendar minimum and the last
     * entry's date is the maximum. For days 10 to 24, a new booking selects day 10, while an edit
     * selects startDate. An empty list leaves the calendar alone and requests no slots.
     */
    class GetExamDateSubscriber extends Subscriber{

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

        @Override
        public void onNext(Object info) {
            try{
                LoadingDialog.hideLoading();
                // The unchecked cast fails inside the try, so a wrong response type is only
                // printed.
                ResultInfo<List<ExamDateInfo>> result = (ResultInfo<List<ExamDateInfo>>) info;
                if(result != null){
                    List<ExamDateInfo> datas = result.result;
                    if(!Util.isCollectionEmpty(datas)){
                        String min = datas.get(0).scheduleDate;
                        String select;
                        if(isEdit){
                            select = startDate;
                        } else {
                            select = min;
                        }
                        // selectedDate must be set before requestData, which queries slots for it.
                        selectedDate = select;
                        String max = (datas.get(datas.size() - 1).scheduleDate);
                        initCalendar(min,select,max);
                        requestData();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces the slot list for selectedDate. When editing and that day is the booked day, it
     * re-highlights the booked slot and enables the button.
     */
    class GetDatetTimeSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }

        @Override
        public void onNext(Object info) {
            LoadingDialog.hideLoading();
            ResultInfo<List<ExamDateInfo>> result = (ResultInfo<List<ExamDateInfo>>) info;
            if(result != null){
                List<ExamDateInfo> datas = result.result;
                mView.getAdapter().setNewData(datas);
                // when editing, preselect the existing time slot on the originally booked date
                boolean isThisDay = false;
                if(isEdit){
                    String scheduleDate = ChooseExamDatePresenter.this.info.scheduleDate;
                    // Compares year, month and day as numbers, so "3" and "03" count as the same
                    // month.
                    if(getYear(selectedDate) == getYear(scheduleDate)
                            && getMonth(selectedDate) == getMonth(scheduleDate)
                            && getDay(selectedDate) == getDay(scheduleDate)){
                        isThisDay = true;
                    }
                }
                if(isEdit && isThisDay){
                    mView.getAdapter().setSelectTime(ChooseExamDatePresenter.this.info.scheduleScope);
                    mView.getSureButton().setEnabled(true);
                    mView.setSureState();
                }
            }
        }
    }

    /**
     * Parses all three dates before touching the calendar, so a malformed one changes nothing. The
     * range is set before selectDay so the selected day lies inside it, and the selected year and
     * month then go to the view.
     */
    private void initCalendar(String min,String select,String max){
        int minYear;
        int minMonth;
        int minDay;
        int selectYear;
        int selectMonth;
        int selectDay;
        int maxYear;
        int maxMonth;
        int maxDay;

        try {
            String[] minArray = min.split("-");
            minYear = Integer.valueOf(minArray[0]);
            minMonth = Integer.valueOf(minArray[1]);
            minDay = Integer.valueOf(minArray[2]);

            String[] selectedArray = select.split("-");
            selectYear = Integer.valueOf(selectedArray[0]);
            selectMonth = Integer.valueOf(selectedArray[1]);
            selectDay = Integer.valueOf(selectedArray[2]);

            String[] maxArray = max.split("-");
            maxYear = Integer.valueOf(maxArray[0]);
            maxMonth = Integer.valueOf(maxArray[1]);
            maxDay = Integer.valueOf(maxArray[2]);

            mView.getCalendarView().setRange(minYear,minMonth,minDay,maxYear,maxMonth,maxDay);
            mView.getCalendarView().selectDay(selectYear,selectMonth,selectDay);
            mView.setCurrentDate(selectYear,selectMonth);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * These three helpers split on "-" and take index 2, 0 or 1. A missing part or a non-numeric
     * part throws, and the exception is not caught here.
     */
    private int getDay(String date){
        String[] arr = date.split("-");
        return Integer.valueOf(arr[2]);
    }

    private int getYear(String date){
        String[] arr = date.split("-");
        return Integer.valueOf(arr[0]);
    }

    private int getMonth(String date){
        String[] arr = date.split("-");
        return Integer.valueOf(arr[1]);
    }

}
