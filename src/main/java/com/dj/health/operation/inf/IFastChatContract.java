/*
 * The view exposes two adapters, one for the chat messages and one for the suggested questions,
 * along with the input box, the footer and the message list. The presenter sends typed text,
 * reacts to the back, plus, patient, doctor, detail and prescription buttons, switches voice input
 * through setVoiceView, and is torn down with onDestory.
 */
package com.dj.health.operation.inf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.base.IBasePresenter;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.CustomServiceQuestionInfo;

/**
 * The customer-service chat.
 */
public interface IFastChatContract {

    interface IView {
        BaseQuickAdapter<ChatBeanItem, BaseViewHolder> getAdapter();

        BaseQuickAdapter<CustomServiceQuestionInfo, BaseViewHolder> getQuestionAdapter();

        EditText getEtView();

        /** Switches between typing and holding to talk. */
        void setVoiceView();

        View getFooterView();

        RecyclerView getRecyclerView();
    }

    interface IPresenter extends IBasePresenter {
        void bindData();

        void sendMsg(String msg);

        void clickBack();

        void clickPlus();

        void clickPatient();

        void clickDoctor();

        void clickDetail();

        void clickPerscription();

        void clickAction(View v);

        void clickVoice();

        void clickSend();

        void onDestory();
    }
}
