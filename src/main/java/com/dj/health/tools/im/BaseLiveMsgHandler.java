package com.dj.health.tools.im;

import com.dj.health.constants.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles incoming IM messages: a custom message (an action such as CallPatient) is posted as
 * Event.CustomMsgInfoEvent and Event.FastConsultCustomMsgInfoEvent; a chat message joins
 * MsgListInfo and the list is posted as Event.FastConsultMsgChatInfoEvent.
 */
public class BaseLiveMsgHandler {

    public static final String TYPE_CUSTOM = "custom";

    public void handle(MsgBaseInfo msg) {
        if (TYPE_CUSTOM.equals(msg.type)) {
            EventBus.getDefault().post(new Event.CustomMsgInfoEvent(msg));
            EventBus.getDefault().post(new Event.FastConsultCustomMsgInfoEvent(msg));
        } else {
            EventBus.getDefault().post(new Event.FastConsultMsgChatInfoEvent(MsgListInfo.add(msg)));
        }
    }
}
