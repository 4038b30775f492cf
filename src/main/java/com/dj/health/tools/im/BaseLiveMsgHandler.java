package com.dj.health.tools.im;

import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles incoming IM messages: a custom message (an action such as CallPatient) is posted as
 * Event.CustomMsgInfoEvent.
 */
public class BaseLiveMsgHandler {

    public static final String TYPE_CUSTOM = "custom";

    public void handle(MsgBaseInfo msg) {
        if (TYPE_CUSTOM.equals(msg.type)) {
            EventBus.getDefault().post(new Event.CustomMsgInfoEvent(msg));
        }
    }
}
