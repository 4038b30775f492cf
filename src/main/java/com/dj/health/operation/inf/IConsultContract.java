/*
 * Pairs a DoctorAdapter-backed list view with its presenter. The view hands out its keyword
 * EditText, RecyclerView, SwipeRefreshLayout, adapter and a drop-down View. It takes text for
 * department, date, sort and keyword, plus job-title options. The presenter receives filter values
 * through setters for IM type, consult type, disease keyword and online state. It gets click
 * callbacks for the sort and choice controls, and has separate entry points for a fresh request
 * and for requesting more.
 */
package com.dj.health.operation.inf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dj.health.adapter.DoctorAdapter;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DepartmentInfo;

import java.util.List;

public interface IConsultContract {
    interface IView {

        EditText getKeywordView();

        RecyclerView getRecyclerView();

        SwipeRefreshLayout getRefreshLayout();

        DoctorAdapter getAdapter();

        String getKeyword();

        void setDeptText(String deptName);

        void setDateText(String workTime);

        void setJobTitleData(List<BaseKeyVauleInfo> data);

        View getDropDownView();

        void setDeptInfo(DepartmentInfo departmentInfo);

        void setSortName(int type, String typeName);

        void setKeyword(String keyword);
    }

    interface IPresenter extends IBasePresenter {
        void requestData();

        void requestMoreData();

        void clickChooseDept();

        void clickChooseDate();

        void setImType(String type);

        void setConsultType(String type);

        void setDiseaseKeyword(BaseKeyVauleInfo info);

        void setOnline(String type);

        void clickSortOrder();

        void clickSortDept();

        void clickSortJobtitle();

        void clickSelectedJobTitle(String jobTitleCode);

        void search();

        void clickClear();
    }
}
