/*
 * Walks the login screens through Robolectric: password and SMS login, one-step and three-step
 * registration, password reset, logout and the renewal of an expired token. setUp clears the login
 * flag, account, password, stored user items and registration state, so each test begins logged
 * out. Codes come from requestCode, or in one test straight from the SMS line in
 * Screens.backendOut. Tests note that buffer's length before an action and then count or search
 * only what came after it. Screens that a click starts are read from Robolectric's started intents
 * and opened with follow or start, and the tests destroy and remove controllers themselves where
 * the app would have cleared the task.
 */
package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ResetPwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.login.activity.AppLoginFindPassworldActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepOneActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepThreeActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;

/** Login, registration, password reset, logout and the silent token refresh, through the login screens and the backend stand-in. */
public class LoginTest extends ScreenTest {
    /**
     * Action strings that awaitStarted expects the screens to send, or that a screen is opened
     * with.
     */
    private static final String LOGIN_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";
    private static final String BIND_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginBindSectionDataActivity";
    /** The ready student of accounts.json. */
    private static final String STUDENT_PHONE = "13800000001";
    private static final String STUDENT_PASSWORD = "abc123";
    /**
     * Log output of the backend shared through Screens. Tests read it only past a mark taken just
     * before the action under test.
     */
    private static final StringBuffer backendOut = Screens.backendOut;

    @Before
    public void setUp() {
        // All login state is reset, including the registration singleton, so no test inherits a
        // session or a half-finished registration.
        AppPreferences.getInstance().setIsLoginComplete(false);
        AppPreferences.getInstance().setAccountId("");
        AppPreferences.getInstance().setPassWorld("");
        AppPreferences.getInstance().clearUserInfoItems();
        UserInfoHelper.setUserInfo(null);
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    private AppLoginMainActivity openLogin() {
        return open(AppLoginMainActivity.class, new Intent(LOGIN_ACTION));
    }

    /** The screen a click just started by class, opened with the intent the app sent. */
    private <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // getNextStartedActivity takes the most recent started intent. The class check fails if
        // the click started a different screen, and start then opens that same intent so its
        // extras reach the new screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static String newPhone() {
        // 137 followed by 8 zero-padded digits makes an 11-digit phone; 42, for example, becomes
        // 13700000042. The prefix differs from the 138 and 139 seed numbers used here.
        return String.format("137%08d", new Random().nextInt(100000000));
    }

    @Test
    public void passwordLoginPicksTheOnlyStudentRoleAndOpensMain() throws Exception {
        AppLoginMainActivity login = openLogin();
        type(login, R.id.login_ed_phone, STUDENT_PHONE);
        type(login, R.id.login_ed_passworld, STUDENT_PASSWORD);
        click(login, R.id.login_btn_login);
        // Login ends on the main action, with uid 10001, grade 初一 and the typed password kept in
        // preferences.
        assertNotNull(awaitStarted(MAIN_ACTION));
        assertTrue(AppPreferences.getInstance().getIsLoginComplete());
        assertEquals("10001", UserInfoHelper.getUserInfo().getUid());
        assertEquals("初一", UserInfoHelper.getUserInfo().getGradeName());
        assertEquals(STUDENT_PASSWORD, AppPreferences.getInstance().getPassWorld());
    }

