package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingLimitManagerActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneAboutActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneAcountManagerActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneAlterPwdActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneConfigActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneThirdBindPhoneActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneThirdSetPwdActivity;

/** Settings: cache, push switch, log out, account switch, password change, binding a phone to a third-party account, about. */
public class SettingsTest extends ScreenTest {
    /**
     * The action of the main screen, which a finished login starts.
     */
    private static final String MAIN_ACTION = "cn.teltaren.qfdapp.MainActivity";
    /**
     * The login screen's action, started both for logging in and after the session ends.
     */
    private static final String LOGIN_ACTION = "cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";

    /**
     * Opens the screen by its class and returns the activity, which tearDown closes.
     */
    private <T extends Activity> T open(Class<T> type) {
        return start(type, new Intent(app, type)).get();
    }

    /** Logs in on the login screen; with several students on the phone, picks the one at roleIndex. */
    private void logIn(String phone, String password, int roleIndex) throws Exception {
        // A new login screen each call, reached by its action as the app does.
        ActivityController<AppLoginMainActivity> login = start(AppLoginMainActivity.class, new Intent(LOGIN_ACTION));
        type(login.get(), R.id.login_ed_phone, phone);
        type(login.get(), R.id.login_ed_passworld, password);
        click(login.get(), R.id.login_btn_login);
        // With -1 no role list is expected, and the login goes straight to the main screen.
        if (roleIndex >= 0) {
            assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.login_lv) != null));
            ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.login_lv);
            // Picks the row by position, with the position also passed as the id.
            roles.performItemClick(null, roleIndex, roleIndex);
        }
        awaitStarted(MAIN_ACTION);
        // Taken out of opened before being destroyed here, so tearDown does not destroy it again.
        opened.remove(login);
        login.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCacheSizeIsShownAndClearingEmptiesIt() throws Exception {
        // The user is set without a login, enough for the local cache and the name shown.
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,name:'李明',access_token:'tk-10001'}", UserInfoBean.class));
        FileUtil.checkAndMakeDir(FileUtil.getAccountCacheImageDir());
        try (FileOutputStream out = new FileOutputStream(FileUtil.getAccountCacheImageDir() + "cached.jpg")) {
            // 3072 bytes is 3 KB, which the screen shows as "3.00KB".
            out.write(new byte[3072]);
        }
        Activity settings = open(SettingPhoneConfigActivity.class);
        assertTrue(Screens.idleUntil(() -> "3.00KB".equals(text(settings, R.id.tv_cache_size))));
        assertEquals("李明", text(settings, R.id.tv_name));
        click(settings, R.id.rl_clear);
        assertTrue(Screens.idleUntil(() -> "0.00B".equals(text(settings, R.id.tv_cache_size))));
        // Clearing empties the image cache directory itself, not just the figure shown.
        assertEquals(0, new java.io.File(FileUtil.getAccountCacheImageDir()).list().length);
    }

    @Test
    public void pushIsTurnedOffAndOnAgain() throws Exception {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,name:'李明',access_token:'tk-10001'}", UserInfoBean.class));
        // Push starts on, so the checkbox starts checked.
        PushManager.getInstance().turnOnPush(app);
        Activity limits = open(SettingLimitManagerActivity.class);
        CheckBox receive = (CheckBox) limits.findViewById(R.id.setting_limit_manager_msg_id);
        assertTrue(receive.isChecked());
        // Each click idles a second first, past the double-click guard, so the second click is not
        // dropped.
        click(receive);
        assertFalse(MsgPreferences.getBooleanConfig());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        click(receive);
        assertTrue(MsgPreferences.getBooleanConfig());
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        logIn("13800000001", "abc123", -1);
        // The token is kept to ask the backend about it after logout.
        String token = UserInfoHelper.getToken();
        Activity settings = open(SettingPhoneConfigActivity.class);
        int mark = Screens.backendOut.length();
        click(settings, R.id.ll_exit);
        // Logout goes through the confirmation dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_confirmation));
        assertTrue(awaitStarted(LOGIN_ACTION) != null);
        assertFalse(AppPreferences.getInstance().getIsLoginComplete());
        // The backend printed a logout request after the mark, and the old token's profile request
        // now answers with the ended-session code.
        assertTrue(Screens.idleUntil(() -> Screens.backendOut.indexOf("/rest/userInfo/logout", mark) >= 0
                && "0000008".equals(Screens.detailCode(token))));
    }

    @Test
    public void switchingToTheOtherStudentOfTheAccount() throws Exception {
        // This phone holds two students; row 0 of the role list logs in as 10004.
        logIn("13800000004", "abc123", 0);
        assertEquals("10004", UserInfoHelper.getUserInfo().getUid());
        Activity manager = open(SettingPhoneAcountManagerActivity.class);
        assertEquals("13800000004", text(manager, R.id.account_manager_account_text));
        ListView accounts = (ListView) manager.findViewById(R.id.lv_account);
        assertEquals(2, accounts.getAdapter().getCount());
        // Row 1 is the other student; picking it restarts the main screen as 10005.
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        awaitStarted(MAIN_ACTION);
        assertEquals("10005", UserInfoHelper.getUserInfo().getUid());
        assertEquals("孙强", UserInfoHelper.getUserInfo().getName());
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndLogsOut() throws Exception {
        logIn("13800000007", "abc123", -1);
        Activity alter = open(SettingPhoneAlterPwdActivity.class);
        // Only the old-password field is changed for the second try; the new password fields keep
        // "new456".
        type(alter, R.id.setting_update_pwd_old_passward_id, "abc999");
        type(alter, R.id.setting_update_pwd_passward_id, "new456");
        type(alter, R.id.setting_update_pwd_confirm_passward_id, "new456");
        click(alter, R.id.actionbar_right_textButton);
        assertTrue(Screens.idleUntil(() -> toasted("原密码错误")));
        type(alter, R.id.setting_update_pwd_old_passward_id, "abc123");
        click(alter, R.id.actionbar_right_textButton);
        awaitStarted(LOGIN_ACTION);
        assertFalse(AppPreferences.getInstance().getIsLoginComplete());

        Activity login = start(AppLoginMainActivity.class, new Intent(LOGIN_ACTION)).get();
        type(login, R.id.login_ed_phone, "13800000007");
        type(login, R.id.login_ed_passworld, "abc123");
        click(login, R.id.login_btn_login);
        // After the change the old password is refused.
        assertTrue(Screens.idleUntil(() -> toasted("账号/密码错误")));
        logIn("13800000007", "new456", -1);
        assertEquals("10007", UserInfoHelper.getUserInfo().getUid());
    }

    @Test
    public void aThirdPartyAccountBindsAFreePhoneAndSetsAPassword() throws Exception {
        logIn("13800000003", "abc123", -1);
        Activity manager = open(SettingPhoneAcountManagerActivity.class);
        // The account has no phone: the row offers binding and names WeChat as the platform.
        assertTrue(Screens.idleUntil(() -> "绑定手机号".equals(text(manager, R.id.account_manager_account_text))));
        assertEquals("微信", text(manager, R.id.txt_platform_name));
        click(manager, R.id.account_manager_account_layout);
        // The click only records the start, so the bind screen is started from that intent.
        Intent bindScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPhoneThirdBindPhoneActivity.class.getName(), bindScreen.getComponent().getClassName());

        // a phone another account uses is refused
        Activity bind = start(SettingPhoneThirdBindPhoneActivity.class, bindScreen).get();
        // 13800000001 already belongs to another account.
        type(bind, R.id.bindphone_ed_phone, "13800000001");
        // requestCode clicks get-code and reads the six-digit code the backend printed for that
        // phone.
        type(bind, R.id.bindphone_ed_code, requestCode(bind.findViewById(R.id.bindphone_btn_getcode), "13800000001"));
        click(bind, R.id.bindphone_btn_next);
        assertTrue(Screens.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.msg) != null
                    && bind.getString(R.string.setting_third_bind_phone_faile_tips).equals(((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        }));
        // The refusal is a dialog and starts no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // "136" plus eight digits from the nano clock makes an 11-digit number unlikely to be
        // taken, such as 13612345678 when the clock ends in ...12345678.
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        // Moves the looper clock 61 s past the first code request before the second. The second
        // click goes through click(), which asserts the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(bind, R.id.bindphone_ed_phone, phone);
        type(bind, R.id.bindphone_ed_code, requestCode(bind.findViewById(R.id.bindphone_btn_getcode), phone));
        click(bind, R.id.bindphone_btn_next);
        Intent setPassword = awaitStartedClass(SettingPhoneThirdSetPwdActivity.class);
        assertEquals(phone, setPassword.getStringExtra("phone"));
        Activity password = start(SettingPhoneThirdSetPwdActivity.class, setPassword).get();
        type(password, R.id.bindphone_ed_psw, "bind789");
        type(password, R.id.bindphone_ed_psw_again, "bind789");
        click(password, R.id.bindphone_btn);
        // Setting the password closes its screen, and the bind screen with it.
        assertTrue(Screens.idleUntil(password::isFinishing));
        assertTrue(bind.isFinishing());
        // The bound phone is stored in the local user info.
        assertEquals(phone, UserInfoHelper.getUserInfo().getPhone());

        logIn(phone, "bind789", -1);
        // The new phone and password log into the same account, 10003.
        assertEquals("10003", UserInfoHelper.getUserInfo().getUid());
    }

    @Test
    public void aboutShowsTheVersionTheUpdateAndCallsTheHotline() throws Exception {
        UserInfoHelper.setUserInfo(new Gson().fromJson("{uid:'10001',role:4,name:'李明',access_token:'tk-10001'}", UserInfoBean.class));
        Activity about = open(SettingPhoneAboutActivity.class);
        assertTrue(text(about, R.id.app_version_phone).startsWith("v"));
        // The update notice and the hotline come from the backend, so the test waits for them.
        assertTrue(Screens.idleUntil(() -> Screens.texts(about).contains("发现新版本 v2.1.0") && Screens.texts(about).contains("4000101234")));
        View hotline = null;
        // The hotline row is the touchable whose description text is the number.
        for (View row : about.findViewById(R.id.about_qfd_list_layout).getTouchables()) {
            if (row.findViewById(R.id.icon_text_item_desc) != null
                    && "4000101234".equals(((TextView) row.findViewById(R.id.icon_text_item_desc)).getText().toString())) {
                hotline = row;
            }
        }
        click(hotline);
        // The dial is confirmed in a dialog before the intent goes out.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.login_btn_confirmation));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000101234", call.getDataString());
    }

    /** The next screen started by class. */
    private Intent awaitStartedClass(Class<?> type) throws Exception {
        // Keeps the last start of the class seen while draining; starts without a component are
        // skipped.
        Intent[] found = new Intent[1];
        assertTrue("started " + type.getSimpleName(), Screens.idleUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
