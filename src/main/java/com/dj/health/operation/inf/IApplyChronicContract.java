/*
 * The view holds two adapters, the patients to pick from and the pictures, plus the typed
 * description, and shows the chosen diseases through setDiseases. The presenter is bound by
 * patient id, takes the checkbox state and the picked diseases, and goes on with clickNext.
 */
package com.dj.health.operation.inf;

import com.dj.health.adapter.ChoosePatientAdapter;
import com.dj.health.adapter.ChronicImageAdapter;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.BaseKeyVauleInfo;

import java.util.List;

/**
 * Step 1 of a chronic-prescription application: the patient, the diseases, a description and
 * pictures.
 */
public interface IApplyChronicContract {
    interface IView {
        ChoosePatientAdapter getPatientAdapter();

        ChronicImageAdapter getAdapter();

        void setDiseases(List<BaseKeyVauleInfo> diseases);

        String getDesc();
    }

    interface IPresenter extends IBasePresenter {
        void bindData(String patientId);

        void clickCheckBox(boolean isChecked);

        void clickDiseases(List<BaseKeyVauleInfo> selectDiseases);

        void clickNext();
    }
}