    @Test
    public void passwordLoginRefusesABadPhoneOrPasswordAndTeachers() throws Exception {
        AppLoginMainActivity login = openLogin();
        // These checks are local and toast at once with no wait: 7 digits fail the 11-digit rule
        // and 2 characters fail the 6 to 18 rule.
        type(login, R.id.login_ed_phone, "1380000");
        type(login, R.id.login_ed_passworld, STUDENT_PASSWORD);
        click(login, R.id.login_btn_login);
        assertTrue(toasted("请输入11位手机号"));
        type(login, R.id.login_ed_phone, STUDENT_PHONE);
        type(login, R.id.login_ed_passworld, "ab");
        click(login, R.id.login_btn_login);
        assertTrue(toasted("密码为6-18位字母、数字或符号"));
        // A well-formed but wrong password goes to the backend, so its toast is waited for.
        type(login, R.id.login_ed_passworld, "abc124");
        click(login, R.id.login_btn_login);
        assertTrue(Screens.idleUntil(() -> toasted("账号/密码错误")));
        // Teachers log in on the pad only.
        type(login, R.id.login_ed_phone, "13900000002");
        type(login, R.id.login_ed_passworld, "teach888");
        click(login, R.id.login_btn_login);
        assertTrue(Screens.idleUntil(() -> toasted("老师请使用平板登录")));
        ((EditText) login.findViewById(R.id.login_ed_passworld)).setText("");
        assertTrue(!login.findViewById(R.id.login_btn_login).isEnabled());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void smsLoginWithTheCodeSentToThePhone() throws Exception {
        AppLoginMainActivity login = openLogin();
        type(login, R.id.login_ed_phone, STUDENT_PHONE);
        // Switching to SMS mode shows the code field.
        click(login, R.id.login_accounts2sms);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_ed_codes).getVisibility());
        String code = requestCode(login.findViewById(R.id.login_btn_getcode), STUDENT_PHONE);
        TextView getCode = (TextView) login.findViewById(R.id.login_btn_getcode);
        // After the code is sent, the button counts down and stays disabled.
        assertTrue(Screens.idleUntil(() -> getCode.getText().toString().endsWith("秒后重新获取")));
        assertTrue(!getCode.isEnabled());
        // A wrong code of the same length is made by changing only its first digit, 9 to 1 and
        // anything else to 9; 482913, for example, gives 982913.
        type(login, R.id.login_ed_code, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
        click(login, R.id.login_btn_login);
        assertTrue(Screens.idleUntil(() -> toasted("验证码错误或已过期")));
        // The password is saved before the SMS login so that the test can check this path leaves
        // it unchanged.
        AppPreferences.getInstance().setPassWorld(STUDENT_PASSWORD);
        int mark = backendOut.length();
        type(login, R.id.login_ed_code, code);
        click(login, R.id.login_btn_login);
        assertNotNull(awaitStarted(MAIN_ACTION));
        assertEquals("10001", UserInfoHelper.getUserInfo().getUid());
        // one role switch: one token, one main screen; the remembered password stays
        Screens.idleUntil(() -> false);
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of loginAnonymous calls after the mark. Text holding the call once splits into 2
        // parts.
        assertEquals(1, backendOut.substring(mark).split("/rest/userInfo/loginAnonymous", -1).length - 1);
        // No second screen was started after the main one that awaitStarted consumed.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(STUDENT_PASSWORD, AppPreferences.getInstance().getPassWorld());
    }

    @Test
    public void noCodeIsSentForLoginToAnUnregisteredPhone() throws Exception {
        AppLoginMainActivity login = openLogin();
        click(login, R.id.login_accounts2sms);
        type(login, R.id.login_ed_phone, newPhone());
        int mark = backendOut.length();
        click(login, R.id.login_btn_getcode);
        TextView getCode = (TextView) login.findViewById(R.id.login_btn_getcode);
        // For an unregistered phone, the button comes back enabled with its first label and no SMS
        // line appears in the log after the mark.
        assertTrue(Screens.idleUntil(getCode::isEnabled));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(!backendOut.substring(mark).contains("SMS"));
    }

    /** Registers a new student from the login screen's "register" link; the registration logs in by itself. */
    private String register(String name, String password) throws Exception {
        // The register link on the login screen starts step one, and follow opens it with the
        // intent that was sent.
        click(openLogin(), R.id.login_register);
        Activity one = follow(AppLoginRegisterStepOneActivity.class).get();
        String phone = newPhone();
        type(one, R.id.login_ed_username, name);
        type(one, R.id.login_ed_phone, phone);
        // requestCode runs before the code field is filled, since the code is known only after it
        // is sent.
        type(one, R.id.login_ed_code, requestCode(one.findViewById(R.id.login_btn_getcode), phone));
        type(one, R.id.login_ed_passworld, password);
        // next submits the form; the caller then waits for the screen that follows.
        click(one, R.id.login_btn_next);
        return phone;
    }

