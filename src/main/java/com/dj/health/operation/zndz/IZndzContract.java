package com.dj.health.operation.zndz;

import android.support.v7.widget.RecyclerView;

import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.zndz.GetZndzRequestInfo;
import com.dj.health.bean.zndz.ZndzPartInfo;
import com.dj.health.bean.zndz.ZndzSymptomInfo;

/**
 * Smart triage: the part/symptom screen, the question screen and the result screens. A screen
 * without part or symptom lists answers null for them.
 */
public interface IZndzContract {

    interface IView {
        SelectTextAdapter<ZndzPartInfo> getParentAdater();

        SelectTextAdapter<ZndzSymptomInfo> getChildAdater();

        /** The list of the parts. */
        RecyclerView getRecyclerView();

        /** true shows the part and symptom lists, false the body map. */
        void showList(boolean show);
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String gender);

        void bindData(String gender, ZndzSymptomInfo info);

        void bindData(GetZndzRequestInfo info);

        void clickSubmit();

        void clickSection(String id);
    }
}
