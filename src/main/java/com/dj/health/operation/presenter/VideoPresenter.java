/*
 * Places the two video views of a consult room in the view's large and small containers. bindData
 * must come first, because join and leave send its roomId and userType to the server. join's
 * answer picks the view objects (the view's own or new ones), sets their user ids and sets joined,
 * which gates switchSmallWindow and leave. place and detach move the same two views between
 * containers; leave detaches them and tells the server, and onDestory detaches them and drops
 * them.
 */
package com.dj.health.operation.presenter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dj.health.bean.response.GetRoomInfoRespInfo;
import com.dj.health.operation.inf.IVideoContract;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import rx.Subscriber;

/**
 * A video consult room: joins it on the server, shows the user's own video and the other side's in
 * the large and small windows, swaps them, leaves.
 */
public class VideoPresenter implements IVideoContract.IPresenter {
    private final Context mContext;
    private final IVideoContract.IView mView;
    private String roomId;
    private String userType;
    private TXCloudVideoView localView;
    private TXCloudVideoView remoteView;
    /**
     * Set only after the server answers join with a room, and cleared again by leave.
     */
    private boolean joined;

    public VideoPresenter(Context context, IVideoContract.IView view) {
        mContext = context;
        mView = view;
    }

    /**
     * userType: "0" the patient joins, "1" the doctor.
     */
    @Override
    public void bindData(String roomId, String userType) {
        // Only stores the values; join and leave send them unchanged.
        this.roomId = roomId;
        this.userType = userType;
    }

    @Override
    public void join() {
        // The try covers only building and subscribing the request; a failure after that arrives
        // in onError instead.
        try {
            HttpUtil.joinRoom(roomId, userType).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    GetRoomInfoRespInfo room = (GetRoomInfoRespInfo) ((ResultInfo) o).result;
                    // A null room leaves joined false, so switching and leaving stay no-ops.
                    if (room == null) {
                        return;
                    }
                    // The view's own preview is used when it gives one, otherwise a new view is
                    // made with mContext.
                    localView = mView.getLocalPreviewView() != null ? mView.getLocalPreviewView() : new TXCloudVideoView(mContext);
                    remoteView = mView.getRemoteView() != null ? mView.getRemoteView() : new TXCloudVideoView(mContext);
                    localView.setUserId(LoginManager.getInstance().getIMToken().imId);
                    // The remote id is the other party: a doctor ("1") sees the room's patient,
                    // any other userType sees the room's doctor.
                    remoteView.setUserId("1".equals(userType) ? room.patient : room.doctor);
                    joined = true;
                    // place(true) starts with the other party in the large window and the user's
                    // own video in the small one, and the full-screen view is then hidden.
                    place(true);
                    mView.showFullScreenView(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addLocal: the user's own video goes to the small window, the other side's to the large one;
     * false the other way round.
     */
    @Override
    public void switchSmallWindow(boolean addLocal) {
        // Before join has been answered, or after leave, the call is ignored.
        if (joined) {
            place(addLocal);
        }
    }

    private void place(boolean localSmall) {
        // Both views are first removed from their current parents, because Android rejects addView
        // for a view that still has a parent.
        detach();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mView.getLargeView().addView(localSmall ? remoteView : localView, params);
        // The small container gets its own copy of the layout params rather than sharing the large
        // one's object.
        mView.getSmallView().addView(localSmall ? localView : remoteView, new LinearLayout.LayoutParams(params));
    }

    private void detach() {
        // Null views (before join or after onDestory) and views without a ViewGroup parent are
        // skipped, so this can run at any time.
        for (TXCloudVideoView view : new TXCloudVideoView[]{localView, remoteView}) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void leave() {
        if (!joined) {
            return;
        }
        // joined is cleared first, so a second leave returns at once and switchSmallWindow stops
        // moving views.
        joined = false;
        detach();
        mView.showFullScreenView(true);
        try {
            // The server is told only after the views are gone; its answer is ignored and errors
            // are only logged.
            HttpUtil.leaveRoom(roomId, userType).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestory() {
        detach();
        // The references are dropped; a later join sets new ones.
        localView = null;
        remoteView = null;
    }
}
