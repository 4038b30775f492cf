package com.dj.health.operation.inf;

import com.dj.health.adapter.SelectTextAdapter;
import com.dj.health.bean.ChildrenFirstInfo;
import com.dj.health.bean.ChildrenSecondInfo;

/**
 * The drug library's categories: first level on the left, its second level on the right.
 */
public interface IDrugCategoryContract {

    interface IView {
        SelectTextAdapter<ChildrenFirstInfo> getParentAdapter();

        SelectTextAdapter<ChildrenSecondInfo> getChildAdapter();

        void showEmpty(boolean empty);
    }

    interface IPresenter {
        void bindData();
    }
}
