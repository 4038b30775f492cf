package com.dj.health.operation.inf;

import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.ReservationInfo;
import com.dj.health.bean.response.MedicalRecordInfo;

import android.widget.Button;

/**
 * A reservation: its detail, its patient, paying its fee, cancelling it and appealing.
 */
public interface IReservationDetailContract {
    interface IView {
        void setMedicalRecord(MedicalRecordInfo info);

        void setPatientInfo(PatientInfo info);

        void setReservationInfo(ReservationInfo info);

        void setSelectPay(String payType);
    }

    interface IPresenter extends IBasePresenter {
        void bindData(ReservationInfo info);

        /** "ALI_APP", "WX_APP" or "BAL". */
        void clickPayType(String payType);

        void clickPay();

        void clickAction(Button button);

        void clickCancel();

        void clickAppeal();
    }
}