    @Test
    public void registeringAStudentLogsInAndAsksForTheGrade() throws Exception {
        String phone = register("张小明", "pass1234");
        // A new student has no grade yet, so the role switch ends on the bind-grade screen.
        assertNotNull(awaitStarted(BIND_ACTION));
        // Registration leaves a complete login, with the name, the new phone as account id and the
        // password saved.
        assertTrue(AppPreferences.getInstance().getIsLoginComplete());
        assertEquals("张小明", UserInfoHelper.getUserInfo().getName());
        assertEquals(phone, AppPreferences.getInstance().getAccountId());
        assertEquals("pass1234", AppPreferences.getInstance().getPassWorld());
    }

    @Test
    public void registrationChecksTheNameTheCodeAndAPhoneAlreadyRegistered() throws Exception {
        // Step one is opened directly by class instead of through the login link.
        Activity one = open(AppLoginRegisterStepOneActivity.class, new Intent(app, AppLoginRegisterStepOneActivity.class));
        // With every field empty, the name is the first thing checked.
        click(one, R.id.login_btn_next);
        assertTrue(toasted("请输入真实姓名"));
        String phone = newPhone();
        type(one, R.id.login_ed_username, "李四");
        type(one, R.id.login_ed_phone, phone);
        String code = requestCode(one.findViewById(R.id.login_btn_getcode), phone);
        type(one, R.id.login_ed_code, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
        type(one, R.id.login_ed_passworld, "pass1234");
        click(one, R.id.login_btn_next);
        assertTrue(Screens.idleUntil(() -> toasted("验证码错误或已过期")));

        // Another code only after the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(one, R.id.login_ed_phone, STUDENT_PHONE);
        click(one, R.id.login_btn_getcode);
        // A registered phone gets a dialog instead of a code, and the wait needs both the dialog
        // and its title view.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null));
        Dialog registered = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) registered.findViewById(R.id.tvTitle)).getText().toString());
        // Confirming the dialog closes step one.
        registered.findViewById(R.id.tvPositive).performClick();
        assertTrue(one.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        // Registering first gives a phone with a known password. The bind screen is awaited so the
        // login it started has ended.
        String phone = register("王小红", "first123");
        awaitStarted(BIND_ACTION);
        AppLoginMainActivity login = openLogin();
        click(login, R.id.login_find_passworld);
        Activity find = follow(AppLoginFindPassworldActivity.class).get();
        type(find, R.id.login_ed_phone, phone);
        String code = requestCode(find.findViewById(R.id.login_btn_getcode), phone);
        TextView result = (TextView) find.findViewById(R.id.login_tv_show_result);
        // The reset screen reports the phone the code went to.
        assertTrue(Screens.idleUntil(() -> ("验证码已发送手机" + phone).equals(result.getText().toString())));
        type(find, R.id.login_ed_code, code);
        // next switches to the new-password step within the same activity.
        click(find, R.id.login_btn_next);
        type(find, R.id.login_ed_new_passworld, "second456");
        type(find, R.id.login_ed_repeat_passworld, "second457");
        click(find, R.id.login_btn_complete);
        // A mismatched repeat is caught locally and toasts at once.
        assertTrue(toasted("两次输入的密码不一致"));
        type(find, R.id.login_ed_repeat_passworld, "second456");
        click(find, R.id.login_btn_complete);
        assertTrue(Screens.idleUntil(find::isFinishing));

        // This is the login screen opened before the reset. The old password now fails and the new
        // one logs in, ending again on the bind screen.
        type(login, R.id.login_ed_phone, phone);
        type(login, R.id.login_ed_passworld, "first123");
        click(login, R.id.login_btn_login);
        assertTrue(Screens.idleUntil(() -> toasted("账号/密码错误")));
        type(login, R.id.login_ed_passworld, "second456");
        click(login, R.id.login_btn_login);
        assertNotNull(awaitStarted(BIND_ACTION));
    }

    @Test
    public void backOnTheNewPasswordStepReturnsToThePhoneStep() throws Exception {
        // No code is requested: next goes to the new-password step within the click itself, with
        // no wait, whatever six digits are typed.
        ActivityController<AppLoginFindPassworldActivity> find = start(AppLoginFindPassworldActivity.class,
                new Intent(app, AppLoginFindPassworldActivity.class));
        type(find.get(), R.id.login_ed_phone, STUDENT_PHONE);
        type(find.get(), R.id.login_ed_code, "123456");
        click(find.get(), R.id.login_btn_next);
        assertNotNull(find.get().findViewById(R.id.login_ed_new_passworld));
        // The first back returns to the phone step in the same activity with the phone kept; only
        // the second back finishes it.
        click(find.get(), R.id.backView);
        assertNotNull(find.get().findViewById(R.id.login_ed_phone));
        assertEquals(STUDENT_PHONE, ((EditText) find.get().findViewById(R.id.login_ed_phone)).getText().toString());
        assertTrue(!find.get().isFinishing());
        click(find.get(), R.id.backView);
        assertTrue(find.get().isFinishing());
    }

    @Test
    public void threeStepRegistrationWithGradeAndSchool() throws Exception {
        // Nothing in the app leads to step two; step one hands over the phone and the code when it is left.
        ActivityController<AppLoginRegisterStepOneActivity> one = start(AppLoginRegisterStepOneActivity.class,
                new Intent(app, AppLoginRegisterStepOneActivity.class));
        String phone = newPhone();
        type(one.get(), R.id.login_ed_phone, phone);
        type(one.get(), R.id.login_ed_code, requestCode(one.get().findViewById(R.id.login_btn_getcode), phone));
        TextView getCode = (TextView) one.get().findViewById(R.id.login_btn_getcode);
        assertTrue(Screens.idleUntil(() -> getCode.getText().toString().endsWith("秒后重新获取")));
        // The controller is taken out of opened before it is destroyed by hand, as in loggedIn and
        // the prompt test.
        opened.remove(one);
        one.pause().stop().destroy();

        ActivityController<AppLoginRegisterStepTwoActivity> two = start(AppLoginRegisterStepTwoActivity.class,
                new Intent(app, AppLoginRegisterStepTwoActivity.class));
        type(two.get(), R.id.login_ed_username, "赵小刚");
        click(two.get(), R.id.login_choose_section);
        ListView grades = (ListView) two.get().findViewById(R.id.login_choose_section_lv);
        // The grades load from the backend, so the wait is on a non-empty adapter; the loop then
        // finds the first row named 初一.
        assertTrue(Screens.idleUntil(() -> grades.getAdapter().getCount() > 0));
        int first = 0;
        while (!"初一".equals(((GradeBean) grades.getAdapter().getItem(first)).getName())) {
            first++;
        }
        grades.performItemClick(null, first, first);
        // Idling lets the click's result reach the grade field.
        shadowOf(Looper.getMainLooper()).idle();
        EditText grade = (EditText) two.get().findViewById(R.id.login_choose_section);
        assertEquals("初一", grade.getText().toString());

        click(two.get(), R.id.login_btn_choose_school);
        // Step two is paused as if it were behind the school screen, and resumed once a school is
        // picked so it can read the choice.
        two.pause();
        ActivityController<AppLoginRegisterStepTwoChooseSchoolActivity> school = follow(AppLoginRegisterStepTwoChooseSchoolActivity.class);
        type(school.get(), R.id.login_ed_search, "海淀实验");
        // One second of looper time passes after typing before the school list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView schools = (ListView) school.get().findViewById(R.id.seting_recyclerView_school);
        assertTrue(Screens.idleUntil(() -> schools.getAdapter().getCount() > 0));
        // getView builds row 0 outside the list and the click lands on it, picking the first
        // school found.
        click(schools.getAdapter().getView(0, null, schools));
        two.resume();
        assertEquals("海淀实验中学", ((EditText) two.get().findViewById(R.id.login_btn_choose_school)).getText().toString());

        click(two.get(), R.id.login_btn_next);
        Activity three = follow(AppLoginRegisterStepThreeActivity.class).get();
        type(three, R.id.login_ed_new_passworld, "three333");
        type(three, R.id.login_ed_repeat_passworld, "three333");
        click(three, R.id.login_btn_next);
        // Step three finishing is the sign that the password was set, and it then starts the login
        // screen.
        assertTrue(Screens.idleUntil(three::isFinishing));
        assertEquals(AppLoginMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppLoginMainActivity login = openLogin();
        type(login, R.id.login_ed_phone, phone);
        type(login, R.id.login_ed_passworld, "three333");
        click(login, R.id.login_btn_login);
        // The grade chosen at registration is bound already.
        assertNotNull(awaitStarted(MAIN_ACTION));
        // Name, grade and school all come back from the registration.
        assertEquals("赵小刚", UserInfoHelper.getUserInfo().getName());
        assertEquals("初一", UserInfoHelper.getUserInfo().getGradeName());
        assertEquals("海淀实验中学", UserInfoHelper.getUserInfo().getSchoolName());
    }

    /** Logs the ready student in with the password and returns an open logged-in screen. */
    private ActivityController<BaseWebViewActivity> loggedIn() throws Exception {
        // Same password login as the first test, kept on a controller so it can be torn down.
        ActivityController<AppLoginMainActivity> login = start(AppLoginMainActivity.class, new Intent(LOGIN_ACTION));
        type(login.get(), R.id.login_ed_phone, STUDENT_PHONE);
        type(login.get(), R.id.login_ed_passworld, STUDENT_PASSWORD);
        click(login.get(), R.id.login_btn_login);
        awaitStarted(MAIN_ACTION);
        // The main action clears the task the login screen was in.
        opened.remove(login);
        login.pause().stop().destroy();
        // An about:blank web page is the open screen that the lifecycle and dialog calls below act
        // on.
        return start(BaseWebViewActivity.class, new Intent(app, BaseWebViewActivity.class).putExtra(BaseWebViewActivity.URL_TAG, "about:blank"));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        Activity page = loggedIn().get();
        String token = UserInfoHelper.getToken();
        // Screens.detailCode gives the backend's code for a token; 0000000 is the same code the
        // reset call below returns on success.
        assertEquals("0000000", Screens.detailCode(token));
        // The confirm button of the exit dialog logs out and starts the login action.
        AlertDialogUtil.showExitDialog(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_confirmation).performClick();
        assertNotNull(awaitStarted(LOGIN_ACTION));
        assertTrue(!AppPreferences.getInstance().getIsLoginComplete());
        assertEquals(null, UserInfoHelper.getToken());
        // The code for the old token becomes 0000008; it is waited for because the change arrives
        // from the backend after the click.
        assertTrue(Screens.idleUntil(() -> "0000008".equals(Screens.detailCode(token))));
    }

    /** Leaving the app and coming back makes the screen fetch the user's level with the token. */
    private static void backToForeground(ActivityController<?> page) {
        // Pause and stop, two seconds of looper time, then restart, start and resume: the full
        // path of a screen leaving and coming back.
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.restart().start().resume();
    }

    @Test
    public void anExpiredTokenIsRenewedSilently() throws Exception {
        ActivityController<BaseWebViewActivity> page = loggedIn();
        // Only the token in memory is replaced; the stored account stays, which the next test
        // shows is what renewal needs.
        UserInfoHelper.getUserInfo().setAccess_token("tk-expired");
        backToForeground(page);
        // The token moves away from tk-expired, and the new one gives 0000000.
        assertTrue(Screens.idleUntil(() -> !"tk-expired".equals(UserInfoHelper.getToken())));
        assertEquals("0000000", Screens.detailCode(UserInfoHelper.getToken()));
        // No "please log in again" prompt: the session goes on.
        assertTrue(AppPreferences.getInstance().getIsLoginComplete());
    }

    @Test
    public void anExpiryWithNoStoredAccountLeavesTheNextExpiryRenewable() throws Exception {
        ActivityController<BaseWebViewActivity> page = loggedIn();
        UserInfoResp stored = AppPreferences.getInstance().getUserInfoItems();
        // Removing the stored user items leaves renewal no account to use.
        AppPreferences.getInstance().setUserInfoItems(null);
        UserInfoHelper.getUserInfo().setAccess_token("tk-expired");
        int mark = backendOut.length();
        // getLevel is called directly here instead of through a return to the foreground.
        BaseDataApilImpl.getLevel(page.get(), page.get(), null);
        // The wait is for a getTime request appearing in the log after the mark.
        assertTrue(Screens.idleUntil(() -> backendOut.indexOf("/rest/userInfo/getTime", mark) >= 0));
        // Then 1.5 seconds pass by the system clock, not the looper, for any renewal to finish;
        // the token is still tk-expired.
        long answered = System.currentTimeMillis() + 1500;
        Screens.idleUntil(() -> System.currentTimeMillis() > answered);
        assertEquals("tk-expired", UserInfoHelper.getToken());

        AppPreferences.getInstance().setUserInfoItems(stored);
        // With the items restored, the next expiry is renewed, so the failed attempt did not block
        // later ones.
        BaseDataApilImpl.getLevel(page.get(), page.get(), null);
        assertTrue(Screens.idleUntil(() -> !"tk-expired".equals(UserInfoHelper.getToken())));
    }

    @Test
    public void aPasswordResetElsewhereEndsTheSessionWithAPrompt() throws Exception {
        String phone = register("陈小东", "first123");
        awaitStarted(BIND_ACTION);
        // The bind-grade screen clears the task the register screens were in.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        ActivityController<BaseWebViewActivity> page = start(BaseWebViewActivity.class,
                new Intent(app, BaseWebViewActivity.class).putExtra(BaseWebViewActivity.URL_TAG, "about:blank"));

        // Another phone resets the password, which ends this session's token.
        UserInfoApi api = BaseApiService.getService().getApiImp(UserInfoApi.class);
        int mark = backendOut.length();
        // The code request takes the phone and 0 in its constructor, and type 1 is set on top.
        VerifyCodeReq codeReq = new VerifyCodeReq(phone, "0");
        codeReq.setType("1");
        // execute() is Retrofit's synchronous call, so the SMS line is in the log by the time it
        // returns.
        api.getVerifyCode(new BaseRequestT<>(codeReq)).execute();
        // The group takes the six digits after SMS and the phone, searching only the log after the
        // mark.
        Matcher sms = Pattern.compile("SMS " + phone + " (\\d{6})").matcher(backendOut.substring(mark));
        assertTrue(sms.find());
        ResetPwdReq reset = new ResetPwdReq();
        reset.setPhone(phone);
        reset.setVerifyCode(sms.group(1));
        reset.setPassword("second456");
        assertEquals("0000000", api.resetPassword(new BaseRequestT<>(reset)).execute().body().getRtnCode());

        // Coming back to the foreground fetches with the ended token, which brings the prompt and
        // the logged-out state. Confirming the prompt opens login.
        backToForeground(page);
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您的密码已修改，请重新登录", ((TextView) prompt.findViewById(R.id.msg)).getText().toString());
        assertTrue(!AppPreferences.getInstance().getIsLoginComplete());
        prompt.findViewById(R.id.login_btn_confirmation).performClick();
        assertNotNull(awaitStarted(LOGIN_ACTION));
    }
}
