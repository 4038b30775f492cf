package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.bean.UserInfo;
import com.dj.health.constants.Event;
import com.dj.health.tools.http.HttpUtil;
import com.dj.health.tools.http.ResultInfo;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.tools.push.JPushManager;
import com.dj.health.utils.SharedPreUtil;
import com.dj.health.views.dialog.LoginDialog;
import com.dj.server.AccountApi;
import com.dj.server.Sessions;
import com.netease.nimlib.sdk.ImClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;

/**
 * Register, forgot password, log in and the session, from the home screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eight letters and digits, which fits the password rule the complete screen enforces.
     */
    private static final String PASSWORD = "abc12345";
    /**
     * Every built controller is kept so that tearDown can destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private AccountApi accounts;
    private HomeActivity home;

    @Before
    public void setUp() {
        accounts = AccountApi.of(TestSupport.server());
        // LoginManager and the IM client outlive a test, so both are logged out before home is
        // built.
        TestSupport.logOut();
        ImClient.logout();
        home = start(HomeActivity.class, null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the lifecycle through resume, so views exist and click handlers are attached.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The screen the activity opened last. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // The asserted class name catches a tap that opened a different screen than the test
        // expects.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** A logged-out tap on a tab asks to log in; the prompt opens the login screen. */
    private NewLoginActivity openLogin(int tab) {
        // Clearing the recorded dialogs ensures the wait sees only a prompt raised by this tap.
        ShadowDialog.reset();
        home.findViewById(tab).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
        return next(home, NewLoginActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one does not
        // satisfy the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A refused log-in: the server's reason, then the log-in screen's own 账号或密码错误. */
    private static void waitForRefusedLogIn(String reason) {
        // The log-in screen's own message comes after the server's reason, so waiting on it first
        // lets showedToast then find the earlier toast among all those shown.
        waitForToast("账号或密码错误");
        assertTrue(ShadowToast.showedToast(reason));
    }

    private static String newPhone() {
        // nextInt(90000000) gives 0 to 89999999; adding 10000000 gives eight digits, so the whole
        // number has eleven.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Step 1 up to the SMS code sent: phone, the code of the picture, send (the countdown runs). */
    private RegisterActivity step1(NewLoginActivity login, int link, String phone) {
        click(login, link);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The picture code arrives asynchronously, and its bitmap is expected to be 120 pixels
        // wide.
        waitUntil(() -> ((ImageView) register.findViewById(R.id.iv_pic)).getDrawable() != null);
        assertEquals(120, ((BitmapDrawable) ((ImageView) register.findViewById(R.id.iv_pic)).getDrawable()).getBitmap().getWidth());
        type(register, R.id.et_phone, phone);
        // The code is typed in lower case, so this step passes only if the code check ignores
        // case.
        type(register, R.id.et_verify_pic, accounts.lastPictureCode().toLowerCase());
        click(register, R.id.btn_send);
        waitForToast("短信验证码已发送");
        // The send button turns into a countdown label such as "59s" once the code has gone out.
        waitUntil(() -> text(register, R.id.btn_send).matches("\\d+s"));
        return register;
    }

    private void logIn(NewLoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void registerThenLogInWithThatPhoneAndPassword() {
        NewLoginActivity login = openLogin(R.id.tab_message);
        String phone = newPhone();
        RegisterActivity register = step1(login, R.id.btn_register, phone);
        assertEquals("手机号注册", text(register, R.id.tv_title));
        type(register, R.id.et_smscode, accounts.smsCode(AccountApi.SMS_REGISTER, phone));
        click(register, R.id.btn_next);
        RegisterCompleteActivity complete = next(register, RegisterCompleteActivity.class);
        type(complete, R.id.et_name, "王小明");
        type(complete, R.id.et_idno, "370802199001011234");
        type(complete, R.id.et_pwd, "pass2024");
        click(complete, R.id.btn_complete);
        waitForToast("注册成功");
        // Both steps finish on success, which puts the log-in screen back on top for logIn.
        assertTrue(register.isFinishing() && complete.isFinishing());

        logIn(login, phone, "pass2024");
        waitUntil(login::isFinishing);
        waitUntil(() -> LoginManager.getInstance().getUser() != null
                && "王小明".equals(LoginManager.getInstance().getUser().userName));
    }

    @Test
    public void wrongSmsCodeShowsTheServerMessageAndCreatesNothing() {
        NewLoginActivity login = openLogin(R.id.tab_message);
        String phone = newPhone();
        RegisterActivity register = step1(login, R.id.btn_register, phone);
        String sent = accounts.smsCode(AccountApi.SMS_REGISTER, phone);
        // The typed code always differs from the sent one: 654321 when the sent code is 123456,
        // and 123456 otherwise.
        type(register, R.id.et_smscode, sent.equals("123456") ? "654321" : "123456");
        click(register, R.id.btn_next);
        // The second step still opens, because the SMS code is judged only when the complete
        // screen is submitted.
        RegisterCompleteActivity complete = next(register, RegisterCompleteActivity.class);
        type(complete, R.id.et_name, "王小明");
        type(complete, R.id.et_idno, "370802199001011234");
        type(complete, R.id.et_pwd, "pass2024");
        click(complete, R.id.btn_complete);
        waitForToast("短信验证码错误");
        assertNull(accounts.account(phone));
        assertFalse(complete.isFinishing());
        // a password the server's pattern refuses is sent nowhere
        type(complete, R.id.et_pwd, "short");
        click(complete, R.id.btn_complete);
        // This message comes from the app's own check, and the account stays absent on the server.
        waitForToast("密码须为8-16位字母和数字的组合");
        assertNull(accounts.account(phone));
    }

    @Test
    public void smsCodeNeedsThePictureCodeAndAPhoneFitForThePurpose() {
        NewLoginActivity login = openLogin(R.id.tab_message);
        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        waitUntil(() -> ((ImageView) register.findViewById(R.id.iv_pic)).getDrawable() != null);
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_send);
        waitForToast("请输入图片验证码");
        String code = accounts.lastPictureCode();
        // The typed code differs from the real one in its first letter: BBBB when the code starts
        // with A, and AAAA otherwise.
        type(register, R.id.et_verify_pic, code.startsWith("A") ? "BBBB" : "AAAA");
        click(register, R.id.btn_send);
        waitForToast("图片验证码错误");
        assertNull(accounts.smsCode(AccountApi.SMS_REGISTER, phone));

        // a registered phone gets no register code
        type(register, R.id.et_phone, "13800000001");
        type(register, R.id.et_verify_pic, code);
        click(register, R.id.btn_send);
        waitForToast("该手机号已注册");
        assertNull(accounts.smsCode(AccountApi.SMS_REGISTER, "13800000001"));
        // The button keeps its get-code label, which shows that no countdown started.
        assertEquals(register.getString(R.string.txt_get_smscode), text(register, R.id.btn_send));
    }

    @Test
    public void forgotPasswordSetsANewOneAndTheOldOneNoLongerLogsIn() {
        String phone = newPhone();
        // The name is set directly on the server's account record.
        accounts.addAccount(phone, PASSWORD).name = "赵敏";
        NewLoginActivity login = openLogin(R.id.tab_personal_center);
        // RegisterActivity also serves the forgot-password flow, which is entered through a
        // different link and shown with a different title.
        RegisterActivity find = step1(login, R.id.btn_forget_pwd, phone);
        assertEquals("忘记密码", text(find, R.id.tv_title));
        type(find, R.id.et_smscode, accounts.smsCode(AccountApi.SMS_FIND_PASSWORD, phone));
        click(find, R.id.btn_next);
        RegisterCompleteActivity complete = next(find, RegisterCompleteActivity.class);
        assertEquals("设置新的登录密码", text(complete, R.id.tv_hint));
        // In reset mode the complete screen hides the name field and asks only for the new
        // password.
        assertFalse(complete.findViewById(R.id.et_name).isShown());
        type(complete, R.id.et_pwd, "newpass99");
        click(complete, R.id.btn_complete);
        waitForToast("找回密码成功");
        assertTrue(find.isFinishing() && complete.isFinishing());

        logIn(login, phone, PASSWORD);
        waitForRefusedLogIn("手机号或密码错误");
        assertFalse(LoginManager.getInstance().isLogin());
        logIn(login, phone, "newpass99");
        waitUntil(login::isFinishing);
        assertTrue(LoginManager.getInstance().isLogin());
    }

    @Test
    public void logInWithPasswordStartsTheSessionImAndPush() {
        String phone = newPhone();
        AccountApi.Account account = accounts.addAccount(phone, PASSWORD);
        NewLoginActivity login = openLogin(R.id.tab_personal_center);
        logIn(login, phone, PASSWORD);
        waitUntil(login::isFinishing);
        waitForToast("登录成功");
        LoginManager manager = LoginManager.getInstance();
        // The server maps the stored access token to this account's user.
        assertEquals(Long.valueOf(account.userId), TestSupport.server().sessions().userOf(manager.getAccessToken()));
        assertFalse(manager.getRefreshToken().isEmpty());
        assertEquals(account.userId, manager.getUser().userId);
        // IM log-in and push registration follow the log-in asynchronously, so each one is waited
        // for.
        waitUntil(() -> account.imId.equals(ImClient.getAccount()));
        assertEquals(account.imToken, manager.getIMToken().imToken);
        waitUntil(() -> JPushManager.getInstance().getRegisterId().equals(account.pushId));

        click(home, R.id.tab_message);
        // Once logged in, a tab tap switches the page instead of raising the log-in prompt: the
        // message tab is page 2, and personal center is page 3.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        click(home, R.id.tab_personal_center);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void logInKeepsNoReadablePassword() {
        String phone = newPhone();
        accounts.addAccount(phone, PASSWORD);
        NewLoginActivity login = openLogin(R.id.tab_personal_center);
        logIn(login, phone, PASSWORD);
        waitUntil(login::isFinishing);
        String kept = SharedPreUtil.getString(RuntimeEnvironment.getApplication(), "password");
        // Checks for the password both in plain text and as Base64 of its UTF-8 bytes; on failure,
        // the stored value becomes the assertion message.
        assertFalse(kept, kept.contains(PASSWORD)
                || kept.contains(java.util.Base64.getEncoder().encodeToString(PASSWORD.getBytes(UTF_8))));
    }

    @Test
    public void logInWithAnSmsCode() {
        String phone = newPhone();
        AccountApi.Account account = accounts.addAccount(phone, PASSWORD);
        NewLoginActivity login = openLogin(R.id.tab_message);
        click(login, R.id.tv_tab_sms);
        // The SMS tab hides the password field, and log-in then uses the phone number and SMS
        // code.
        assertFalse(login.findViewById(R.id.et_password).isShown());
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_send);
        waitForToast("短信验证码已发送");
        waitUntil(() -> text(login, R.id.btn_send).matches("\\d+s"));
        type(login, R.id.et_smscode, accounts.smsCode(AccountApi.SMS_LOGIN, phone));
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(Long.valueOf(account.userId),
                TestSupport.server().sessions().userOf(LoginManager.getInstance().getAccessToken()));
    }

    @Test
    public void failedLogInsLeaveTheUserLoggedOut() {
        NewLoginActivity login = openLogin(R.id.tab_message);
        // A phone the server holds as registered, with the wrong password.
        logIn(login, "13800000001", "wrong999");
        waitForRefusedLogIn("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());

        // The empty-phone check runs synchronously, so after the reset the latest toast can be
        // read without waiting.
        ShadowToast.reset();
        logIn(login, "", PASSWORD);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // an unregistered phone gets no log-in code
        String phone = newPhone();
        click(login, R.id.tv_tab_sms);
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_send);
        waitForToast("该手机号未注册");
        assertNull(accounts.smsCode(AccountApi.SMS_LOGIN, phone));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void restartRestoresTheStoredSession() {
        // Only the stored tokens carry the session; the restarted home has to fetch the user and
        // log in to IM by itself.
        Sessions.Session session = TestSupport.logIn(1);
        ActivityController<HomeActivity> restarted = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(restarted);
        waitUntil(() -> LoginManager.getInstance().getUser() != null && "张伟".equals(LoginManager.getInstance().getUser().userName));
        waitUntil(() -> com.dj.server.MessageApi.imAccountOf(1).equals(ImClient.getAccount()));
        assertEquals(session.accessToken, LoginManager.getInstance().getAccessToken());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestGoesOn() {
        Sessions.Session session = TestSupport.logIn(2);
        Sessions sessions = TestSupport.server().sessions();
        // The second round refreshes with the refresh token that the first round received, which
        // shows that the rotated token works.
        for (int round = 0; round < 2; round++) {
            String access = LoginManager.getInstance().getAccessToken();
            String refresh = LoginManager.getInstance().getRefreshToken();
            // Once the server expires the token, the next request fails unless the app refreshes
            // it and then retries.
            sessions.expire(access);
            AtomicReference<UserInfo> answer = new AtomicReference<>();
            // onError is empty, so a failed request shows up as the wait timing out.
            HttpUtil.getUserInfo().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    answer.set((UserInfo) ((ResultInfo) o).result);
                }
            });
            waitUntil(() -> answer.get() != null);
            assertEquals("李娜", answer.get().userName);
            // the new tokens, the refresh token the server gave among them, are kept
            assertNotEquals(access, LoginManager.getInstance().getAccessToken());
            // The server's session record holds the newly issued refresh token; the app must keep
            // it both in LoginManager and in preferences, and it differs from the one used for
            // this round.
            assertEquals(session.refreshToken, LoginManager.getInstance().getRefreshToken());
            assertNotEquals(refresh, session.refreshToken);
            assertEquals(session.refreshToken, SharedPreUtil.getString(RuntimeEnvironment.getApplication(), "refresh_token"));
        }
    }

    @Test
    public void logOutEndsTheSessionAndGoesBackHome() {
        String phone = newPhone();
        accounts.addAccount(phone, PASSWORD);
        NewLoginActivity login = openLogin(R.id.tab_message);
        // log in asks for the user's info: its answer comes before the log out
        UserInfoAnswer answer = new UserInfoAnswer();
        // The subscriber is registered before logIn so that the user-info event cannot arrive
        // unseen.
        EventBus.getDefault().register(answer);
        logIn(login, phone, PASSWORD);
        waitUntil(() -> ImClient.getAccount() != null && answer.came);
        // Unregistered right away so that the subscriber does not stay on the shared default bus.
        EventBus.getDefault().unregister(answer);
        click(home, R.id.tab_personal_center);
        // The token is saved before logout so the test can then check that the server ended that
        // session.
        String token = LoginManager.getInstance().getAccessToken();

        LoginManager.getInstance().logout();
        waitForToast("退出成功");
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getUser());
        assertNull(ImClient.getAccount());
        assertNull(TestSupport.server().sessions().userOf(token));
        // After log-out, home goes back to its first page with the home tab checked.
        waitUntil(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem() == 0);
        assertEquals(R.id.tab_home, ((RadioGroup) home.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
    }

    /**
     * Public and static, as EventBus needs in order to call its subscriber method.
     */
    public static class UserInfoAnswer {
        boolean came;

        @Subscribe
        public void onUpdateUserInfoEvent(Event.UpdateUserInfoEvent event) {
            came = true;
        }
    }
}
