/*
 * Message tab fragment that shows the recent conversations held by IMManager in a
 * MessageListAdapter, with an empty-state view when there are none. The list is loaded in initData
 * and again on every onResume, so it shows conversations that changed while the tab was away. A
 * tap on a row opens the chat with that contact's id and nick.
 */
package com.dj.health.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.R;
import com.dj.health.adapter.MessageListAdapter;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.im.IMManager;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The home screen's message tab: the user's conversations, the newest first; a tap opens the chat.
 */
public class MessageFragment extends BaseFragment {
    private MessageListAdapter adapter;
    private View tvEmpty;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        tvEmpty = findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MessageListAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's items are the RecentContact objects that refreshData put there, so
                // the cast matches them.
                RecentContact contact = (RecentContact) adapter.getItem(position);
                IntentUtil.startChat(mContext, contact.getContactId(), contact.getNick());
            }
        });
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {
    }

    @Override
    public void onClickLoadFailed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Reloads the conversations; called when the tab is shown.
     */
    public void refreshData() {
        // An onResume, or a call from elsewhere, that comes before initView has created the
        // adapter does nothing.
        if (adapter == null) {
            return;
        }
        adapter.setNewData(IMManager.getInstance().getRecentContacts());
        // The empty view is set from the data just loaded, so it follows every reload.
        tvEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
