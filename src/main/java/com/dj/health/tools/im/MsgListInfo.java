package com.dj.health.tools.im;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages received since the chat was last left (the newest last).
 */
public class MsgListInfo {
    private static final List<MsgBaseInfo> list = new ArrayList<>();

    public static synchronized List<MsgBaseInfo> add(MsgBaseInfo msg) {
        list.add(msg);
        return new ArrayList<>(list);
    }

    public static synchronized void clear() {
        list.clear();
    }
}
