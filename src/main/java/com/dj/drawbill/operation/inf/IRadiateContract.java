package com.dj.drawbill.operation.inf;

import android.widget.LinearLayout;

import com.dj.drawbill.base.IBasePresenter;
import com.dj.drawbill.bean.BaseKeyVauleInfo;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.TemplateBean;

import java.util.List;

public interface IRadiateContract {


    /**
     * The presenter reads form values back through these getters. They return the current text,
     * not values stored when the form was filled.
     */
    interface IView {

        void showOrderTypes(List<OrderTypeInfo> typeInfo);

        void showDrug(DrugBean drug);

        void editTemplate(TemplateBean template);

        void showTemplate(TemplateBean template);

        void selectTemplate(TemplateBean template);

        void showKeyValues(List<BaseKeyVauleInfo> list);

        void showDrugs(List<DrugBean> drugs, boolean show);

        String getRemark();

        LinearLayout getContainer();

        String getTemplateName();
        String getDosage();
        String getDiagnosis();

        String getUsage();

        String getFrequency();
    }


    /**
     * selectKeyValue, selectOrderType and selectDrug react to picks; updateDrug applies an add or
     * an edit depending on isAdd.
     */
    interface IPresenter extends IBasePresenter {
        void save();

        void selectKeyValue(BaseKeyVauleInfo info);

        void selectOrderType(OrderTypeInfo typeInfo);

        void loadOrderTypeItems(OrderTypeInfo typeInfo, String keyword);

        void selectDrug(DrugBean drug);

        void updateDrug(DrugBean drug, boolean isAdd);
    }
}
