/*
 * Pairs an imaging order tab's view and presenter. The view shows check types, run ways, the
 * selected sections and drug details, and exposes six free-text fields for the presenter to read.
 * The presenter receives the order type with its record id, adds and removes sections, takes the
 * chosen check type and run way, and reacts to text input through onInputChanged.
 */
package com.dj.drawbill.operation.inf;

import android.widget.LinearLayout;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TemplateBean;

import java.util.List;

public interface IRadiateContract {


    interface IView {
        void showCheckTypes(List<OrderTypeInfo> types);

        void showRunWays(List<BaseKeyVauleInfo> ways);

        void showSelectedSections(List<DrugBean> drugs, boolean isStartSearchPage);

        LinearLayout getSelectedSectionLayout();

        void showDrugInfo(DrugBean drug);

        String getCheckTarget();

        String getSpecialExplain();

        String getMedicalResult();

        String getOperationResult();

        String getDiagnoseResult();

        String getIllnessHistory();

        /**
         * There is one setter for each template kind in Constants: templateCheckTarget,
         * templateDiagnoseResult and templateIllnessHistory.
         */
        void setTargetTemplate(TemplateBean template);

        void setDiagnoseTemplate(TemplateBean template);

        void setIllnessTemplate(TemplateBean template);
    }

    interface IPresenter extends IBasePresenter {
        void setOrderInfo(OrderTypeInfo orderType, String recordId);

        void selectSection(DrugBean drug, boolean isMulti);

        void selectCheckType(OrderTypeInfo typeInfo);

        void selectRunWay(BaseKeyVauleInfo info);

        void removeSection(DrugBean drug);

        void onInputChanged();
    }
}
