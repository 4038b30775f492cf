/*
 * Runs a fast-consultation chat screen in which the user talks to customer service. It keeps an
 * in-memory list of chat items, de-duplicates it and hands it to the view's adapter, and it holds
 * a current session obtained over HTTP. Outgoing text, images and voice go through the IM send
 * helper once the session knows a servicer IM id. Until then it requests a session, and text and
 * uploaded images are saved locally through ChatMsgUtil instead. Most results arrive as EventBus
 * events on the main thread, so the @Subscribe handlers only run between subscribe and
 * unsubscribe.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.ChatBeanItem;
import com.dj.health.bean.CustomServiceQuestionInfo;
import com.dj.health.bean.IMMsgInfo;
import com.dj.health.bean.Recorder;
import com.dj.health.bean.SubmitAppraiseResponseInfo;
import com.dj.health.bean.response.SessionInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IFastChatContract;
import com.dj.health.tools.ChatMsgUtil;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.PermissionManager;
import com.dj.health.tools.RecyclerViewUtil;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.im.FileIMMessageInfo;
import com.dj.health.tools.im.IMMessageInfo;
import com.dj.health.tools.im.IMMessageType;
import com.dj.health.tools.im.MsgBaseInfo;
import com.dj.health.tools.im.MsgListInfo;
import com.dj.health.tools.im.SendMsgHelp;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.takephoto.TakephotoUtil;
import com.dj.health.tools.voice.MediaManager;
import com.dj.health.ui.activity.FastConsultChatActivity;
import com.dj.health.utils.CLog;
import com.dj.health.utils.JsonUtil;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.permission.PermissionCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 快速问诊聊天页的presenter
 */
public class FastConsultChatPresenter implements BaseQuickAdapter.OnItemChildClickListener,IFastChatContract.IPresenter{
    private static final String TAG = "FastConsultChatPresenter";
    private Context mContext;
    /**
     * The voice-bubble view whose playback animation was started last. Before a new clip starts,
     * it is reset to a static icon and replaced.
     */
    private View mAnimView;
    private IFastChatContract.IView mView;
    /**
     * Backs the chat adapter. It is replaced by the de-duplicated copy whenever items are added,
     * so the adapter and this field keep pointing at the same list.
     */
    private List<ChatBeanItem> mChatDatas;
    /**
     * Passed unchanged to the send helpers and onto chat items. This class never assigns it, so it
     * holds false.
     */
    private boolean isGroup;
    /**
     * Null until getSeesionInfo or createSession succeeds, and set back to null when finishSession
     * succeeds. A non-empty servicerIMId on it is what routes sends through IM rather than local
     * saving.
     */
    private SessionInfo currentSession;
    /**
     * Value sent as the solve flag with the appraisal. It starts at 2 and is overwritten by a
     * "question" selection event.
     */
    private int isSovle = 2;
    /**
     * Value sent as the score with the appraisal. It starts at 10 and is overwritten by an
     * "attitude" selection event.
     */
    private int scope = 10;

    /**
     * initData runs inside the constructor, so the view must already have its adapters when the
     * presenter is built. Otherwise no click listeners are attached and nothing retries later.
     */
    public FastConsultChatPresenter(Context context, IFastChatContract.IView view) {
        this.mChatDatas = new ArrayList<>();
        this.mContext = context;
        this.mView = view;
        initData();
    }

    public void initData() {
        // Returns early without a chat adapter. The question adapter is only reached after this
        // check and is itself not null-checked.
        if (mView.getAdapter() == null){
            return;
        }

        mView.getAdapter().setOnItemChildClickListener(this);

        // Tapping a preset question requests its answer and at once shows the question as a
        // right-side bubble. The answer bubble is added whenever the request delivers it.
        mView.getQuestionAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CustomServiceQuestionInfo questionInfo = (CustomServiceQuestionInfo) adapter.getItem(position);
                getQuestionAnswer(questionInfo.id);
                ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.RIGHT_TYPE,questionInfo.question,"");
                chatBeanItem.sendTime = Util.longToDate(System.currentTimeMillis());

