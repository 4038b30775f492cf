package com.dj.health.tools.im;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Sends a chat message over IM as the logged-in account. The consult id and the screen it was sent
 * from travel in the message's extension.
 */
public class SendMsgHelp {

    /**
     * The message as the IM service took it, or null when it could not be sent (no IM login, no
     * receiver). isGroup: the IM stand-in has no groups, so a group message goes to toIM as well.
     */
    public static IMMessage sendMsg(IMMessageInfo info, boolean isGroup) {
        String type = "text";
        String url = null;
        int duration = 0;
        if (info.msgType == IMMessageType.MSG_TYPE_IMAGE) {
            type = "image";
        } else if (info.msgType == IMMessageType.MSG_TYPE_AUDIO) {
            type = "audio";
        }
        if (info.fileInfo != null) {
            url = info.fileInfo.url;
            duration = info.fileInfo.runtime;
        }
        JSONObject extension = new JSONObject(true);
        extension.put("sessionId", info.sessionId);
        extension.put("enterFrom", info.enterFrom);
        return ImClient.sendMessage(info.toIM, type, info.content, url, duration, extension.toJSONString());
    }
}
