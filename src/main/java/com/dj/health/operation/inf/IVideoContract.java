package com.dj.health.operation.inf;

import android.widget.LinearLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A video consult room.
 */
public interface IVideoContract {

    interface IView {
        /** full: only the large window shows (no one else in the room yet). */
        void showFullScreenView(boolean full);

        LinearLayout getLargeView();

        LinearLayout getSmallView();

        /** The view of the user's own camera, or null to let the presenter make one. */
        TXCloudVideoView getLocalPreviewView();

        /** The view of the other side, or null to let the presenter make one. */
        TXCloudVideoView getRemoteView();
    }

    interface IPresenter {
        void bindData(String roomId, String userType);

        void join();

        void switchSmallWindow(boolean addLocal);

        void leave();

        void onDestory();
    }
}
