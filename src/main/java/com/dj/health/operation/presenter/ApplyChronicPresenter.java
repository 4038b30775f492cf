/*
 * Collects an application for a chronic-condition prescription: a patient chosen from a list,
 * selected diseases, up to SELECT_COUNT photos and a description. The filled
 * SubmitChronicPrescReqInfo is then handed to the next screen. Photos picked through TakephotoUtil
 * come back as a TakePhotoResultEvent, so subscribe must run first; they are added to a grid whose
 * last cell is an empty Uri acting as the add button, and each is uploaded at once. Upload results
 * are kept in a map keyed by a position unique per picked photo, and deleting a photo removes its
 * entry. clickNext gathers the remaining URLs into the request, and bindData starts the patient
 * and disease requests.
 */
package com.dj.health.operation.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dj.health.DJHealthApplication;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.PatientInfo;
import com.dj.health.bean.UploadImageInfo;
import com.dj.health.bean.request.SubmitChronicPrescReqInfo;
import com.dj.health.constants.Event;
import com.dj.health.operation.inf.IApplyChronicContract;
import com.dj.health.tools.IntentUtil;
import com.dj.health.tools.PermissionManager;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.takephoto.TakephotoUtil;
import com.dj.health.utils.CLog;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.SystemUtils;
import com.dj.health.utils.ToastUtil;
import com.dj.health.utils.Util;
import com.ha.cjy.common.ui.dialog.LoadingDialog;
import com.ha.cjy.common.util.permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ApplyChronicPresenter implements IApplyChronicContract.IPresenter {

    /**
     * Photo limit; the picker is asked for the limit minus the photos currently kept, e.g. 10 - 3
     * = 7.
     */
    public final static int SELECT_COUNT = 10;

    private IApplyChronicContract.IView mView;
    private Context mContext;
    /**
     * Preferred patient id; when the patient list loads, the matching patient becomes current, and
     * otherwise the first one does.
     */
    private String patientId;
    /**
     * Patient whose id goes into the request, set by the list load or a row tap; if it is still
     * null in clickNext, the exception is caught and the screen stays open.
     */
    private PatientInfo mCurrentPatient;
    /**
     * Photos currently kept, reset to mSelectedImages.size() whenever that list changes.
     */
    private int mSelectedCount;
    private int mPickedCount;//选过的图片数，含已删除的
    /**
     * State of the confirmation checkbox; clickNext refuses to continue while it is false.
     */
    private boolean isChecked = false;
    /**
     * Created once in initData and filled step by step: diseases by clickDiseases, imgs,
     * patient_id and desc by clickNext.
     */
    private SubmitChronicPrescReqInfo mRequestInfo;
    private List<String> mImageUrls = new ArrayList<>();
    private List<Uri> mSelectedImages = new ArrayList<>();
    /**
     * Upload outcome per position: an UploadImageInfo on success, null on failure.
     */
    private HashMap<Integer, UploadImageInfo> mUploadSuccessList = new HashMap<Integer, UploadImageInfo>();

    public ApplyChronicPresenter(IApplyChronicContract.IView view, Context context) {
        mView = view;
        mContext = context;

        initData();
    }

    @Override
    public void bindData(String patientId) {
        this.patientId = patientId;
        getPatientList();
        getDiseaseList();
    }

    private void initData() {
        mRequestInfo = new SubmitChronicPrescReqInfo();
        mView.getPatientAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a patient makes it current and highlights its row.
                PatientInfo patientInfo = (PatientInfo) adapter.getData().get(position);
                mCurrentPatient = patientInfo;
                mView.getPatientAdapter().setSelectPosition(position);
            }
        });

        mView.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Uri uri = (Uri) adapter.getData().get(position);
                // Only the empty trailing Uri opens the picker; tapping a real photo does nothing.
                if (StringUtil.isEmpty(uri.toString())) {
                    takePhoto();
                }
            }
        });

        mView.getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    Uri uri = (Uri) adapter.getData().get(position);
                    // The photo leaves the grid, the upload results and the kept list together;
                    // mPickedCount is not lowered, so positions handed out later stay unique.
                    adapter.remove(position);
                    removeUpload(uri);
                    if (!Util.isCollectionEmpty(mSelectedImages)) {
                        int removeIndex = mSelectedImages.indexOf(uri);
                        // indexOf gives -1 when the uri is not in the kept list, and then the
                        // count is left unchanged.
                        if (removeIndex > -1 && removeIndex <= mSelectedImages.size() - 1) {
                            mSelectedImages.remove(removeIndex);
                            mSelectedCount = mSelectedImages.size();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Seeds the grid with the empty Uri that serves as the add button.
        mView.getAdapter().addData(new Uri.Builder().build());
    }

    //从上传结果里面删除图片
    private void removeUpload(Uri uri) {
        // Looks for the entry whose uriKey equals the deleted photo; failed uploads hold null, are
        // skipped, and stay in the map.
        for (Map.Entry<Integer, UploadImageInfo> entry : mUploadSuccessList.entrySet()) {
            UploadImageInfo uploadImageInfo = entry.getValue();
            if (uploadImageInfo != null&&uri.equals(uploadImageInfo.uriKey)) {
                mUploadSuccessList.remove(entry.getKey());
                CLog.e("removeUpload", "删除图片：" + uploadImageInfo.uriKey + ",地址url=" + uploadImageInfo.imageUrl);
                // Stopping right after the removal keeps the loop from advancing an iterator over
                // a map that has just changed, which HashMap would reject.
                break;
            }
        }
    }

    public void takePhoto(){
        // mContext is cast to Activity, so picking photos needs an Activity context.
        PermissionManager.requestStorage((Activity) mContext, new PermissionCallback() {
            @Override
            public void grantPermission(@NonNull String[] permissions) {
                // Asks the picker for no more than the remaining free slots.
                TakephotoUtil.openImage(mContext,SELECT_COUNT - mSelectedCount);
            }

            @Override
            public void denyPermission(@NonNull String[] permissions) {
                // Both denial callbacks show the same toast and change nothing else.
                ToastUtil.showToast(DJHealthApplication.getInstance(), "选择图片需要开启存储权限");
            }

            @Override
            public void denyNotRemindPermission(@NonNull String[] permissions) {
                ToastUtil.showToast(DJHealthApplication.getInstance(), "选择图片需要开启存储权限");
            }

            @Override
            public void isFinish(boolean isFinish) {

            }
        });
    }

    private void onResultActivity(List<Uri> imageList) {
        List<Uri> adapterList = new ArrayList<>();
        // Rebuilds the grid from the kept photos with the empty add cell appended last.
        mSelectedCount = mSelectedImages.size();
        adapterList.addAll(mSelectedImages);
        adapterList.add(new Uri.Builder().build());
        mView.getAdapter().setNewData(adapterList);
        // At the limit the adapter also gets a full refresh after setNewData.
        if (mSelectedCount == SELECT_COUNT) //选满上限时刷新列表
        {
            mView.getAdapter().notifyDataSetChanged();
        }
        // Only the newly picked uris are uploaded; earlier photos are not sent again.
        uploadPicture(imageList);
    }

    //选择了图片，开始上传
    private void uploadPicture(List<Uri> imageList) {
        if (!Util.isCollectionEmpty(imageList)) {
            for (int i = 0; i < imageList.size(); i++) {
                final Uri uri = imageList.get(i);
                String filePath = SystemUtils.getRealFilePath(mContext, imageList.get(i));
                // A uri with no readable file path is skipped and never uploaded.
                if (!StringUtil.isEmpty(filePath)) {
                    final File file = new File(filePath);
                    // Positions continue after all the images picked earlier, deleted ones included,
                    // so no two images share one. Example: 3 earlier and 2 new gives a count of 5,
                    // so the new images get 5 - 2 = 3 and 4. An image with no resolvable path
                    // still uses up its i, leaving a gap.
                    int position = mPickedCount - imageList.size();
                    if (position <= 0)
                        position = 0;
                    position += i;
                    CLog.e("uploadPicture", "文件路径:" + file.getAbsolutePath());
                    requestUpload(uri, position, file);
                }
            }
        }
    }

    //请求文件上传
    private void requestUpload(final Uri uri, final int position, final File file) {
        try {
            // Each photo uploads separately, and results may arrive in any order; the position
            // ties each result to its photo.
            HttpUtil.uploadPicture(file).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    CLog.e("图片上传", position + ":" + file.getAbsolutePath() + "完成");
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // A failure still takes the slot, but with null, so checkUploadResult leaves
                    // that photo out.
                    mUploadSuccessList.put(position, null);
                }

                @Override
                public void onNext(Object o) {
                    ResultInfo resultInfo = (ResultInfo) o;
                    UploadImageInfo uploadImageInfo = new UploadImageInfo();
                    // The server result is used as the image URL; uriKey lets removeUpload find
                    // this entry if the photo is deleted.
                    uploadImageInfo.imageUrl = (String) resultInfo.result;
                    uploadImageInfo.uriKey = uri;
                    mUploadSuccessList.put(position, uploadImageInfo);
                    CLog.e("图片上传", position + ":" + file.getAbsolutePath() + "成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查上传结果
    private void checkUploadResult() {
        // Rebuilt on each call, so a retried clickNext sends each URL once. HashMap iteration
        // order is unspecified, so the URL order need not follow image positions.
        mImageUrls.clear();
        for (Map.Entry<Integer, UploadImageInfo> entry : mUploadSuccessList.entrySet()) {
            UploadImageInfo value = entry.getValue();
            if (value != null) {
                mImageUrls.add(value.imageUrl);
                CLog.e("checkUploadResult", "位置:" + entry.getKey() + ",图片url：" + entry.getValue());
            }
        }
        // imgs is assigned only when at least one upload succeeded.
        if (!Util.isCollectionEmpty(mImageUrls))
            mRequestInfo.imgs = mImageUrls;
    }

    private void finish() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    //检查慢病人群
    private void checkPatient() {
        try {
            LoadingDialog.showLoading(mContext);
            // On success both the patient and the disease lists are reloaded.
            HttpUtil.checkChronicPatient(patientId).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    LoadingDialog.hideLoading();
                    getPatientList();
                    getDiseaseList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }
    }

    /**
     * 获取疾病列表
     */
    private void getDiseaseList() {
        try {
            // The loaded diseases go to the view for selection, and the user's choices come back
            // through clickDiseases.
            HttpUtil.getChronicDiseaseList("").subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    // Hides the loading dialog that getPatientList showed, since the two requests
                    // run side by side.
                    LoadingDialog.hideLoading();
                    ResultInfo resultInfo = (ResultInfo) o;
                    if(resultInfo != null && resultInfo.result != null) {
                        List<BaseKeyVauleInfo> result = (List<BaseKeyVauleInfo>) resultInfo.result;
                        mView.setDiseases(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }
    }

    /**
     * 获取我的患者列表
     */
    private void getPatientList() {
        try {
            LoadingDialog.showLoading(mContext);
            // Sends the logged-in access token; GetMyPatientListSubscriber handles the response.
            HttpUtil.getMyPaitientList(LoginManager.getInstance().getAccessToken(), "").subscribe(new GetMyPatientListSubscriber());
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hideLoading();
        }
    }

    /**
     * Fills the patient adapter and decides which patient is current.
     */
    class GetMyPatientListSubscriber extends Subscriber {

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
            ResultInfo info = (ResultInfo) o;
            if (info != null) {
                List<PatientInfo> list = (List<PatientInfo>) info.result;
                mView.getPatientAdapter().setNewData(list);
                if (!Util.isCollectionEmpty(list)) {
                    // The first patient is the default, replaced by the one whose id as text
                    // equals patientId, e.g. id 12 matches "12".
                    mCurrentPatient = list.get(0);
                    for (int i = 0; i < list.size(); i++) {
                        final PatientInfo patientInfo = list.get(i);
                        if (!TextUtils.isEmpty(patientId) && patientId.equals(patientInfo.id + "")) {
                            mCurrentPatient = patientInfo;
                            break;
                        }
                    }
                } else {
                    LoadingDialog.hideLoading();
                }
            }
        }
    }

    @Override
    public void clickCheckBox(boolean isChecked) {
        this.isChecked = isChecked;

    }

    @Override
    public void clickDiseases(List<BaseKeyVauleInfo> selectDiseases) {
        setDiseasesData(selectDiseases);

    }

    @Override
    public void clickNext() {
        // Nothing is collected until the box is ticked; after that, URLs, patient and description
        // are added before the request moves on and this screen closes.
        if (!isChecked) {
            ToastUtil.showToast(mContext, "请先勾选我确认已在医院就诊过，并已明确用药方案");
            return;
        }
        try {
            checkUploadResult();
            mRequestInfo.patient_id = String.valueOf(mCurrentPatient.id);
            mRequestInfo.desc = mView.getDesc();
            IntentUtil.startChronicHistory(mContext, mRequestInfo);
            finish();
        } catch (Exception e) {
            LoadingDialog.hideLoading();
            e.printStackTrace();
        }
    }

    private void setDiseasesData(List<BaseKeyVauleInfo> selectDiseases) {
        try {
            // Reuses the existing list or creates one, then replaces its contents, so repeated
            // selections never pile up.
            if (Util.isCollectionEmpty(mRequestInfo.diseases))
                mRequestInfo.diseases = new ArrayList<>();
            else
                mRequestInfo.diseases.clear();
            mRequestInfo.diseases.addAll(selectDiseases);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhotoResultEvent(Event.TakePhotoResultEvent event) {
        if (event != null) {
            // Must run before onResultActivity, which sizes the grid from mSelectedImages and
            // computes upload positions from mPickedCount.
            mSelectedImages.addAll(event.uris);
            // Counts every photo ever picked, deleted ones included, which the positions in
            // uploadPicture rely on.
            mPickedCount += event.uris.size();
            onResultActivity(event.uris);
        }
    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }
}
