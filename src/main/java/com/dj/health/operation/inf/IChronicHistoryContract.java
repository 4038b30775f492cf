/*
 * Pairs a view whose only member hands out its ChronicHistoryListAdapter with a presenter that is
 * bound to a SubmitChronicPrescReqInfo and reacts to a select click.
 */
package com.dj.health.operation.inf;

import com.dj.health.adapter.ChronicHistoryListAdapter;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;

public interface IChronicHistoryContract {
    interface IView {
        ChronicHistoryListAdapter getAdapter();
    }

    interface IPresenter extends IBasePresenter {
        void clickSelect();

        void bindData(SubmitChronicPrescReqInfo reqInfo);

    }
}
