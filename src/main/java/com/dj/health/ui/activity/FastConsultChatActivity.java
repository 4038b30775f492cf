/*
 * Hosts the customer-service chat screen and hands every user action to a
 * FastConsultChatPresenter. The presenter drives the screen back through the
 * IFastChatContract.IView getters for the chat list adapter, the question strip adapter, the text
 * box, the footer and the list view. Clicks on back, plus, send and voice go straight to the
 * presenter. A tap on the function panel is posted instead as two EventBus events: a close-panel
 * event, then one carrying the chosen function's string id. Activity and permission results are
 * forwarded to TakephotoUtil and PermissionManager, and on destroy the presenter is unsubscribed
 * and destroyed before MediaManager is released.
 */
package com.dj.health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.R;
import com.dj.health.adapter.ChatListAdapter;
import com.dj.health.adapter.CustomServiceQuestionAdapter;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.CustomServiceQuestionInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IFastChatContract;
import com.dj.health.operation.presenter.FastConsultChatPresenter;
import com.dj.health.tools.PermissionManager;
import com.dj.health.tools.takephoto.TakephotoUtil;
import com.dj.health.tools.voice.MediaManager;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * The customer-service chat (快速咨询): frequent questions, text, pictures, voice, ending the
 * session and rating it.
 */
public class FastConsultChatActivity extends BaseActivity implements IFastChatContract.IView, View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerView rvQuestion;
    private RecyclerView rvFunction;
    /**
     * Footer holding the input controls, handed to the presenter through getFooterView.
     */
    private View footerView;
    private EditText etContent;
    /**
     * setVoiceView always sets this button and etContent to opposite visibility.
     */
    private View btnRecord;
    private TextView tvVoice;
    private ChatListAdapter adapter;
    private CustomServiceQuestionAdapter questionAdapter;
    private IFastChatContract.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_consult_chat);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        rvQuestion = findViewById(R.id.rv_question);
        rvFunction = findViewById(R.id.rv_function);
        footerView = findViewById(R.id.layout_footer);
        etContent = findViewById(R.id.et_content);
        btnRecord = findViewById(R.id.btn_record);
        tvVoice = findViewById(R.id.tv_voice);
        // bindToRecyclerView sets the adapter on the list and also gives the adapter that list,
        // unlike the plain setAdapter used for the question strip below.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatListAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Frequent questions scroll sideways in a single row.
        rvQuestion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        questionAdapter = new CustomServiceQuestionAdapter();
        rvQuestion.setAdapter(questionAdapter);
        initFunctions();
    }

    /** The panel's functions: the gallery, the camera and ending the session (entries 0, 1 and 7). */
    private void initFunctions() {
        // Entries are string resource ids, since convert passes each one to getString; the array
        // needs at least eight entries because index 7 is read below.
        int[] functions = Util.getStringConfig(this, R.array.function_list_text);
        // Four columns, so the three chosen functions fit in one row.
        rvFunction.setLayoutManager(new GridLayoutManager(this, 4));
        BaseQuickAdapter<Integer, BaseViewHolder> functionAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_chat_function) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                helper.setText(R.id.tv_name, getString(item));
            }
        };
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The close event is posted before the click event, and the click event carries
                // the entry's string id, not its position in the grid.
                EventBus.getDefault().post(new Event.CloseTabFunctionEvent());
                EventBus.getDefault().post(new Event.ChatTabFunctionClickEvent((Integer) adapter.getItem(position)));
            }
        });
        rvFunction.setAdapter(functionAdapter);
        functionAdapter.setNewData(Arrays.asList(functions[0], functions[1], functions[7]));
    }

    @Override
    public void initData() {
        // The presenter is built here, and onClick and onDestroy call it without a null check, so
        // initData must have run before any click.
        presenter = new FastConsultChatPresenter(this, this);
        presenter.subscribe();
        presenter.bindData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_plus).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        // tvVoice is assigned in initView, so initView must already have run for this listener to
        // be set.
        tvVoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            presenter.clickBack();
        } else if (id == R.id.tv_plus) {
            presenter.clickPlus();
        } else if (id == R.id.btn_send) {
            presenter.clickSend();
        } else if (id == R.id.tv_voice) {
            presenter.clickVoice();
        }
    }

    /**
     * isClose: close the function panel, else open or close it.
     */
    public void showMoreAction(boolean isClose) {
        // show is true only when not closing and the panel is hidden. With isClose=false, a
        // visible panel gets false and hides, and a hidden one gets true and shows. isClose=true
        // always hides it.
        boolean show = !isClose && rvFunction.getVisibility() != View.VISIBLE;
        rvFunction.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseQuickAdapter<ChatBeanItem, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public BaseQuickAdapter<CustomServiceQuestionInfo, BaseViewHolder> getQuestionAdapter() {
        return questionAdapter;
    }

    @Override
    public EditText getEtView() {
        return etContent;
    }

    @Override
    public void setVoiceView() {
        // Toggles on the record button's current state. If the button is hidden, voice is true:
        // the button shows, the text box hides and the label offers the keyboard. The next call
        // reverses all three.
        boolean voice = btnRecord.getVisibility() != View.VISIBLE;
        btnRecord.setVisibility(voice ? View.VISIBLE : View.GONE);
        etContent.setVisibility(voice ? View.GONE : View.VISIBLE);
        tvVoice.setText(voice ? R.string.txt_keyboard : R.string.txt_voice);
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to TakephotoUtil after the base class, with no request code
        // filtered here.
        TakephotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to PermissionManager after the base class, with no request
        // code filtered here.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Order: the presenter is unsubscribed and destroyed, then MediaManager is released, then
        // the base class runs last.
        presenter.unsubscribe();
        presenter.onDestory();
        MediaManager.release();
        super.onDestroy();
    }
}
