package com.dj.health.operation.presenter.doctor;

import android.content.Context;

import com.dj.health.operation.inf.IReservationDetailContract;
import com.dj.health.operation.presenter.ReservationDetailPresenter;

/**
 * The doctor build's patient screen: a reservation's patient and medical record, loaded from the
 * server as the reservation's detail is.
 */
public class FindMedicalRecordDetailPresenter extends ReservationDetailPresenter {

    public FindMedicalRecordDetailPresenter(Context context, IReservationDetailContract.IView view) {
        super(context, view);
    }
}
