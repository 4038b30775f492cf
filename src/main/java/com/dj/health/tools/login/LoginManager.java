/*
 * Keeps one login session for the app. A login method stores the credentials, picks the doctor or
 * patient request from HttpUtil by the build flag, and hands the reply to LoginSubscriber, which
 * feeds loginResult. On success loginResult copies the tokens from the reply into fields and
 * stores them with the account details through SharedPreUtil. It then fetches the profile and IM
 * token for the current build and posts a LoginResultEvent on EventBus. Tokens and user info are
 * read from memory first and then from storage, and logout or a token refresh goes through the
 * same fields and stored keys.
 */
package com.dj.health.tools.login;

import android.content.Context;
import android.util.Base64;

import com.dj.drawbill.constants.Configs;
import com.dj.health.DJHealthApplication;
import com.dj.health.bean.DoctorEditInfo;
import com.dj.health.bean.TokenInfo;
import com.dj.health.bean.UserInfo;
import com.dj.health.bean.response.RegisterResponseInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.im.IMManager;
import com.dj.health.tools.push.JPushManager;
import com.dj.health.utils.CLog;
import com.dj.health.utils.JsonUtil;
import com.dj.health.utils.SharedPreUtil;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.ToastUtil;
import com.ha.cjy.common.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import rx.Subscriber;

public class LoginManager {

    /**
     * Created lazily by getInstance; every caller shares this one object and its login state.
     */
    private static LoginManager mInstance;
    /**
     * Holds the tokens and user info from the last login or refresh reply. It is null until a
     * reply arrives or checkLoginInfo creates an empty one, and clearUser resets it to null.
     */
    private RegisterResponseInfo mLoginResultInfo;//user info
    /**
     * The code uses "1" for prefix-account login, "2" for SMS login and "3" for ID login; save()
     * stores it under "loginType" and logout resets it to "1".
     */
    private String mLoginType = "1";//化验单，还是证件登陆，还是手机登陆
    private String mPrefix = "";//非证件登陆的账号前缀
    private String mIdcardType = "";//证件登陆的账号类型
    private String mAccount = "";//登陆的账号,包括三种登陆方式
    private String mPassword = "";//登陆的密码
    private int mReservationId = -1;//预约挂号的id，默认为-1
    private String accessToken;//接口token
    private String refreshToken;//接口refreshToken
    private TokenInfo mTokenInfo;//IM token

    private LoginManager() {

    }

    public int getReservationId() {
        return mReservationId;
    }

    /**
     * Accepts any int; clearReservation and clearUser put back the -1 default.
     */
    public void setReservationId(int mReservationId) {
        this.mReservationId = mReservationId;
    }