                updateChatListUI(chatBeanItem);
            }
        });
    }

    @Override
    public void subscribe() {
        // Registration is what lets the @Subscribe methods below receive history, upload,
        // send-result and IM events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        // Must pair with subscribe. EventBus throws if a subscriber is registered twice without
        // unregistering.
        EventBus.getDefault().unregister(this);
    }

    public void getSeesionInfo(){
        // The loading dialog is hidden on onNext, on onError, or if subscribing throws.
        // onCompleted does not hide it.
        LoadingDialog.showLoading(mContext);
        try {
            HttpUtil.getCurrentSession().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    ResultInfo resultInfo = (ResultInfo) o;
                    if (resultInfo != null) {
                        // A null ResultInfo leaves any previous session in place instead of
                        // clearing it.
                        currentSession = (SessionInfo) resultInfo.result;
                    }
                }
            });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    public void getDefaultQuestion(){
        try{
            // Also hides the loading dialog in onNext, so whichever of this and the session
            // request answers first closes it. The question list is only replaced when the
            // returned list is non-empty.
            HttpUtil.getDefaultQuestion()
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            LoadingDialog.hideLoading();
                            ResultInfo resultInfo = (ResultInfo) o;
                            if (resultInfo != null){
                                List<CustomServiceQuestionInfo> questionInfos = (List<CustomServiceQuestionInfo>) resultInfo.result;
                                if (!Util.isCollectionEmpty(questionInfos)){
                                    mView.getQuestionAdapter().setNewData(questionInfos);
                                }
                            }
                        }
                    });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    public void getQuestionAnswer(String id) {
        try {
            // With no session loaded yet, session id 0 is sent.
            HttpUtil.getQuestionAnswer(id,currentSession!=null?currentSession.sessionId:0)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            LoadingDialog.hideLoading();
                            ResultInfo resultInfo = (ResultInfo) o;
                            if (resultInfo != null){
                                List<CustomServiceQuestionInfo> list = (List<CustomServiceQuestionInfo>) resultInfo.result;
                                // Answers are joined, each followed by a newline. For example,
                                // answers "A" and "B" give "A\nB\n". A null or empty list gives a
                                // fixed no-data text, so every response produces one left bubble.
                                String content = "";
                                if (!Util.isCollectionEmpty(list)){
                                    for (int i=0;i<list.size();i++){
                                        content+=list.get(i).answer+"\n";
                                    }
                                }else {
                                    content = "查无数据";
                                }

                                ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.LEFT_TYPE,content,"");
                                chatBeanItem.sendTime = Util.longToDate(System.currentTimeMillis());
                                updateChatListUI(chatBeanItem);
                            }
                        }
                    });
        }catch (Exception e){
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to ChatMsgUtil with the fast-consult type; this method itself does not touch
     * the list.
     */
    public void getChatMsgHistory(){
        ChatMsgUtil.getFastConsultChatMsg(ChatMsgUtil.TYPE_FAST_CONSULT);
    }

    public void saveChatMsg(String content, String path) {
        // Silently does nothing while there is no session. The stored record needs its session id
        // and user IM id.
        if (currentSession == null){
            return;
        }
        ChatMsgUtil.saveFastConsultChatMsg(ChatMsgUtil.createFastConsultChatMsg(currentSession.sessionId, content,path,currentSession.userIMId));
    }

    /**
     * Sends the current isSovle and scope values. On success it builds a replacement appraisal
     * item with msgId set to the session id, for example "57" for session 57. refreshItem then
     * looks that item up with List.indexOf, so matching depends on ChatBeanItem.equals, and an
     * unmatched item is appended instead.
     */
    private void submitAppraise(final int sessionId){
        try{
            HttpUtil.submitSessionAppraise(sessionId,isSovle,scope)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.CUSTOM_APPRAISE_TYPE,"","");
                            chatBeanItem.msgId = sessionId+"";
                            SubmitAppraiseResponseInfo submitAppraiseResponseInfo = new SubmitAppraiseResponseInfo();
                            submitAppraiseResponseInfo.solve = isSovle;
                            submitAppraiseResponseInfo.score = scope;
                            submitAppraiseResponseInfo.isEvaluate = true;
                            chatBeanItem.appraiseResponseInfo = submitAppraiseResponseInfo;

                            refreshItem(chatBeanItem,submitAppraiseResponseInfo);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void finishSession() {
        try {
            // Nothing to end without a session or with session id 0.
            if (currentSession == null || currentSession.sessionId == 0){
                return;
            }
            HttpUtil.finishSession(currentSession.sessionId)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            // Clearing the session makes the next send, upload or retry call
                            // createSession again.
                            currentSession = null;
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void bindData() {
        // The three requests are fired one after another without waiting for each other. A preset
        // question tapped before the session arrives therefore uses session id 0.
        getSeesionInfo();
        getDefaultQuestion();
        getChatMsgHistory();
    }

    /**
     * Stores the returned session. When no servicer is assigned yet, it shows a waiting notice
     * built from the queue size and wait time, for example 3 people and 6 minutes.
     */
    private void createSession() {
        try {
            HttpUtil.createSession()
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            ResultInfo resultInfo = (ResultInfo) o;
                            SessionInfo sessionInfo = (SessionInfo) resultInfo.result;
                            currentSession = sessionInfo;

                            if (StringUtil.isEmpty(sessionInfo.servicerIMId)){
                                String tip = "当前还有"+sessionInfo.waitNum+"人等待，还需要"+sessionInfo.waitMinute+"分钟，请耐心等待！";
                                // A queue count of zero or less replaces the numbered notice with
                                // a generic busy notice.
                                if (sessionInfo.waitNum <=0){
                                    tip = "客服繁忙，请耐心等候！";
                                }
                                // Item type 3 is the same literal used for the custom-service
                                // notices in onCustomMsgInfoEvent.
                                ChatBeanItem item = createChatInfo(3,tip,"");
                                item.sendTime = Util.longToDate(System.currentTimeMillis());
                                updateChatListUI(item);
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     * @param msg
     */
    @Override
    public void sendMsg(String msg) {
        String sendMsgImId = "";
        // Rejects null, empty and whitespace-only input with a toast before anything is created or
        // sent.
        if (StringUtil.isEmpty(msg) || msg.trim().equals("")){
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }

        // Without a known servicer, a new session is requested asynchronously. That session only
        // affects later sends, and this message takes the local-save branch below.
        if (currentSession!= null && !StringUtil.isEmpty(currentSession.servicerIMId)){
            sendMsgImId = currentSession.servicerIMId;
        }else {
            createSession();
        }
        ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.RIGHT_TYPE,msg,"");

        if (StringUtil.isEmpty(sendMsgImId)){
            // saveChatMsg skips saving while currentSession is still null. This is the case while
            // the session request started above is still in flight.
            saveChatMsg(msg,"");
        }else{
            // The IM path needs both the user and servicer IM ids from the session; the helper
            // builds the text message from them.
            IMMessageInfo imMessageInfo = ChatMsgUtil.createFastNormalMsg(currentSession.sessionId, IMMessageType.MSG_TYPE_TEXT,"",0L,msg,currentSession.userIMId,currentSession.servicerIMId,null);
            imMessageInfo.enterFrom = 1;
            IMMessage yxImMessage = SendMsgHelp.sendMsg(imMessageInfo,isGroup);
            if (yxImMessage != null){
                // The SDK message UUID becomes the item's msgId. When the helper returns null, the
                // item keeps no msgId.
                chatBeanItem.msgId = yxImMessage.getUuid();
            }
            chatBeanItem.setYxImMessage(yxImMessage);
        }

        // The bubble is added in both branches. The input field is cleared only after that.
        updateChatListUI(chatBeanItem);

        mView.getEtView().setText("");
    }

    @Override
    public void clickBack() {
        finish();
    }

    private void finish(){
        // Only finishes when the context really is an Activity.
        if (mContext!= null && mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    @Override
    public void clickPlus() {
        plusAction(false);
    }

    /**
     * Does nothing unless the view is FastConsultChatActivity. clickPlus passes false and the
     * close-tab event passes true.
     */
    private void plusAction(boolean isClose){
        if (mView instanceof FastConsultChatActivity){
            ((FastConsultChatActivity) mView).showMoreAction(isClose);
        }
    }

    @Override
    public void clickPatient() {

    }

    @Override
    public void clickDoctor() {

    }

    @Override
    public void clickDetail() {

    }

    @Override
    public void clickPerscription() {

    }

    @Override
    public void clickAction(View v){

    }

    private void openPic(){
        // Image selection starts only after storage permission is granted. Both kinds of denial
        // show the same toast.
        PermissionManager.requestStorage(((Activity)mContext), new PermissionCallback() {
            @Override
            public void grantPermission(@NonNull String[] permissionId) {
                TakephotoUtil.openImage(mContext,1);
            }

            @Override
            public void denyPermission(@NonNull String[] permissionId) {
                ToastUtil.showToast(DJHealthApplication.getInstance(),"发送图片需要开启存储权限");
            }

            @Override
            public void denyNotRemindPermission(@NonNull String[] permissionId) {
                ToastUtil.showToast(DJHealthApplication.getInstance(),"发送图片需要开启存储权限");
            }

            @Override
            public void isFinish(boolean isFinish) {

            }
        });
    }

    private void openCarema(){
        // Asks for storage permission before opening the camera. Denial in either form shows the
        // same toast.
        PermissionManager.requestStorage(((Activity)mContext), new PermissionCallback() {
            @Override
            public void grantPermission(@NonNull String[] permissionId) {
                TakephotoUtil.openCarema(mContext);
            }

            @Override
            public void denyPermission(@NonNull String[] permissionId) {
                ToastUtil.showToast(DJHealthApplication.getInstance(),"拍照需要开启存储权限");
            }

            @Override
            public void denyNotRemindPermission(@NonNull String[] permissionId) {
                ToastUtil.showToast(DJHealthApplication.getInstance(),"拍照需要开启存储权限");
            }

            @Override
            public void isFinish(boolean isFinish) {

            }
        });
    }

    @Override
    public void clickVoice() {
        mView.setVoiceView();
    }

    @Override
    public void clickSend() {
        // Sends whatever is in the input field. sendMsg does the empty check and clears the field.
        sendMsg(mView.getEtView().getText().toString());
    }

    @Override
    public void onDestory() {
        // Clears the reservation held by LoginManager when the screen is destroyed.
        LoginManager.getInstance().clearReservation();
    }

    /**
     * 确认之后执行点击系统返回
     * @param confirmBackEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmBackEvent(Event.ConfirmBackEvent confirmBackEvent){
        // Acts only when the event confirms going back. It clears MsgListInfo before finishing the
        // activity.
        if (confirmBackEvent!= null && confirmBackEvent.isBack){
            MsgListInfo.clear();
            finish();
        }
    }

    /**
     * 获取当前聊天对象所有历史消息
     * @param msgChatHistoryEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgChatHistoryEvent(Event.MsgChatHistoryEvent msgChatHistoryEvent){
        // Needs a chat adapter. History items are appended after any items already shown and then
        // de-duplicated. An empty history leaves the adapter untouched.
        if (msgChatHistoryEvent!=null && mView.getAdapter()!=null){
            if (mChatDatas == null){
                mChatDatas = new ArrayList<>();
            }

            if (!Util.isCollectionEmpty(msgChatHistoryEvent.chatHistoryList)){
                mChatDatas.addAll(msgChatHistoryEvent.chatHistoryList);
                mChatDatas = RecyclerViewUtil.removeDuplicteChatData(mChatDatas);
                mView.getAdapter().setNewData(mChatDatas);
            }
        }
    }

    /**
     * 拍照或者图片的结果
     * @param takePhotoResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhotoResultEvent(Event.TakePhotoResultEvent takePhotoResultEvent){
        if (takePhotoResultEvent!= null){
            List<String> paths = takePhotoResultEvent.paths;
            if (!Util.isCollectionEmpty(paths)){
                // Only the first returned path is used.
                String imgPath = paths.get(0);
                Log.e("photo-url",imgPath);
                // The bubble is shown with the local file before uploading. The same item object
                // is handed to the upload so the upload result can update it.
                ChatBeanItem chatBeanItem = refreshImage(imgPath);
                sendImage(imgPath,chatBeanItem);
            }
        }
    }

    private void sendImage(String imgPath, ChatBeanItem chatBeanItem) {
        ChatMsgUtil.uploadPic(new File(imgPath),chatBeanItem);
    }

    /**
     * 首先刷新界面
     * @param imgPath
     */
    private ChatBeanItem refreshImage(String imgPath){
        // The item starts with the local path. onUploadPicEvent only overwrites it with the
        // uploaded path on the IM branch.
        ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.RIGHT_TYPE,"",imgPath);
        chatBeanItem.sendTime = Util.longToDate(System.currentTimeMillis());
        updateChatListUI(chatBeanItem);

        return chatBeanItem;
    }

    /**
     * 上传图片的一个结果，无论成功或者失败都回调这里
     * @param uploadPicEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPicEvent(Event.UploadPicEvent uploadPicEvent){
        // Success without a known servicer requests a session and saves the image locally by its
        // uploaded path. Success with a servicer sends an image message and writes the uploaded
        // path, SDK UUID and message onto the event's item, which must then be non-null. Failure
        // only shows a toast and leaves the bubble in the list.
        if (uploadPicEvent!= null){
            boolean success = uploadPicEvent.success;
            String path = uploadPicEvent.path;
            ChatBeanItem chatBeanItem = uploadPicEvent.beanItem;
            if (success){
                String sendMsgImId = "";
                if (currentSession != null && !StringUtil.isEmpty(currentSession.servicerIMId)){
                    sendMsgImId = currentSession.servicerIMId;
                }else {
                    createSession();
                }
                if (StringUtil.isEmpty(sendMsgImId)){
                    saveChatMsg("",path);
                }else{
                    FileIMMessageInfo fileIMMessageInfo = new FileIMMessageInfo();
                    fileIMMessageInfo.url = path;
                    IMMessageInfo imMessageInfo = ChatMsgUtil.createFastNormalMsg(currentSession.sessionId, IMMessageType.MSG_TYPE_IMAGE,"",0L,"",currentSession.userIMId,currentSession.servicerIMId,fileIMMessageInfo);
                    imMessageInfo.enterFrom = 1;
                    IMMessage yxImMessage = SendMsgHelp.sendMsg(imMessageInfo,isGroup);

                    chatBeanItem.imgPath = path;
                    if (yxImMessage != null){
                        chatBeanItem.msgId = yxImMessage.getUuid();
                    }

                    chatBeanItem.setYxImMessage(yxImMessage);
                }
            }else{
                ToastUtil.showToast(mContext,"上传图片失败");
            }
        }
    }

    private void sendVoice(Recorder recorder) {
        // A null recorder is ignored. Otherwise the bubble is shown first and the upload follows.
        if (recorder == null){
            return;
        }
        refreshVoice(recorder);
        ChatMsgUtil.uploadVoice(recorder);
    }

    private ChatBeanItem refreshVoice(Recorder recorder){
        // This overload copies the session id and user IM id whenever a session exists, even
        // without a servicer.
        final ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.RIGHT_TYPE,"","",recorder);
        chatBeanItem.sendTime = Util.longToDate(System.currentTimeMillis());
        updateChatListUI(chatBeanItem);

        return chatBeanItem;
    }

    /**
     * 上传音频的结果，无论成功、失败，都会回调这里
     * @param uploadVoiceEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadVocieEvent(Event.UploadVoiceEvent uploadVoiceEvent){
        if (uploadVoiceEvent!=null){
            boolean success = uploadVoiceEvent.success;
            Recorder recorder = uploadVoiceEvent.recorder;
            // The event's recorder is read before the success check, so every voice event must
            // carry one.
            String filePath = recorder.filePath;
            ChatBeanItem chatBeanItem = uploadVoiceEvent.beanItem;
            if (success){
                String sendMsgImId = "";
                if (currentSession != null && !StringUtil.isEmpty(currentSession.servicerIMId)){
                    sendMsgImId = currentSession.servicerIMId;
                }else {
                    createSession();
                }
                // Without a servicer there is no one to send the voice to yet.
                if (StringUtil.isEmpty(sendMsgImId)){
                    return;
                }
                // The audio message carries the clip length in seconds and the recorder's file
                // path. The resulting UUID and message are written onto the event's item, which
                // must be non-null here.
                FileIMMessageInfo fileIMMessageInfo = new FileIMMessageInfo();
                fileIMMessageInfo.runtime = recorder.runtime;
                fileIMMessageInfo.url = filePath;
                IMMessageInfo imMessageInfo = ChatMsgUtil.createFastNormalMsg(currentSession.sessionId,IMMessageType.MSG_TYPE_AUDIO,"",0L,"",currentSession.userIMId,currentSession.servicerIMId,fileIMMessageInfo);
                imMessageInfo.enterFrom = 1;
                IMMessage yxImMessage = SendMsgHelp.sendMsg(imMessageInfo,isGroup);
                if (yxImMessage != null){
                    chatBeanItem.msgId = yxImMessage.getUuid();
                }
                chatBeanItem.setYxImMessage(yxImMessage);
            }else{
                // On failure the bubble stays in the list and only a toast is shown.
                ToastUtil.showToast(mContext,"上传语音文件失败");
            }
        }
    }

    /**
     * 发送消息之后相应结果
     * @param sendMsgResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsgResultEvent(Event.SendMsgResultEvent sendMsgResultEvent){
        // Successful sends only refresh voice items. Failed sends are always refreshed so the item
        // shows its unsent state, and tapping it then takes the resend branch in onItemChildClick.
        // Passing null also clears any appraisal info on the matched item.
        if (sendMsgResultEvent!= null){
            ChatBeanItem chatItem = sendMsgResultEvent.chatItem;
            if (chatItem!=null){
                if (chatItem.sendSuccess){
                    if (chatItem.recorder!=null){
                        refreshItem(chatItem,null);
                    }
                }else{
                    refreshItem(chatItem,null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioFinishVoiceRecordEvent(final Event.AudioFinishVoiceRecordEvent audioFinishVoiceRecordEvent){
        if (audioFinishVoiceRecordEvent != null){
            final Recorder recorder = audioFinishVoiceRecordEvent.recorder;
            // Waits 500 ms on the footer view's queue before measuring and sending the clip.
            mView.getFooterView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A missing length is read from the file. For example, 2400 ms gives 2 s, and
                    // 800 ms gives 0 s. The cast to int comes before the integer division by 1000.
                    if (recorder.runtime <=0){
                        recorder.runtime = (int) MediaManager.getDuration(mContext,recorder.filePath)/1000;
                        CLog.e(TAG,"voice runtime =  "+recorder.runtime);
                        // Any length still zero or below is forced to 1 second.
                        if (recorder.runtime<=0){
                            recorder.runtime = 1;
                        }
                    }
                    sendVoice(recorder);
                }
            },500L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyJoinRoomEvent(Event.ApplyJoinRoomEvent applyJoinRoomEvent){
        // Only failure is handled. The footer is set with false and a type-4 notice with the
        // join-failed text is added.
        if (applyJoinRoomEvent!=null){
            boolean isSuccess = applyJoinRoomEvent.isSuccess;
            if (!isSuccess){
                ChatMsgUtil.setChatFooter(mContext,mView.getFooterView(), false);
                ChatBeanItem chatBeanItem = createChatInfo(4,mContext.getString(R.string.txt_join_room_failed),"");
                updateChatListUI(chatBeanItem);
            }
        }
    }

    private void refreshItem(ChatBeanItem chatItem, SubmitAppraiseResponseInfo appraiseResponseInfo) {
        // Returns without an adapter. An empty adapter list also does nothing, not even an append.
        if (mView.getAdapter() == null){
            return;
        }

        List<ChatBeanItem> datas = mView.getAdapter().getData();
        if (!Util.isCollectionEmpty(datas)){
            // indexOf uses ChatBeanItem.equals, so a separately built item can update the existing
            // row when they compare equal.
            int index = datas.indexOf(chatItem);
            if (index>=0){
                // The existing row object is updated in place. Its IM message, message info,
                // success flag, image path and the passed appraisal info, possibly null, replace
                // the old values.
                ChatBeanItem oldChatItem = datas.get(index);
                oldChatItem.setYxImMessage(chatItem.yxImMessage);
                oldChatItem.setImMessageInfo(chatItem.imMessageInfo);
                oldChatItem.sendSuccess = chatItem.sendSuccess;
                oldChatItem.imgPath = chatItem.imgPath;
                oldChatItem.appraiseResponseInfo = appraiseResponseInfo;
                // Adapter positions are offset by the header count. For example, with one header,
                // list index 4 is adapter position 5.
                mView.getAdapter().notifyItemChanged(mView.getAdapter().getHeaderLayoutCount() + index);
                mView.getRecyclerView().scrollToPosition(index + mView.getAdapter().getHeaderLayoutCount());
            }else{
                updateChatListUI(chatItem);
            }
        }
    }

    private void addChatData(ChatBeanItem chatBeanItem){
        // Recreates the list if it was ever null before appending.
        if (mChatDatas == null){
            mChatDatas = new ArrayList<>();
        }
        mChatDatas.add(chatBeanItem);
    }

    /**
     * 接收到消息之后的回调
     * @param fastConsultMsgChatInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChatInfoEvent(Event.FastConsultMsgChatInfoEvent fastConsultMsgChatInfoEvent){
        if (fastConsultMsgChatInfoEvent != null){
            // Logs the event's list size before the emptiness check, so chatInfos must not be
            // null.
            CLog.e("im消息条数,包含历史数据",""+fastConsultMsgChatInfoEvent.chatInfos.size());
            if (!Util.isCollectionEmpty(fastConsultMsgChatInfoEvent.chatInfos)){
                List<MsgBaseInfo> chatInfos = fastConsultMsgChatInfoEvent.chatInfos;
                // Only the last message in the list becomes a new bubble. Earlier entries are
                // treated as already shown.
                MsgBaseInfo msgBaseInfo = chatInfos.get(chatInfos.size()-1);
                int itemType;
                String imgPath = "";
                Recorder recorder = null;
                if (msgBaseInfo.msgtype == IMMessageType.MSG_TYPE_IMAGE){
                    imgPath = msgBaseInfo.imageUrl;
                }
                if (msgBaseInfo.msgtype == IMMessageType.MSG_TYPE_AUDIO){
                    recorder = new Recorder();
                    recorder.filePath = msgBaseInfo.fileUrl;
                    recorder.runtime = msgBaseInfo.runtime;
                }

                // Messages from the logged-in user go on the right.
                if (LoginManager.getInstance().isMe(msgBaseInfo.from)){
                    itemType = ChatBeanItem.RIGHT_TYPE;
                }else{
                    itemType = ChatBeanItem.LEFT_TYPE;
                    if (currentSession != null){
                        // The sender of any incoming message is recorded as the session's
                        // servicer. From then on, sends go through IM instead of being saved
                        // locally.
                        currentSession.servicerIMId = msgBaseInfo.from;
                    }
                }

                // The item takes the message's own sender and send time, not the current time.
                ChatBeanItem chatBeanItem = createChatInfo(itemType,msgBaseInfo.content,imgPath,recorder);
                chatBeanItem.sendMsgImId = msgBaseInfo.from;
                chatBeanItem.sendTime = msgBaseInfo.sendTime;
                updateChatListUI(chatBeanItem);
            }
        }
    }

    /**
     * 自定义消息的回调
     * @param fastConsultCustomMsgInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomMsgInfoEvent(Event.FastConsultCustomMsgInfoEvent fastConsultCustomMsgInfoEvent){
        if (fastConsultCustomMsgInfoEvent != null){
            // The message content is parsed as JSON, and unparsable content is ignored. Only type
            // "action" with the three actions below produces a bubble.
            IMMsgInfo imMsgInfo = (IMMsgInfo) JsonUtil.parsData(fastConsultCustomMsgInfoEvent.msgBaseInfo.content,IMMsgInfo.class);
            if (imMsgInfo == null) return;
            String type = imMsgInfo.type;
            String action = imMsgInfo.action;
            if ("action".equals(type)){
                if ("WaitCustomService".equals(action)){
                    CLog.e(TAG,"等待客服接入");
                    updateChatListUI(createChatInfo(3, mContext.getString(R.string.txt_wait_custom_service),""));
                }else if ("ConnectCustomService".equals(action)){
                    CLog.e(TAG,"客服已接入");
                    updateChatListUI(createChatInfo(3, mContext.getString(R.string.txt_connect_custom_service),""));
                }else if ("FinishCustomService".equals(action)){
                    CLog.e(TAG,"已结束服务");
                    // The session from the message data gives the appraisal card its session id
                    // and a msgId equal to that id as text. This matches the replacement item that
                    // submitAppraise builds, so the submitted result can replace the card.
                    // Unparsable data leaves both fields unset.
                    SessionInfo sessionInfo = (SessionInfo) JsonUtil.parsData(imMsgInfo.data,SessionInfo.class);
                    ChatBeanItem chatBeanItem = createChatInfo(ChatBeanItem.CUSTOM_APPRAISE_TYPE,"","");
                    if (sessionInfo != null){
                        chatBeanItem.sessionId = sessionInfo.sessionId;
                        chatBeanItem.msgId = chatBeanItem.sessionId+"";
                    }
                    updateChatListUI(chatBeanItem);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAppraiseEvent(Event.SelectAppraiseEvent selectAppraiseEvent){
        if (selectAppraiseEvent!=null){
            String action = selectAppraiseEvent.action;
            String value = selectAppraiseEvent.value;
            if ("question".equals(action)){
                // Integer.valueOf throws NumberFormatException for a non-numeric value. The chosen
                // value is kept for every later submission and is not reset after submitting.
                isSovle = Integer.valueOf(value);
                CLog.e("Appraise-question",""+isSovle);
            }else if ("attitude".equals(action)){
                scope = Integer.valueOf(value);
                CLog.e("Appraise-attitude",""+scope);
            }
        }
    }

    /**
     * 刷新list界面，有数据增加
     * @param chatBeanItem
     */
    private void updateChatListUI(ChatBeanItem chatBeanItem){

        // Requires a non-null chat adapter, unlike refreshItem. The item is appended, the list is
        // de-duplicated, and the result is set as the adapter data.
        addChatData(chatBeanItem);
        mChatDatas = RecyclerViewUtil.removeDuplicteChatData(mChatDatas);
        mView.getAdapter().setNewData(mChatDatas);
        // Jumps at once to itemCount - 1 + headerCount. For example, 10 items and 1 header gives
        // position 10. A smooth scroll to the recomputed position follows 100 ms later.
        mView.getRecyclerView().scrollToPosition(mView.getAdapter().getItemCount()-1+mView.getAdapter().getHeaderLayoutCount());

        mView.getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.getRecyclerView().smoothScrollToPosition(mView.getAdapter().getItemCount()-1+mView.getAdapter().getHeaderLayoutCount());
            }
        },100L);
    }

    /**
     * 创建消息数据
     * @param itemType
     * @param content
     * @param imgPath
     */
    private ChatBeanItem createChatInfo(int itemType, String content, String imgPath){
        // Uses the logged-in user's avatar, so a user must be set. Session id and user IM id are
        // only copied once a servicer IM id is known.
        ChatBeanItem item = new ChatBeanItem();
        item.itemType = itemType;
        item.mineAvatar = LoginManager.getInstance().getUser().avatarUrl;
        if (currentSession != null && !StringUtil.isEmpty(currentSession.servicerIMId)){
            item.reservationId = currentSession.sessionId;
            item.sendMsgImId = currentSession.userIMId;
        }
        item.imgPath = imgPath;
        item.content = content;
        return item;
    }

    /**
     * Unlike the three-argument overload, this one fills the session fields for any non-null
     * session and also sets the recorder and group flag.
     */
    private ChatBeanItem createChatInfo(int itemType, String content, String imgPath, Recorder recorder){
        ChatBeanItem item = new ChatBeanItem();
        item.itemType = itemType;
        item.mineAvatar = LoginManager.getInstance().getUser().avatarUrl;
        if (currentSession != null){
            item.reservationId = currentSession.sessionId;
            item.sendMsgImId = currentSession.userIMId;
        }
        item.recorder = recorder;
        item.isGroup = isGroup;
        item.imgPath = imgPath;
        item.content = content;
        return item;
    }

    private List<String> getImagePath(){
        // Collects every non-empty image path in list order, duplicates included, to feed the
        // image viewer.
        List<String> imgPaths = new ArrayList<>();
        if (!Util.isCollectionEmpty(mChatDatas)){
            for (int i = 0; i<mChatDatas.size(); i++){
                ChatBeanItem chatBeanItem = mChatDatas.get(i);
                if (chatBeanItem != null && !StringUtil.isEmpty(chatBeanItem.imgPath)){
                    imgPaths.add(chatBeanItem.imgPath);
                }
            }
        }

        return imgPaths;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
        // The item is read from adapter data by the given position.
        ChatBeanItem chatBeanItem = (ChatBeanItem) adapter.getData().get(position);

        if (chatBeanItem == null){
            return;
        }

        int id = view.getId();
        final int itemType = chatBeanItem.itemType;
        final Drawable originDrawable;
        final AnimationDrawable animation;
        /**
         * 提交评价
         */
        if (id == R.id.btn_submit){
            // The submit button sends the appraisal for the session id stored on that card.
            submitAppraise(chatBeanItem.sessionId);
        }else{
            // An unsent item is flagged sendAgain. It is only resent when a servicer is already
            // known; otherwise this tap just requests a session and a later tap must retry.
            if (!chatBeanItem.sendSuccess){
                chatBeanItem.sendAgain = true;
                String sendMsgImId = "";
                if (currentSession != null && !StringUtil.isEmpty(currentSession.servicerIMId)){
                    sendMsgImId = currentSession.servicerIMId;
                }else {
                    createSession();
                }
                if (!StringUtil.isEmpty(sendMsgImId)){
                    chatBeanItem.reservationId = currentSession.sessionId;
                    ChatMsgUtil.sendMsgAgain(currentSession.sessionId,currentSession.servicerIMId,chatBeanItem,isGroup);
                }
            }else{
                if (chatBeanItem != null && !StringUtil.isEmpty(chatBeanItem.imgPath)){
                    List<String> imgPaths = getImagePath();
                    // indexOf returns the first matching path. A path not found falls back to
                    // opening the first image.
                    int imgPosition = imgPaths.indexOf(chatBeanItem.imgPath);
                    if (imgPosition == -1){
                        imgPosition = 0;
                    }
                    IntentUtil.startShowImage(mContext,imgPaths,imgPosition);
                }else if (chatBeanItem.recorder!=null && !StringUtil.isEmpty(chatBeanItem.recorder.filePath)){
                    int animId = 0;
                    // Any previously animating voice view is reset to the static icon for the
                    // tapped item's side before the new animation starts.
                    if (mAnimView != null){
                        if (itemType == ChatBeanItem.RIGHT_TYPE){
                            animId = R.drawable.icon_voice_right;
                        }else if (itemType == ChatBeanItem.LEFT_TYPE){
                            animId = R.drawable.icon_voice_left;
                        }
                        mAnimView.setBackgroundResource(animId);
                        mAnimView = null;
                    }

                    mAnimView = view.findViewById(R.id.id_recorder_anim);
                    // The background is captured before the animation is set, so completion can
                    // restore it.
                    originDrawable = mAnimView.getBackground();
                    if (itemType == ChatBeanItem.RIGHT_TYPE){
                        mAnimView.setBackgroundResource(R.drawable.play_right_anim);
                    }else if (itemType == ChatBeanItem.LEFT_TYPE){
                        mAnimView.setBackgroundResource(R.drawable.play_left_anim);
                    }
                    // The play_right_anim or play_left_anim backgrounds are animation drawables
                    // and are cast as such. A tapped item that is neither left nor right type
                    // keeps its current background, which must then also be one.
                    animation = (AnimationDrawable) mAnimView.getBackground();
                    animation.start();
                    MediaManager.playSound(chatBeanItem.recorder.filePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback completes, the captured background is put back and the
                            // animation is stopped.
                            mAnimView.setBackground(originDrawable);
                            animation.stop();
                        }
                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseTabFunctionEvent(Event.CloseTabFunctionEvent closeTabFunctionEvent){
        if (closeTabFunctionEvent!= null){
            // Closes the more-actions panel by passing true.
            plusAction(true);
        }
    }

    /**
     * 点击功能按钮的回调
     * @param chatTabFunctionClickEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatTabFunctionClickEvent(Event.ChatTabFunctionClickEvent chatTabFunctionClickEvent){
        if (chatTabFunctionClickEvent!= null){
            int tag = chatTabFunctionClickEvent.tag;
            // Tags are compared with entries of the function_list_text config. The first entry
            // opens the image picker, the second the camera, and the eighth ends the session. A
            // tag matching neither of the first two needs at least eight entries to avoid an index
            // error.
            int[] functionIds = Util.getStringConfig(mContext, R.array.function_list_text);
            if (tag == functionIds[0]){
                openPic();
            }else if (tag == functionIds[1]){
                openCarema();
            }else if (tag == functionIds[7]){
                finishSession();
            }
        }
    }
}
