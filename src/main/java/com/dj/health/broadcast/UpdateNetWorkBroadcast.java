/*
 * Listens for connectivity broadcasts and turns each one into an EventBus event that tells whether
 * a network is connected now.
 */
package com.dj.health.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts Event.UpdateNetWorkEvent whenever the connectivity changes.
 */
public class UpdateNetWorkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action this receiver gets is ignored, so no event is posted for it.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and this null, like a
        // missing manager, leads to false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The event carries only the current state, not what changed; subscribers get true just
        // when a network is active and connected.
        EventBus.getDefault().post(new Event.UpdateNetWorkEvent(info != null && info.isConnected()));
    }
}