    public void clearReservation() {
        this.mReservationId = -1;
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from both constructing it.
     */
    public static LoginManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 自动登陆
     */
    public void autoLogin() {
        // isLogin loads the stored token and creates the info object, so loginResult(true) works
        // on stored tokens alone and refetches the profile and IM token.
        if(isLogin()) {
            loginResult(true);
        }
    }

    /**
     * 普通化验单号账号登陆
     */
    public void login(String prefix, String account, String password) {
        try {
            // Each login entry sets the type first, because a reply may call save(), which stores
            // this value.
            mLoginType = "1";
            this.mPrefix = prefix;
            this.mAccount = account;
            this.mPassword = password;
            if(DJHealthApplication.APP_VERSION_DOCTOR) {
                // Uses the same LoginSubscriber flow as the other login methods, so success and
                // failure both end in loginResult. Exceptions thrown while building the request
                // are only printed, and no result event is posted.
                HttpUtil.loginByDoctor(this.mPrefix, this.mAccount, this.mPassword).subscribe(new LoginSubscriber());
            }else{
                HttpUtil.loginByPatient(this.mPrefix, this.mAccount, this.mPassword).subscribe(new LoginSubscriber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(String prefix, String account, String password, String vCode, String vCodeKey) {
        try {
            mLoginType = "1";
            this.mPrefix = prefix;
            this.mAccount = account;
            this.mPassword = password;
            if(DJHealthApplication.APP_VERSION_DOCTOR) {
                HttpUtil.loginByDoctor(this.mPrefix, this.mAccount, this.mPassword, vCode, vCodeKey).subscribe(new LoginSubscriber());
            }else{
                HttpUtil.loginByPatient(this.mPrefix, this.mAccount, this.mPassword, vCode, vCodeKey).subscribe(new LoginSubscriber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 身份证号或就诊卡号登陆
     */
    public void loginByIdcard(String idcardType, String account, String password, String vCode, String vCodeKey) {
        try {
            // Fills mIdcardType instead of mPrefix; mPrefix keeps whatever an earlier login left
            // in it.
            mLoginType = "3";
            this.mIdcardType = idcardType;
            this.mAccount = account;
            this.mPassword = password;
            if(DJHealthApplication.APP_VERSION_DOCTOR) {
                HttpUtil.loginByDoctorIdcard(this.mIdcardType, this.mAccount, this.mPassword, vCode, vCodeKey).subscribe(new LoginSubscriber());
            }else{
                HttpUtil.loginByPatientIdcard(this.mIdcardType, this.mAccount, this.mPassword, vCode, vCodeKey).subscribe(new LoginSubscriber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信登陆
     */
    public void loginBySmscode(Context context, String prefix, String account, String smscode, String smskey) {
        try {
            // No password is kept here, so mPassword keeps its previous value. The doctor request
            // omits smskey and the login type, while the patient request sends both.
            mLoginType = "2";
            this.mPrefix = prefix;
            this.mAccount = account;
            if(DJHealthApplication.APP_VERSION_DOCTOR) {
                HttpUtil.loginByDoctorSmscode(this.mPrefix, this.mAccount, smscode).subscribe(new LoginSubscriber());
            }else{
                HttpUtil.loginByPatientSmscode(this.mPrefix, this.mAccount, smscode, smskey,mLoginType).subscribe(new LoginSubscriber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        try {
            // LogoutSubscriber dismisses the dialog on both success and error. The catch dismisses
            // it too, for when the request cannot even be built.
            LoadingDialog.show(DJHealthApplication.getApp());
            // Local state is cleared only when the server reply arrives; on error the user stays
            // logged in here.
            HttpUtil.logout(getAccessToken()).subscribe(new LogoutSubscriber());
        } catch (Exception e) {
            LoadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * 获取接口refreshToken
     */
    public String getRefreshToken() {
        // checkLoginInfo must run first, because the token is mirrored into mLoginResultInfo
        // below.
        checkLoginInfo();
        if (StringUtil.isEmpty(refreshToken)) {
            // Falls back to the stored value when the field is empty, for example after a restart.
            refreshToken = SharedPreUtil.getString(DJHealthApplication.getInstance(), "refresh_token");
        }
        if (StringUtil.isEmpty(refreshToken)) {
            // Normalises a missing value to "" so callers never get null.
            refreshToken = "";
        }
        mLoginResultInfo.refreshToken = refreshToken;
        return refreshToken;
    }
    /**
     * 获取接口token
     */
    public String getAccessToken() {
        // Same lazy load as getRefreshToken, reading the "token" key.
        checkLoginInfo();
        if (StringUtil.isEmpty(accessToken)) {
            accessToken = SharedPreUtil.getString(DJHealthApplication.getInstance(), "token");

        }
        if (StringUtil.isEmpty(accessToken)) {
            accessToken = "";
        }
        mLoginResultInfo.accessToken = accessToken;
        return accessToken;
    }

    public boolean isLogin() {
        // True only when the memory field or the stored "token" key holds a non-empty value.
        return !StringUtil.isEmpty(getAccessToken());
    }

    /**
     * 检查用户信息是否存在
     */
    private void checkLoginInfo() {
        // Creates an empty holder so getters can write into it without null checks; tokens and
        // user info then come from storage.
        if (null == mLoginResultInfo) {
            mLoginResultInfo = new RegisterResponseInfo();
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUser() {
        checkLoginInfo();
        // On the first call after a restart, this parses the "user_info" JSON saved by setUserInfo
        // and caches the result.
        if (null == mLoginResultInfo.userInfo) {
            UserInfo userInfo = (UserInfo) JsonUtil.parsData(SharedPreUtil.getString(DJHealthApplication.getInstance(), "user_info"), UserInfo.class);
            mLoginResultInfo.userInfo = userInfo;
        }
        return mLoginResultInfo.userInfo;
    }

    public TokenInfo getIMToken() {
        // Returns an empty TokenInfo before any IM token has been fetched, so callers such as isMe
        // never receive null.
        if(null == mTokenInfo) {
            mTokenInfo = new TokenInfo();
        }
        return mTokenInfo;
    }

    public long getUserId() {
        // getUser() can return null when nothing is stored, and this dereference relies on a user
        // being present.
        return getUser().userId;
    }

    /**
     * 清空用户信息，退出登陆
     */
    public void clearUser() {
        // Nulling first means the save() inside outLogin makes a fresh empty holder through
        // checkLoginInfo instead of reusing the old tokens.
        mLoginResultInfo = null;
        clearReservation();
        // Does the IM logout, storage wipe and LogoutEvent.
        outLogin();
    }

    /**
     * 退出登陆
     */
    private void outLogin() {
        // The IM session is closed before the tokens are wiped.
        IMManager.getInstance().logout();
        mLoginType = "1";
        mIdcardType = "";
        mPrefix = "";
        mPassword = "";
        // The fields are blanked and the stored keys overwritten before save(). Otherwise
        // getAccessToken inside save() would find an empty field, reload the old stored token and
        // write it back. mAccount is not cleared, so the saved account survives logout.
        accessToken = "";
        refreshToken = "";
        SharedPreUtil.put(DJHealthApplication.getInstance(), "token", accessToken);
        SharedPreUtil.put(DJHealthApplication.getInstance(), "refresh_token", refreshToken);
        SharedPreUtil.put(DJHealthApplication.getInstance(), "user_info", "");
        mTokenInfo = null;
        // Writes the reset type, prefix and ID type. The password becomes the hash of "".
        save();
        EventBus.getDefault().post(new Event.LogoutEvent());
    }


    /**
     * 登陆结果
     */
    private void loginResult(boolean isSuccess) {
        // A failed result skips every step and only posts LoginResultEvent(false).
        if (isSuccess) {
            if (null != mLoginResultInfo) {
                // The getters also mirror their values into mLoginResultInfo, so on auto login
                // these are the same tokens copied back.
                accessToken = mLoginResultInfo.accessToken;
                refreshToken = mLoginResultInfo.refreshToken;
                setUserInfo(mLoginResultInfo.userInfo);
            }
            // Stores the tokens before the follow-up requests below are sent.
            save();
            if (DJHealthApplication.APP_VERSION_DOCTOR) {
                // true marks the UpdateUserInfoEvent as coming from login.
                getDoctorInfo(true);//医生信息
                getDoctorIM();
            } else {
                getUserInfo(true);//用户信息
                getPatientIM();
            }
            // Called after save(), so it returns the token just stored.
            Configs.emptyString = getAccessToken();//获取登录的token
        }
        // Posted for every outcome, success or failure, and always after the follow-up requests
        // have been sent. Their replies arrive later.
        EventBus.getDefault().post(new Event.LoginResultEvent(isSuccess));
    }


    /**
     * 获取医生信息
     */
    public void getDoctorInfo(final boolean fromLogin) {
        try {
            HttpUtil.getDoctorInfo().subscribe(new Subscriber() {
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
                    // The reply is cast to DoctorEditInfo and mapped into a UserInfo, with the
                    // numeric id turned into a String by concatenation.
                    DoctorEditInfo doctorInfo = (DoctorEditInfo) resultInfo.result;
                    if (null != doctorInfo) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.id = doctorInfo.id+"";
                        userInfo.userName = doctorInfo.name;
                        userInfo.avatarUrl = doctorInfo.avatarUrl;
                        userInfo.cardNumber = doctorInfo.cardNumber;
                        LoginManager.getInstance().setUserInfo(userInfo);
                    }
                    // Posted even when the result is null, so listeners refresh whatever user info
                    // is already held.
                    EventBus.getDefault().post(new Event.UpdateUserInfoEvent(fromLogin));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final boolean fromLogin) {
        try {
            HttpUtil.getUserInfo().subscribe(new Subscriber() {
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
                    // Unlike the doctor path, the result is used as a UserInfo directly.
                    UserInfo userInfo = (UserInfo) resultInfo.result;
                    if (null != userInfo) {
                        LoginManager.getInstance().setUserInfo(userInfo);
                    }
                    EventBus.getDefault().post(new Event.UpdateUserInfoEvent(fromLogin));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取病人IM信息
     */
    public void getPatientIM() {
        try {
            HttpUtil.getPatientToken().subscribe(new Subscriber() {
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
                    if (null != resultInfo) {
                        // Stored first so that getIMToken and isMe see the new id.
                        mTokenInfo = (TokenInfo) resultInfo.result;
                        //获取激光注册ID，并提交
                        String registerId = JPushManager.getInstance().getRegisterId();
                        // Skipped when the push library has no register id yet.
                        if(!StringUtil.isEmpty(registerId)) {
                            CLog.e("推送注册id", registerId);
                            submitJpushDeviceId(registerId);
                        }

                        // The IM login uses the id and token from the reply just stored.
                        IMManager.getInstance().login(mTokenInfo.imId, mTokenInfo.imToken);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取医生IM信息
     */
    public void getDoctorIM() {
        try {
            HttpUtil.getDoctorToken().subscribe(new Subscriber() {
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
                    if (null != resultInfo) {
                        // Same order as getPatientIM: store the token, submit the push id, then
                        // log in to IM.
                        mTokenInfo = (TokenInfo) resultInfo.result;
                        //获取激光注册ID，并提交
                        String registerId = JPushManager.getInstance().getRegisterId();
                        if(!StringUtil.isEmpty(registerId)) {
                            CLog.e("推送注册id", registerId);
                            submitJpushDeviceId(registerId);
                        }
                        IMManager.getInstance().login(mTokenInfo.imId, mTokenInfo.imToken);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新的token
     */
    public void requestRefreshToken(){
        try {
            if(DJHealthApplication.APP_VERSION_DOCTOR) {
                HttpUtil.getDoctorRefreshToken().subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed refresh posts LoginResultEvent(false) but leaves the stored
                        // tokens in place.
                        loginResult(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        ResultInfo resultInfo = (ResultInfo) o;
                        if(null != resultInfo) {
                            RegisterResponseInfo data = (RegisterResponseInfo) resultInfo.result;
                            // A null result still reaches refreshTokenData, which treats it as a
                            // failure.
                            refreshTokenData(data);
                        }
                    }
                });
            }else {
                HttpUtil.getRefreshToken().subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loginResult(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        ResultInfo resultInfo = (ResultInfo) o;
                        if(null != resultInfo) {
                            RegisterResponseInfo data = (RegisterResponseInfo) resultInfo.result;
                            refreshTokenData(data);
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    class LoginSubscriber extends Subscriber {

        /**
         * Set only by the second constructor.
         */
        private boolean isAuto;

        public LoginSubscriber() {
        }

        public LoginSubscriber(boolean isAuto) {
            this.isAuto = isAuto;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // Turns any network or parse error into a failed login event.
            loginResult(false);
        }

        @Override
        public void onNext(Object o) {
            ResultInfo resultInfo = (ResultInfo) o;
            if (null != resultInfo) {
                // Replaces the whole holder with the server reply; loginResult then reads the
                // tokens and user info from it.
                mLoginResultInfo = (RegisterResponseInfo) resultInfo.result;
                loginResult(true);
                // Runs after loginResult, so the account is stored again after save() has already
                // written it.
                saveAccount();
            }
        }
    }

    /**
     * Only the two tokens are copied, and the held user info is kept. loginResult(true) then
     * refetches the profile and IM token just like a fresh login.
     */
    public void refreshTokenData(RegisterResponseInfo data){
        if (null == data) {
            loginResult(false);
        } else {
            checkLoginInfo();
            mLoginResultInfo.accessToken = data.accessToken;
            mLoginResultInfo.refreshToken = data.refreshToken;
            loginResult(true);
        }
    }

    private void save() {
        // Goes through the getters, so an empty field is first refilled from storage before being
        // written back.
        SharedPreUtil.put(DJHealthApplication.getInstance(), "token", getAccessToken());
        SharedPreUtil.put(DJHealthApplication.getInstance(), "refresh_token", getRefreshToken());
        SharedPreUtil.put(DJHealthApplication.getInstance(), "loginType", mLoginType);
        SharedPreUtil.put(DJHealthApplication.getInstance(), "idcardType", mIdcardType);
        SharedPreUtil.put(DJHealthApplication.getInstance(), "prefix", mPrefix);
        SharedPreUtil.put(DJHealthApplication.getInstance(), "account", mAccount);
        // Only a salted hash is stored. Because the salt is new on every call, saving the same
        // password twice gives two different strings.
        SharedPreUtil.put(DJHealthApplication.getInstance(), "password", hashPassword(mPassword));

    }

    /**
     * 密码只保存加盐哈希(盐:哈希，Base64)，不保存可还原的密码
     */
    private static String hashPassword(String password) {
        try {
            // Salt of 16 bytes and a 256-bit key from 10000 iterations. As Base64 that is 24 chars
            // for the salt and 44 for the hash, so a result is 24 + 1 + 44 = 69 chars.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // The stored password becomes "" if the algorithm is unavailable on the device.
            return "";
        }
    }

    public void saveAccount() {
        // Writes only the account key, so the other saved fields are left unchanged.
        SharedPreUtil.put(DJHealthApplication.getInstance(), "account", mAccount);
    }

    public void savePassword(String pwd) {
        // mPassword is also updated so a later save() hashes this value.
        mPassword = pwd;
        SharedPreUtil.put(DJHealthApplication.getInstance(), "password", hashPassword(mPassword));
    }

    public void submitJpushDeviceId(String registerId) {
        // The build flag picks the endpoint, following the same split as login.
        if(DJHealthApplication.APP_VERSION_DOCTOR) {
            submitDoctorJpushId(registerId);
        }else {
            submitPatientJpushId(registerId);
        }
    }

    /**
     * 提交病人激光registerId给后台
     */
    public void submitPatientJpushId(String registerId) {
        try {
            HttpUtil.getPatientJpushId(registerId).subscribe(new Subscriber() {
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

    /**
     * 提交医生激光registerId给后台
     */
    public void submitDoctorJpushId(String registerId) {
        //提交给后台
        try {
            HttpUtil.getDoctorJpushId(registerId).subscribe(new Subscriber() {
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

    /**
     * 是否是本人登陆
     */
    public boolean isMe(String userName){
        // Returns false for a null or empty name before comparing.
        if(StringUtil.isEmpty(userName)) {
            return false;
        }
        // Matches against the IM id, not the login account. Before an IM token arrives, it
        // compares against the id of an empty TokenInfo.
        if(userName.equals(getIMToken().imId)) {
            return true;
        }else {
            return false;
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        // Does nothing, not even storing, while no info holder exists, for example right after
        // clearUser.
        if (null != mLoginResultInfo) {
            mLoginResultInfo.userInfo = userInfo;
            // Stored as JSON so getUser can restore it after a restart.
            SharedPreUtil.put(DJHealthApplication.getInstance(), "user_info", JsonUtil.objectToString(userInfo));
        }
    }

    class LogoutSubscriber extends Subscriber {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            LoadingDialog.dismiss();
        }

        @Override
        public void onNext(Object o) {
            // The dialog is closed before clearUser posts LogoutEvent.
            LoadingDialog.dismiss();
            ToastUtil.showToast(DJHealthApplication.getInstance(), "退出成功");
            clearUser();
        }
    }

    public String getAccount() {
        // Reads the stored key, not mAccount, so it returns the account saved by the last login
        // even after logout.
        return SharedPreUtil.getString(DJHealthApplication.getApp(), "account");
    }

}
